/*
 * Reads the form when save is pressed and stores one schedule: the date is computed from today's
 * LunarDate at that moment, the time comes from the picker and the repeat rule from the spinner.
 * ScheduleManager.addSchedule then notifies the open list, and the activity finishes.
 */
package com.obvolia.reminder.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.obvolia.reminder.R;
import com.obvolia.reminder.schedule.Schedule;
import com.obvolia.reminder.schedule.ScheduleManager;
import com.obvolia.sdk.lunar.LunarDate;
import com.obvolia.sdk.lunar.LunarDateManager;

/** Makes a schedule on the day that the extra DATE names: "tomorrow" or "day after tomorrow". */
public class ScheduleCreationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_creation);

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LunarDateManager manager = LunarDateManager.getInstance();
                // Always starts from tomorrow; any DATE other than exactly "day after tomorrow", a
                // missing one included, stays on tomorrow.
                LunarDate date = manager.getNextDate(manager.getTodayDate());
                if ("day after tomorrow".equals(getIntent().getStringExtra("DATE"))) {
                    date = manager.getNextDate(date);
                }
                TimePicker time = findViewById(R.id.time);

                Schedule schedule = new Schedule();
                schedule.mTitle = ((EditText) findViewById(R.id.title)).getText().toString();
                schedule.mYear = date.mYear;
                schedule.mMonth = date.mMonth;
                schedule.mDay = date.mDay;
                schedule.mHour = time.getHour();
                schedule.mMinute = time.getMinute();
                // The spinner position is stored as the repeat code, so its entries must keep the
                // order of the REPEAT_ constants (0 none, 1 daily, 2 weekly).
                schedule.mRepeat = ((Spinner) findViewById(R.id.repeat)).getSelectedItemPosition();
                ScheduleManager.getInstance().addSchedule(schedule);
                finish();
            }
        });
    }
}
