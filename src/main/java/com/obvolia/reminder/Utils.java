/*
 * Static helpers shared by the app: a process-wide application context that init must set before
 * getResourceString is used, local calendar time for a date, and a logging hook for events.
 */
package com.obvolia.reminder;

import android.content.Context;
import android.util.Log;

import java.util.Calendar;

public class Utils {
    private static Context sContext;

    /** Called at start with the application context. */
    public static void init(Context context) {
        // The application context, not the activity passed in, is kept, so this static field does
        // not hold on to an activity.
        sContext = context.getApplicationContext();
    }

    public static String getResourceString(int id) {
        // Throws NullPointerException if init has not run yet.
        return sContext.getString(id);
    }

    /** The time of a local date and time; month is 0-based, as in Calendar. */
    public static long getTimeInMillis(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current seconds and milliseconds, so every call for the same date and
        // time gives the same value; Schedule compares two such midnights.
        calendar.clear();
        calendar.set(year, month, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    /** Stand-in for the analytics service, which is no part of this app: writes the event to the log. */
    public static void onEvent(String category, String action, String label) {
        Log.i("Analytics", category + " " + action + " " + label);
    }
}
