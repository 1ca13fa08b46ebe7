/*
 * One stored reminder and the rule that places it on days: isScheduledOnDay turns both the start
 * date and the asked day into local midnights via Utils and counts whole days between them; hour
 * and minute play no part.
 */
package com.obvolia.reminder.schedule;

import com.obvolia.reminder.Utils;

public class Schedule {
    /** Repeat rules, in the order of R.array.repeat. */
    public static final int REPEAT_NONE = 0;
    public static final int REPEAT_DAILY = 1;
    public static final int REPEAT_WEEKLY = 2;

    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    /**
     * Zero until ScheduleManager.addSchedule sets it to the new row id.
     */
    public long mId;
    public String mTitle = "";
    /** The schedule's (first) date; month is 0-based, as in Calendar. */
    public int mYear;
    public int mMonth;
    public int mDay;
    public int mHour;
    public int mMinute;
    public int mRepeat = REPEAT_NONE;

    /** Whether the schedule falls on a day (month 0-based): never before its date, then by its repeat rule. */
    public static boolean isScheduledOnDay(Schedule schedule, int year, int month, int day) {
        long start = Utils.getTimeInMillis(schedule.mYear, schedule.mMonth, schedule.mDay, 0, 0);
        long target = Utils.getTimeInMillis(year, month, day, 0, 0);
        // rounded, so that a day of 23 or 25 hours still counts as one
        long days = Math.round((target - start) / (double) DAY_MILLIS);
        if (days < 0) {
            return false;
        }
        if (schedule.mRepeat == REPEAT_DAILY) {
            return true;
        }
        if (schedule.mRepeat == REPEAT_WEEKLY) {
            // E.g. with a start of March 10, March 31 is 21 days later, so true; April 1 is 22
            // days later, so false.
            return days % 7 == 0;
        }
        // REPEAT_NONE and any unknown code fall here: only the start day matches.
        return days == 0;
    }
}
