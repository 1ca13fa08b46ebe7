// Stand-in for the maker's own date SDK (com.obvolia.sdk), which no registry serves: only the
// members this app calls, on java.util.Calendar.
package com.obvolia.sdk.lunar;

import java.util.Calendar;

public class LunarDateManager {
    private static final LunarDateManager sInstance = new LunarDateManager();

    public static LunarDateManager getInstance() { return sInstance; }

    public LunarDate getTodayDate() {
        return toDate(Calendar.getInstance());
    }

    public LunarDate getNextDate(LunarDate date) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(date.mYear, date.mMonth, date.mDay);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return toDate(calendar);
    }

    private static LunarDate toDate(Calendar calendar) {
        return new LunarDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }
}
