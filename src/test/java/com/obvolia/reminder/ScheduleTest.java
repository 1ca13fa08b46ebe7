/*
 * Checks the repeat rule of Schedule.isScheduledOnDay against fixed dates, and that schedules
 * written by one ScheduleManager come back from the database through a new one, with every query
 * returning the same loaded object.
 */
package com.obvolia.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obvolia.reminder.schedule.Schedule;
import com.obvolia.reminder.schedule.ScheduleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
    /**
     * Month 2 is March, since months are 0-based; hour and minute stay 0.
     */
    private static Schedule onMarch10(int repeat) {
        Schedule schedule = new Schedule();
        schedule.mYear = 2026;
        schedule.mMonth = 2;
        schedule.mDay = 10;
        schedule.mRepeat = repeat;
        return schedule;
    }

    @Test
    public void isScheduledOnDayFollowsRepeatRule() {
        Schedule once = onMarch10(Schedule.REPEAT_NONE);
        assertTrue(Schedule.isScheduledOnDay(once, 2026, 2, 10));
        assertFalse(Schedule.isScheduledOnDay(once, 2026, 2, 11));
        // A year later does not match a one-time schedule.
        assertFalse(Schedule.isScheduledOnDay(once, 2027, 2, 10));

        Schedule daily = onMarch10(Schedule.REPEAT_DAILY);
        assertFalse(Schedule.isScheduledOnDay(daily, 2026, 2, 9));
        assertTrue(Schedule.isScheduledOnDay(daily, 2026, 2, 10));
        // Month 3 is April; a daily schedule matches any day from its start on.
        assertTrue(Schedule.isScheduledOnDay(daily, 2026, 3, 20));

        Schedule weekly = onMarch10(Schedule.REPEAT_WEEKLY);
        // March 3 is 7 days before the start, so it fails before the weekly check; March 31 is 21
        // days after the start, April 1 is 22.
        assertFalse(Schedule.isScheduledOnDay(weekly, 2026, 2, 3));
        assertTrue(Schedule.isScheduledOnDay(weekly, 2026, 2, 31));
        assertFalse(Schedule.isScheduledOnDay(weekly, 2026, 3, 1));
    }

    @Test
    public void schedulesComeBackFromTheDatabaseOnce() {
        Schedule stored = MainActivityTest.store(2, 7, "swim", Schedule.REPEAT_WEEKLY);
        ScheduleManager.init(RuntimeEnvironment.getApplication());
        // mDay + 7 may pass the month's end; Calendar is lenient by default, so e.g. day 37 of
        // March counts as April 6.
        List<Schedule> loaded = ScheduleManager.getInstance().getScheduleByDate(stored.mYear, stored.mMonth, stored.mDay + 7);

        assertEquals(1, loaded.size());
        Schedule schedule = loaded.get(0);
        assertEquals("swim 7 " + Schedule.REPEAT_WEEKLY, schedule.mTitle + " " + schedule.mHour + " " + schedule.mRepeat);
        // The manager keeps one object per row, so two queries give the very same instance.
        assertSame(schedule, ScheduleManager.getInstance().getScheduleByDate(stored.mYear, stored.mMonth, stored.mDay).get(0));
    }
}
