/*
 * Builds one flat list out of three sections: today's schedule rows (or a divider), tomorrow's
 * header followed by schedules (or a divider), and a header for the next seven days followed by
 * their schedules, plus an empty row when no section has any. reset rebuilds all three from
 * ScheduleManager, starting at LunarDateManager's today. addSchedule and deleteSchedule patch the
 * sections in place. Each of these three methods ends by recomputing bottom lines and calling
 * update. getListItem maps adapter positions across the sections in order, and the adapter
 * callbacks and getView read rows through it.
 */
package com.obvolia.reminder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.obvolia.reminder.activity.ScheduleCreationActivity;
import com.obvolia.reminder.schedule.Schedule;
import com.obvolia.reminder.schedule.ScheduleManager;
import com.obvolia.reminder.uicomponent.DividerView;
import com.obvolia.reminder.uicomponent.NoScheduleView;
import com.obvolia.reminder.uicomponent.ScheduleListHeader;
import com.obvolia.reminder.uicomponent.ScheduleListItemView;
import com.obvolia.sdk.lunar.LunarDate;
import com.obvolia.sdk.lunar.LunarDateManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AllScheduleListAdapter extends ScheduleListAdapter {
    /**
     * First section. It holds schedule rows for today, or a single divider when today has none,
     * and unlike the other two sections it has no header.
     */
    private List<ListItem> mTodayList = new LinkedList<>();
    /**
     * Tomorrow's rows: a header at index 0, then schedule rows or one divider.
     */
    private List<ListItem> mTomorrowList = new LinkedList<>();
    /**
     * Rows of the seven days after tomorrow: a header at index 0, then schedule rows, plus an
     * empty row when no section holds a schedule.
     */
    private List<ListItem> mWeekList = new LinkedList<>();

    public AllScheduleListAdapter(Context context) {
        super(context);
    }

    /**
     * Turns the bottom line on for every row, then off for the last row if it is a schedule, so no
     * separator is drawn under a section's final schedule. Every row is reset first because
     * adding, deleting and sorting move rows, so a row that was last may no longer be.
     */
    private void disableLastItemBottomLine(List<ListItem> list) {
        if (list.size() == 0) {
            return;
        }

        for (ListItem item : list) {
            item.mEnableBottomLine = true;
        }

        int lastIndex = list.size() - 1;
        ListItem lastItem = list.get(lastIndex);
        if (lastItem.mType == ListItem.TYPE_SCHEDULE) {
            lastItem.mEnableBottomLine = false;
        }
    }

    /**
     * Total row count; it is both the adapter count and the bound getListItem checks.
     */
    private int getListItemCount() {
        int count = mTodayList.size();
        count += mTomorrowList.size();
        count += mWeekList.size();

        return count;
    }

    /**
     * Walks the sections in the order today, tomorrow, week. Example: with 2 today rows, 3
     * tomorrow rows and 4 week rows, position 6 is not below 2+3, so it reads mWeekList index
     * 6-2-3 = 1. Positions at or past the total give null.
     */
    private ListItem getListItem(int position) {
        ListItem item = null;

        int count = getListItemCount();
        if (position >= count) {
            return item;
        }

        if (position < mTodayList.size()) {
            item = mTodayList.get(position);
        }
        else if (position < mTodayList.size() + mTomorrowList.size()) {
            item = mTomorrowList.get(position - mTodayList.size());
        }
        else if (position < mTodayList.size() + mTomorrowList.size() + mWeekList.size()) {
            item = mWeekList.get(position - mTodayList.size() - mTomorrowList.size());
        }

        return item;
    }


    @Override
    public synchronized void reset() {
        mTodayList.clear();
        mTomorrowList.clear();
        mWeekList.clear();

        // Set once any of the nine scanned days has a schedule; it decides whether the week
        // section gets its empty row.
        boolean hasSchedule = false;

        LunarDate today = LunarDateManager.getInstance().getTodayDate();
        if (today == null) {
            return;
        }

        // add today (divider or schedules)
        List<Schedule> todaySchedules = ScheduleManager.getInstance().getScheduleByDate(today.mYear, today.mMonth, today.mDay);
        if (todaySchedules.size() == 0) {
            ListItem item = ListItem.newListItem(ListItem.TYPE_DIVIDER, ListItem.DATE_TODAY);
            mTodayList.add(item);
        }
        else {
            for (Schedule schedule : todaySchedules) {
                ListItem item = ListItem.newListItem(schedule);
                item.mLunarDate = today;
                // Only today's and tomorrow's rows are flagged for weather; week rows keep the
                // default false, so getView shows no weather for them.
                item.mHasWeather = true;
                mTodayList.add(item);

                hasSchedule = true;
            }
        }

        // add tomorrow (header, then divider or schedules)
        LunarDate tomorrow;
        {
            {
                ListItem item = ListItem.newListItem(ListItem.TYPE_HEADER, ListItem.DATE_TOMORROW);
                mTomorrowList.add(item);
            }

            // Kept so the week loop below starts from the day after tomorrow.
            tomorrow = LunarDateManager.getInstance().getNextDate(today);
            List<Schedule> tomorrowSchedules = ScheduleManager.getInstance().getScheduleByDate(tomorrow.mYear, tomorrow.mMonth, tomorrow.mDay);
            if (tomorrowSchedules.size() == 0) {
                ListItem item = ListItem.newListItem(ListItem.TYPE_DIVIDER, ListItem.DATE_TOMORROW);
                mTomorrowList.add(item);
            }
            else {
                for (Schedule schedule : tomorrowSchedules) {
                    ListItem item = ListItem.newListItem(schedule);
                    item.mLunarDate = tomorrow;
                    item.mHasWeather = true;
                    mTomorrowList.add(item);

                    hasSchedule = true;
                }
            }
        }

        // add the 7 days after tomorrow
        {
            ListItem item = ListItem.newListItem(ListItem.TYPE_HEADER, ListItem.DATE_WEEK);
            mWeekList.add(item);

            // Week schedules are gathered here first and appended after the header only if there
            // are any.
            List<ListItem> list = new LinkedList<>();
            LunarDate date = tomorrow;
            // The date is advanced before each lookup, so the days covered are tomorrow plus one
            // through tomorrow plus seven.
            for (int i = 0; i < 7; i++) {
                date = LunarDateManager.getInstance().getNextDate(date);
                List<Schedule> schedules = ScheduleManager.getInstance().getScheduleByDate(date.mYear, date.mMonth, date.mDay);
                for (Schedule schedule : schedules) {
                    ListItem weekItem = ListItem.newListItem(schedule);
                    weekItem.mLunarDate = date;
                    list.add(weekItem);
                }
            }
            if (list.size() != 0) {
                hasSchedule = true;
                for (ListItem weekItem : list) {
                    mWeekList.add(weekItem);
                }
            }

            // The empty row is added only when today, tomorrow and the week all lack schedules.
            if(!hasSchedule) {
                ListItem emptyItem = ListItem.newListItem(ListItem.TYPE_EMPTY, ListItem.DATE_WEEK);
                mWeekList.add(emptyItem);
            }
        }

        // The comparator keeps the header first and orders schedule rows by day plus the
        // schedule's hour and minute, whatever order ScheduleManager returned them in.
        Collections.sort(mTodayList, new ListItem.DateComparator());
        Collections.sort(mTomorrowList, new ListItem.DateComparator());
        Collections.sort(mWeekList, new ListItem.DateComparator());

        // Runs after sorting, because it acts on whichever row ends up last.
        disableLastItemBottomLine(mTodayList);
        disableLastItemBottomLine(mTomorrowList);
        disableLastItemBottomLine(mWeekList);

        update();
    }

    @Override
    public synchronized boolean isEnabled(int position) {
        ListItem item = getListItem(position);
        return (item != null && item.mType == ListItem.TYPE_SCHEDULE);
    }

    @Override
    public synchronized int getCount() {
        return getListItemCount();
    }

    @Override
    public synchronized Object getItem(int position) {
        ListItem listItem = getListItem(position);
        // Callers get the Schedule itself, not the row wrapper, and null for any other row.
        return (listItem != null && listItem.mType == ListItem.TYPE_SCHEDULE) ? listItem.mSchedule : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Listener for tomorrow's header button. It logs the event, then opens
     * ScheduleCreationActivity with DATE set to "tomorrow".
     */
    private View.OnClickListener mTomorrowBtnOnClickListener = new View.OnClickListener () {
        @Override
        public void onClick(View v) {
            Utils.onEvent("05AddSchedule", "addDate", "tomorrow");

            Intent intent = new Intent();
            intent.setClass(mContext, ScheduleCreationActivity.class);
            intent.putExtra("DATE", "tomorrow");
            mContext.startActivity(intent);

            // overridePendingTransition exists only on Activity, so a non-Activity context opens
            // the screen with the default animation.
            if (mContext instanceof Activity) {
                Activity act = (Activity)mContext;
                act.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        }
    };

    /**
     * Same as the tomorrow listener, but for the week header, passing "day after tomorrow" as
     * DATE.
     */
    private View.OnClickListener mWeekBtnOnClickListener = new View.OnClickListener () {
        @Override
        public void onClick(View v) {
            Utils.onEvent("05AddSchedule", "addDate", "sevenDay");

            Intent intent = new Intent();
            intent.setClass(mContext, ScheduleCreationActivity.class);
            intent.putExtra("DATE", "day after tomorrow");
            mContext.startActivity(intent);

            if (mContext instanceof Activity) {
                Activity act = (Activity)mContext;
                act.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = null;
        ListItem item = getListItem(position);

        // A recycled view without a tag was not made by this adapter, so it is replaced rather
        // than reused.
        if (convertView == null || convertView.getTag() == null) {
            if (item.mType == ListItem.TYPE_HEADER) {
                result = new ScheduleListHeader(mContext);
            }
            else if (item.mType == ListItem.TYPE_DIVIDER) {
                result = new DividerView(mContext);
            }
            else if (item.mType == ListItem.TYPE_SCHEDULE) {
                result = new ScheduleListItemView(mContext);
            }
            else if (item.mType == ListItem.TYPE_EMPTY) {
                result = new NoScheduleView(mContext);
            }
            convertView = result;
            convertView.setTag(result);
        }

        int tomorrowColor = 0xFF4C98CF;
        int weekColor = 0xFF4873A6;

        // From here on, result is the view to fill: either the fresh one or the recycled one.
        result = (View)convertView.getTag();
        if (item.mType == ListItem.TYPE_EMPTY) {
            if (!(result instanceof NoScheduleView)) {
                result = new NoScheduleView(mContext);
                convertView = result;
                convertView.setTag(result);
            }
        }
        else if (item.mType == ListItem.TYPE_HEADER) {
            if (!(result instanceof ScheduleListHeader)) {
                result = new ScheduleListHeader(mContext);
                convertView = result;
                convertView.setTag(result);
            }

            ScheduleListHeader header = (ScheduleListHeader)result;
            int color = Color.TRANSPARENT;
            String text = "";
            // These defaults cover a header whose date type is neither tomorrow nor week:
            // transparent background, no text and tomorrow's listener.
            View.OnClickListener listener = mTomorrowBtnOnClickListener;
            if (item.mDateType == ListItem.DATE_TOMORROW) {
                text = Utils.getResourceString(R.string.tomorrow);
                color = tomorrowColor;
                listener = mTomorrowBtnOnClickListener;
            }
            else if (item.mDateType == ListItem.DATE_WEEK) {
                text = Utils.getResourceString(R.string.next_seven_days);
                color = weekColor;
                listener = mWeekBtnOnClickListener;
            }
            header.setHeaderText(text);
            header.setBackgroundColor(color);
            header.setBtnOnClickListener(listener);
        }
        else if (item.mType == ListItem.TYPE_DIVIDER) {
            if (!(result instanceof DividerView)) {
                result = new DividerView(mContext);
                convertView = result;
                convertView.setTag(result);
            }
        }
        else if (item.mType == ListItem.TYPE_SCHEDULE) {
            if (!(result instanceof ScheduleListItemView)) {
                result = new ScheduleListItemView(mContext);
                convertView = result;
                convertView.setTag(result);
            }

            ScheduleListItemView itemView = (ScheduleListItemView)result;
            itemView.setSchedule(item.mSchedule, item.mLunarDate);
            // The flag set by disableLastItemBottomLine hides the line under a section's last
            // schedule.
            itemView.enableBottomLine(item.mEnableBottomLine);
            WeatherInfo weather = null;
            if (item.mHasWeather) {
                int year = item.mLunarDate.mYear;
                // The weather lookup is given mMonth + 1, one above the LunarDate field.
                int month = item.mLunarDate.mMonth + 1;
                int day = item.mLunarDate.mDay;
                weather = WeatherInfoManager.getInstance().getWeatherInfo(year, month, day);
            }
            // Passed even when null, so a recycled view that showed weather before is cleared for
            // week rows.
            itemView.setWeather(weather);
        }

        return convertView;
    }

    @Override
    public synchronized void addSchedule(Schedule schedule) {

        LunarDate date = LunarDateManager.getInstance().getTodayDate();
        if (date == null) {
            return;
        }

        if (Schedule.isScheduledOnDay(schedule, date.mYear, date.mMonth, date.mDay)) {
            {
                // Today has no header, so a lone divider sits at index 0 and is dropped before the
                // first schedule row goes in.
                int firstIndex = 0;
                ListItem firstItem = mTodayList.get(firstIndex);
                if (firstItem.mType == ListItem.TYPE_DIVIDER) {
                    mTodayList.remove(firstIndex);
                }
            }

            ListItem item = ListItem.newListItem(schedule);
            // Unlike reset, this does not set mHasWeather, so a row added here shows no weather
            // until the next reset.
            item.mLunarDate = date;
            mTodayList.add(item);
            Collections.sort(mTodayList, new ListItem.DateComparator());

            {
                // Index 1 is the slot right after the week header. The empty row can only sit
                // there while no schedules exist, and one now does, so it is removed.
                int emptyIndex = 1;
                if (mWeekList.size() > emptyIndex) {
                    ListItem weekItem = mWeekList.get(emptyIndex);
                    if (weekItem.mType == ListItem.TYPE_EMPTY) {
                        mWeekList.remove(emptyIndex);
                    }
                }
            }
        }

        // A null next date ends the walk, but the change to today is still shown through update.
        date = LunarDateManager.getInstance().getNextDate(date);
        if (date == null) {
            update();
            return;
        }

        if (Schedule.isScheduledOnDay(schedule, date.mYear, date.mMonth, date.mDay)) {
            {
                // Tomorrow's header is at index 0, so its divider, if present, is at index 1.
                int firstIndex = 1;
                ListItem firstItem = mTomorrowList.get(firstIndex);
                if (firstItem.mType == ListItem.TYPE_DIVIDER) {
                    mTomorrowList.remove(firstIndex);
                }
            }

            ListItem item = ListItem.newListItem(schedule);
            item.mLunarDate = date;
            mTomorrowList.add(item);
            Collections.sort(mTomorrowList, new ListItem.DateComparator());

            {
                int emptyIndex = 1;
                if (mWeekList.size() > emptyIndex) {
                    ListItem weekItem = mWeekList.get(emptyIndex);
                    if (weekItem.mType == ListItem.TYPE_EMPTY) {
                        mWeekList.remove(emptyIndex);
                    }
                }
            }
        }

        // Continues from tomorrow over the same seven days that reset scans.
        for (int i = 0; i < 7; i++) {
            date = LunarDateManager.getInstance().getNextDate(date);
            if (date == null) {
                break;
            }

            if (Schedule.isScheduledOnDay(schedule, date.mYear, date.mMonth, date.mDay)) {
                ListItem item = ListItem.newListItem(schedule);
                item.mLunarDate = date;
                mWeekList.add(item);

                {
                    int emptyIndex = 1;
                    if (mWeekList.size() > emptyIndex) {
                        ListItem weekItem = mWeekList.get(emptyIndex);
                        if (weekItem.mType == ListItem.TYPE_EMPTY) {
                            mWeekList.remove(emptyIndex);
                        }
                    }
                }
            }
        }
        // Week rows are appended unsorted in the loop, so this one sort puts them in order.
        Collections.sort(mWeekList, new ListItem.DateComparator());

        disableLastItemBottomLine(mTodayList);
        disableLastItemBottomLine(mTomorrowList);
        disableLastItemBottomLine(mWeekList);

        update();
    }

    @Override
    public synchronized void deleteSchedule(Schedule schedule) {

        {
            ListItem item = null;
            boolean found = false;
            // Only the first matching row in today's section is removed.
            for (ListItem listItem : mTodayList) {
                if (listItem.mSchedule != null) {
                    if (listItem.mSchedule == schedule) {
                        found = true;
                        item = listItem;
                        break;
                    }
                }
            }
            if (found) {
                mTodayList.remove(item);
            }
        }

        // An empty today section gets its divider back.
        if (mTodayList.size() == 0) {
            ListItem emptyItem = new ListItem();
            emptyItem.mType = ListItem.TYPE_DIVIDER;
            emptyItem.mDateType = ListItem.DATE_TODAY;
            mTodayList.add(emptyItem);
        }

        {
            ListItem item = null;
            boolean found = false;
            for (ListItem listItem : mTomorrowList) {
                if (listItem.mSchedule != null) {
                    if (listItem.mSchedule == schedule) {
                        found = true;
                        item = listItem;
                        break;
                    }
                }
            }
            if (found) {
                mTomorrowList.remove(item);
            }
        }

        // A size of 1 means only the header is left, so the divider goes back in after it.
        if (mTomorrowList.size() == 1) {
            ListItem emptyItem = new ListItem();
            emptyItem.mType = ListItem.TYPE_DIVIDER;
            emptyItem.mDateType = ListItem.DATE_TOMORROW;
            mTomorrowList.add(emptyItem);
        }

        {
            // The week can hold one row per day for the same schedule, so all matches are removed
            // through the iterator.
            Iterator<ListItem> it = mWeekList.iterator();
            while (it.hasNext())
            {
                ListItem item = it.next();
                if (item.mSchedule != null) {
                    if (item.mSchedule == schedule) {
                        it.remove();
                    }
                }
            }
        }

        // Looks for any schedule row left in any section to decide whether the week needs its
        // empty row.
        boolean hasSchedule = false;
        for (ListItem listItem : mTodayList) {
            if (listItem.mType == ListItem.TYPE_SCHEDULE) {
                hasSchedule = true;
                break;
            }
        }
        if (!hasSchedule) {
            for (ListItem listItem : mTomorrowList) {
                if (listItem.mType == ListItem.TYPE_SCHEDULE) {
                    hasSchedule = true;
                    break;
                }
            }
            if (!hasSchedule) {
                for (ListItem listItem : mWeekList) {
                    if (listItem.mType == ListItem.TYPE_SCHEDULE) {
                        hasSchedule = true;
                        break;
                    }
                }
            }
        }
        // The empty item is appended after the other week rows without sorting. That is only safe
        // because, at this point, no schedule is left anywhere. A list that already ends with it
        // keeps the one it has.
        if (!hasSchedule && mWeekList.get(mWeekList.size() - 1).mType != ListItem.TYPE_EMPTY) {
            ListItem emptyItem = new ListItem();
            emptyItem.mType = ListItem.TYPE_EMPTY;
            mWeekList.add(emptyItem);
        }

        disableLastItemBottomLine(mTodayList);
        disableLastItemBottomLine(mTomorrowList);
        disableLastItemBottomLine(mWeekList);

        update();
    }

    @Override
    public synchronized void updateDate(int year, int month, int day) {
        reset();
    }

    @Override
    public void selectDate(int year, int month, int day) {
    }

    @Override
    public LunarDate getItemDate(int position) {
        ListItem item = getListItem(position);
        return (item == null) ? null : item.mLunarDate;
    }

    /**
     * One row of the flat list. mType picks the view class in getView, and mDateType tells headers
     * and dividers which section they belong to. mLunarDate is the day a schedule row is shown
     * for, which matters when one schedule appears on several days.
     */
    private static class ListItem {
        public static final int TYPE_HEADER = 0;
        public static final int TYPE_DIVIDER = 1;
        public static final int TYPE_SCHEDULE = 2;
        public static final int TYPE_EMPTY = 3;
        public int mType = TYPE_HEADER;
        public Schedule mSchedule = null;

        public static final int DATE_TODAY = 0;
        public static final int DATE_TOMORROW = 1;
        public static final int DATE_WEEK = 2;
        public int mDateType = DATE_TODAY;

        public LunarDate mLunarDate = null;
        public boolean mHasWeather = false;

        public boolean mEnableBottomLine = true;

        /**
         * Headers sort before other rows. Other rows are ordered by Utils.getTimeInMillis of their
         * day plus the schedule's hour and minute. Two schedules at the same minute of the same
         * day compare equal and keep their order, since Collections.sort is stable.
         */
        public static class DateComparator implements Comparator<ListItem> {
            @Override
            public int compare(ListItem lhs, ListItem rhs) {
                if (lhs.mType == ListItem.TYPE_HEADER) {
                    return -1;
                }
                else if (rhs.mType == ListItem.TYPE_HEADER) {
                    return 1;
                }

                long timeLeft = Utils.getTimeInMillis(lhs.mLunarDate.mYear, lhs.mLunarDate.mMonth, lhs.mLunarDate.mDay, lhs.mSchedule.mHour, lhs.mSchedule.mMinute);
                long timeRight = Utils.getTimeInMillis(rhs.mLunarDate.mYear, rhs.mLunarDate.mMonth, rhs.mLunarDate.mDay, rhs.mSchedule.mHour, rhs.mSchedule.mMinute);

                if (timeLeft == timeRight) {
                    return 0;
                }
                else if (timeLeft < timeRight) {
                    return -1;
                }

                return 1;
            }
        }

        /**
         * Builds a non-schedule row; mSchedule and mLunarDate stay null.
         */
        public static ListItem newListItem(int type, int dateType) {
            ListItem item = new ListItem();
            item.mType = type;
            item.mDateType = dateType;
            return item;
        }

        /**
         * Builds a schedule row; callers set mLunarDate afterward.
         */
        public static ListItem newListItem(Schedule schedule) {
            ListItem item = new ListItem();
            item.mType = TYPE_SCHEDULE;
            item.mSchedule = schedule;
            return item;
        }
    }
}
