/*
 * A vertical layout of one padded row of four texts and a 1-pixel full-width line under it;
 * setSchedule fills time, title and date, setWeather fills the weather text, and enableBottomLine
 * shows or removes the line. setSchedule does not touch the weather, so a reused view keeps its
 * last weather until setWeather is called.
 */
package com.obvolia.reminder.uicomponent;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvolia.reminder.R;
import com.obvolia.reminder.WeatherInfo;
import com.obvolia.reminder.schedule.Schedule;
import com.obvolia.sdk.lunar.LunarDate;

import java.util.Locale;

/** One schedule of the list: its time, title, date and that day's weather, over a bottom line. */
public class ScheduleListItemView extends LinearLayout {
    private TextView mTimeText;
    private TextView mTitleText;
    private TextView mDateText;
    private TextView mWeatherText;
    private View mBottomLine;

    public ScheduleListItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);

        LinearLayout row = new LinearLayout(context);
        row.setPadding(16, 12, 0, 12);
        mTimeText = addText(row, 0);
        mTitleText = addText(row, 1);
        mDateText = addText(row, 0);
        mWeatherText = addText(row, 0);
        addView(row);

        mBottomLine = new View(context);
        mBottomLine.setId(R.id.bottom_line);
        mBottomLine.setBackgroundColor(Color.LTGRAY);
        addView(mBottomLine, LayoutParams.MATCH_PARENT, 1);
    }

    private static TextView addText(LinearLayout row, float weight) {
        TextView text = new TextView(row.getContext());
        text.setPadding(0, 0, 16, 0);
        // Weight 0 means wrap the content; any other weight sets the width to 0 so the row shares
        // its leftover space by weight, here all of it to the title.
        row.addView(text, new LayoutParams(weight == 0 ? LayoutParams.WRAP_CONTENT : 0, LayoutParams.WRAP_CONTENT, weight));
        return text;
    }

    public void setSchedule(Schedule schedule, LunarDate date) {
        // Locale.US keeps ASCII digits; hour 7 and minute 5 show as "07:05".
        mTimeText.setText(String.format(Locale.US, "%02d:%02d", schedule.mHour, schedule.mMinute));
        mTitleText.setText(schedule.mTitle);
        // The month is 0-based, hence +1: mMonth 2 with day 10 of 2026 shows "2026-03-10".
        mDateText.setText(String.format(Locale.US, "%d-%02d-%02d", date.mYear, date.mMonth + 1, date.mDay));
    }

    public void enableBottomLine(boolean enable) {
        // GONE also frees the line's pixel of height, unlike INVISIBLE.
        mBottomLine.setVisibility(enable ? VISIBLE : GONE);
    }

    /** Shows a day's weather, or nothing for null. */
    public void setWeather(WeatherInfo weather) {
        mWeatherText.setText(weather == null ? "" : weather.mCondition + " " + weather.mTemperature + "\u00B0C");
    }
}
