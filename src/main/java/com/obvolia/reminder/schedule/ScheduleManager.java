/*
 * Owns the schedule table and an in-memory list that mirrors it: the constructor reads every row
 * once, getScheduleByDate filters that list, and addSchedule and deleteSchedule change the
 * database first, then the list, then tell each registered listener. init must run before
 * getInstance is used; calling it again builds a new manager that reloads from the database and
 * has no listeners, while the old one keeps its own.
 */
package com.obvolia.reminder.schedule;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the schedules in SQLite. They are loaded once, so the same Schedule objects come back each
 * time; registered lists are told of each one added or deleted.
 */
public class ScheduleManager {
    public interface OnScheduleChangeListener {
        void addSchedule(Schedule schedule);
        void deleteSchedule(Schedule schedule);
    }

    private static final String TABLE = "schedule";
    /**
     * The cursor reads below go by position, so this order fixes which index holds which field.
     */
    private static final String[] COLUMNS = {"_id", "title", "year", "month", "day", "hour", "minute", "repeat"};

    private static ScheduleManager sInstance;

    private final SQLiteOpenHelper mHelper;
    private final List<Schedule> mSchedules = new ArrayList<>();
    private final List<OnScheduleChangeListener> mListeners = new ArrayList<>();

    public static void init(Context context) {
        sInstance = new ScheduleManager(context);
    }

    public static ScheduleManager getInstance() { return sInstance; }

    private ScheduleManager(Context context) {
        mHelper = new SQLiteOpenHelper(context, "schedule.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE schedule (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, year INTEGER,"
                        + " month INTEGER, day INTEGER, hour INTEGER, minute INTEGER, repeat INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };

        // Runs on the caller's thread during init, so app start waits for the whole table to be
        // read.
        try (Cursor cursor = mHelper.getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                Schedule schedule = new Schedule();
                schedule.mId = cursor.getLong(0);
                schedule.mTitle = cursor.getString(1);
                schedule.mYear = cursor.getInt(2);
                schedule.mMonth = cursor.getInt(3);
                schedule.mDay = cursor.getInt(4);
                schedule.mHour = cursor.getInt(5);
                schedule.mMinute = cursor.getInt(6);
                schedule.mRepeat = cursor.getInt(7);
                mSchedules.add(schedule);
            }
        }
    }

    public void registerListener(OnScheduleChangeListener listener) {
        mListeners.add(listener);
    }

    public void unregisterListener(OnScheduleChangeListener listener) {
        mListeners.remove(listener);
    }

    /** The schedules that fall on a day; month is 0-based. */
    public List<Schedule> getScheduleByDate(int year, int month, int day) {
        List<Schedule> result = new LinkedList<>();
        for (Schedule schedule : mSchedules) {
            if (Schedule.isScheduledOnDay(schedule, year, month, day)) {
                result.add(schedule);
            }
        }
        return result;
    }

    public void addSchedule(Schedule schedule) {
        ContentValues values = new ContentValues();
        values.put("title", schedule.mTitle);
        values.put("year", schedule.mYear);
        values.put("month", schedule.mMonth);
        values.put("day", schedule.mDay);
        values.put("hour", schedule.mHour);
        values.put("minute", schedule.mMinute);
        values.put("repeat", schedule.mRepeat);
        // insertOrThrow throws on failure before the list or listeners change, so memory only
        // holds rows that were written; the returned row id becomes mId.
        schedule.mId = mHelper.getWritableDatabase().insertOrThrow(TABLE, null, values);
        mSchedules.add(schedule);
        // Listeners run in registration order on the caller's thread, before addSchedule returns.
        for (OnScheduleChangeListener listener : mListeners) {
            listener.addSchedule(schedule);
        }
    }

    public void deleteSchedule(Schedule schedule) {
        mHelper.getWritableDatabase().delete(TABLE, "_id = ?", new String[] {String.valueOf(schedule.mId)});
        // Schedule does not override equals, so this removes only the same object; callers must
        // pass an instance obtained from this manager.
        mSchedules.remove(schedule);
        for (OnScheduleChangeListener listener : mListeners) {
            listener.deleteSchedule(schedule);
        }
    }
}
