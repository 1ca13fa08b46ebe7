/*
 * Abstract base for the schedule lists: a subclass holds the rows for a span of days, rebuilds
 * them from a given date, maps rows back to dates and reacts to schedules added or deleted.
 */
package com.obvolia.reminder;

import android.content.Context;
import android.widget.BaseAdapter;

import com.obvolia.reminder.schedule.ScheduleManager;
import com.obvolia.sdk.lunar.LunarDate;

/**
 * Base of the schedule lists. ScheduleManager tells a registered list of each schedule added
 * (addSchedule) and deleted (deleteSchedule).
 */
public abstract class ScheduleListAdapter extends BaseAdapter implements ScheduleManager.OnScheduleChangeListener {
    protected Context mContext;

    public ScheduleListAdapter(Context context) {
        mContext = context;
    }

    public abstract void reset();

    public abstract void updateDate(int year, int month, int day);

    public abstract void selectDate(int year, int month, int day);

    public abstract LunarDate getItemDate(int position);

    /** Redraws the list. */
    public void update() {
        // Only redraws from the rows the subclass already holds; nothing is queried again from
        // ScheduleManager.
        notifyDataSetChanged();
    }
}
