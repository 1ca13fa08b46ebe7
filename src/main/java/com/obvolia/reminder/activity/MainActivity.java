/*
 * Shows the schedule list built by AllScheduleListAdapter and keeps it current: the adapter is
 * registered with ScheduleManager so adds and deletes reach it, the forecast fetch redraws it when
 * done, and each resume rebuilds its rows from today's date. The adapter is unregistered on
 * destroy.
 */
package com.obvolia.reminder.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obvolia.reminder.AllScheduleListAdapter;
import com.obvolia.reminder.R;
import com.obvolia.reminder.WeatherInfoManager;
import com.obvolia.reminder.schedule.Schedule;
import com.obvolia.reminder.schedule.ScheduleManager;
import com.obvolia.sdk.lunar.LunarDate;
import com.obvolia.sdk.lunar.LunarDateManager;

/** The upcoming schedules; a long press on one deletes it. */
public class MainActivity extends Activity {
    private AllScheduleListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAdapter = new AllScheduleListAdapter(this);
        ListView listView = new ListView(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A null item means the pressed row holds no schedule; returning false leaves the
                // press unhandled.
                Schedule schedule = (Schedule) mAdapter.getItem(position);
                if (schedule == null) {
                    return false;
                }
                // Removes the row from the database and from the manager, which then calls this
                // adapter's deleteSchedule through the registration below.
                ScheduleManager.getInstance().deleteSchedule(schedule);
                return true;
            }
        });
        setContentView(listView);

        ScheduleManager.getInstance().registerListener(mAdapter);
        WeatherInfoManager.getInstance().fetch(getString(R.string.weather_url), new Runnable() {
            @Override
            public void run() {
                mAdapter.update();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        LunarDate today = LunarDateManager.getInstance().getTodayDate();
        // Rebuilding on every resume picks up a new day and any schedules stored while the list
        // was not told.
        mAdapter.updateDate(today.mYear, today.mMonth, today.mDay);
    }

    @Override
    protected void onDestroy() {
        ScheduleManager.getInstance().unregisterListener(mAdapter);
        super.onDestroy();
    }
}
