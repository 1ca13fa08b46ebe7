// Stand-in for the maker's own date SDK (com.obvolia.sdk), which no registry serves: only the
// members this app calls, holding plain calendar dates.
package com.obvolia.sdk.lunar;

public class LunarDate {
    public int mYear;
    /** 0-based, as in java.util.Calendar. */
    public int mMonth;
    public int mDay;

    public LunarDate(int year, int month, int day) {
        mYear = year;
        mMonth = month;
        mDay = day;
    }
}
