/*
 * At process start, gives Utils the application context, then has ScheduleManager load the stored
 * schedules.
 */
package com.obvolia.reminder;

import android.app.Application;

import com.obvolia.reminder.schedule.ScheduleManager;

public class ReminderApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        ScheduleManager.init(this);
    }
}
