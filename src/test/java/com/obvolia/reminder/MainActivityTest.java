/*
 * Robolectric tests that drive MainActivity and its list through the real ScheduleManager
 * database: store adds schedules a given number of days ahead, start builds the activity and finds
 * its ListView, and kinds and text summarise rows so each test can assert the layout as a short
 * string and check the rows' visible text. They cover section order, placeholders, rebuild on
 * resume, header buttons, creating and deleting schedules, and the weather shown once a local
 * server answers the fetch.
 */
package com.obvolia.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obvolia.reminder.activity.MainActivity;
import com.obvolia.reminder.activity.ScheduleCreationActivity;
import com.obvolia.reminder.schedule.Schedule;
import com.obvolia.reminder.schedule.ScheduleManager;
import com.obvolia.reminder.uicomponent.DividerView;
import com.obvolia.reminder.uicomponent.NoScheduleView;
import com.obvolia.reminder.uicomponent.ScheduleListHeader;
import com.obvolia.sdk.lunar.LunarDate;
import com.obvolia.sdk.lunar.LunarDateManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> mController;
    private ListView mList;

    /**
     * Walks forward with getNextDate, so month and year rollover are left to LunarDateManager; the
     * result's month is 0-based, as Schedule expects.
     */
    static LunarDate day(int daysFromToday) {
        LunarDate date = LunarDateManager.getInstance().getTodayDate();
        for (int i = 0; i < daysFromToday; i++) {
            date = LunarDateManager.getInstance().getNextDate(date);
        }
        return date;
    }

    /**
     * Goes through addSchedule, so the database and any registered list see it; the minute stays
     * 0.
     */
    static Schedule store(int daysFromToday, int hour, String title, int repeat) {
        LunarDate date = day(daysFromToday);
        Schedule schedule = new Schedule();
        schedule.mTitle = title;
        schedule.mYear = date.mYear;
        schedule.mMonth = date.mMonth;
        schedule.mDay = date.mDay;
        schedule.mHour = hour;
        schedule.mRepeat = repeat;
        ScheduleManager.getInstance().addSchedule(schedule);
        return schedule;
    }

    private void start() {
        // setup runs the activity up to resumed and visible; the content frame's only child is the
        // ListView MainActivity set.
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mList = (ListView) ((ViewGroup) mController.get().findViewById(android.R.id.content)).getChildAt(0);
    }

    private View row(int position) {
        // Passes no view to reuse, so each check looks at a freshly built row.
        return mList.getAdapter().getView(position, null, mList);
    }

    /** The rows' kinds: D divider, H header, S schedule, N "no schedules". */
    private String kinds() {
        StringBuilder kinds = new StringBuilder();
        for (int i = 0; i < mList.getAdapter().getCount(); i++) {
            View row = row(i);
            kinds.append(row instanceof DividerView ? "D" : row instanceof ScheduleListHeader ? "H" : row instanceof NoScheduleView ? "N" : "S");
        }
        return kinds.toString();
    }

    /**
     * Depth-first text of all TextViews, each followed by a space, so an item row starts "08:00
     * first " and a header reads "Tomorrow Add ".
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        String text = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text += text(((ViewGroup) view).getChildAt(i));
        }
        return text;
    }

    private static boolean bottomLine(View row) {
        // Used only on schedule rows, which carry the bottom_line view.
        return row.findViewById(R.id.bottom_line).getVisibility() == View.VISIBLE;
    }

    @Test
    public void listShowsSectionsSortedWithBottomLineOffOnLastSchedule() {
        store(0, 10, "second", Schedule.REPEAT_NONE);
        store(0, 8, "first", Schedule.REPEAT_NONE);
        store(1, 9, "dentist", Schedule.REPEAT_NONE);
        store(3, 7, "trip", Schedule.REPEAT_NONE);
        store(9, 7, "later", Schedule.REPEAT_NONE);
        start();

        // Today's two schedules come first without a header, sorted by hour; "later", 9 days
        // ahead, falls outside the last section, which the resume test shows still holds day 8.
        assertEquals("SSHSHS", kinds());
        assertTrue(text(row(0)), text(row(0)).startsWith("08:00 first " + String.format(Locale.US, "%d-%02d-%02d", day(0).mYear, day(0).mMonth + 1, day(0).mDay)));
        assertTrue(text(row(1)).startsWith("10:00 second"));
        assertEquals("Tomorrow ", text(row(2)).replace("Add ", ""));
        assertEquals(0xFF4C98CF, ((ColorDrawable) row(2).getBackground()).getColor());
        assertTrue(text(row(3)).startsWith("09:00 dentist"));
        assertEquals("Next seven days ", text(row(4)).replace("Add ", ""));
        assertEquals(0xFF4873A6, ((ColorDrawable) row(4).getBackground()).getColor());
        assertTrue(text(row(5)).startsWith("07:00 trip"));
        assertTrue(bottomLine(row(0)));
        // Only the first of today's two rows keeps its line; the last row of each section hides
        // it.
        assertTrue(!bottomLine(row(1)) && !bottomLine(row(3)) && !bottomLine(row(5)));
    }

    @Test
    public void emptyDaysGetPlaceholdersAndResumeRebuildsList() {
        start();
        // With nothing stored: a divider for empty today, one under the Tomorrow header, then a
        // header and the single "no schedules" row.
        assertEquals("DHDHN", kinds());

        // stored where the list is not told, so only the rebuild on resume shows it
        ScheduleManager.init(mController.get());
        store(8, 7, "trip", Schedule.REPEAT_NONE);
        assertEquals("DHDHN", kinds());
        // Pause then resume runs onResume's updateDate, which queries the new manager; day 8 falls
        // in the last section, so N becomes S.
        mController.pause().resume();
        assertEquals("DHDHS", kinds());
    }

    @Test
    public void headerButtonsOpenCreationWithTheirDate() {
        start();
        String[] dates = {"tomorrow", "day after tomorrow"};
        for (int i = 0; i < 2; i++) {
            // Header rows sit at positions 1 and 3 in the empty layout DHDHN.
            row(1 + 2 * i).findViewById(R.id.header_button).performClick();
            // getNextStartedActivity consumes the intent, so the second pass sees only the second
            // click's intent.
            Intent intent = shadowOf(mController.get()).getNextStartedActivity();
            assertEquals(ScheduleCreationActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(dates[i], intent.getStringExtra("DATE"));
        }
    }

    @Test
    public void createdDailyScheduleShowsOnEachDayFromTomorrow() {
        start();
        Intent intent = new Intent().putExtra("DATE", "tomorrow");
        ScheduleCreationActivity creation = Robolectric.buildActivity(ScheduleCreationActivity.class, intent).setup().get();
        ((EditText) creation.findViewById(R.id.title)).setText("gym");
        ((TimePicker) creation.findViewById(R.id.time)).setHour(7);
        ((TimePicker) creation.findViewById(R.id.time)).setMinute(30);
        ((Spinner) creation.findViewById(R.id.repeat)).setSelection(Schedule.REPEAT_DAILY);
        creation.findViewById(R.id.save).performClick();

        assertTrue(creation.isFinishing());
        // Daily from tomorrow: today stays a divider, tomorrow has one row and the last section
        // seven, days 2 to 8, so row 10 is day 8.
        assertEquals("DHSHSSSSSSS", kinds());
        assertTrue(text(row(2)).startsWith("07:30 gym"));
        assertTrue(text(row(10)).contains(String.format(Locale.US, "-%02d ", day(8).mDay)));
    }

    @Test
    public void addAndDeleteKeepPlaceholdersRight() {
        start();
        Schedule today = store(0, 8, "today", Schedule.REPEAT_NONE);
        // Once any day has a schedule the N row goes away and the empty tomorrow shows a divider;
        // the list changes without a rebuild because the adapter is registered.
        assertEquals("SHDH", kinds());
        Schedule tomorrow = store(1, 8, "tomorrow", Schedule.REPEAT_NONE);
        assertEquals("SHSH", kinds());

        ScheduleManager.getInstance().deleteSchedule(today);
        assertEquals("DHSH", kinds());
        ScheduleManager.getInstance().deleteSchedule(tomorrow);
        // With every day empty again, the N row returns.
        assertEquals("DHDHN", kinds());
    }

    @Test
    public void longPressDeletesScheduleForGood() {
        store(1, 9, "dentist", Schedule.REPEAT_NONE);
        start();
        // Position 2 is the dentist row in DHSH; the listener is called directly, as a long press
        // would call it.
        mList.getOnItemLongClickListener().onItemLongClick(mList, row(2), 2, 0);

        assertEquals("DHDHN", kinds());
        // A fresh manager reads only the database, so an empty result shows the row was deleted
        // there, not just from memory.
        ScheduleManager.init(mController.get());
        assertEquals(0, ScheduleManager.getInstance().getScheduleByDate(day(1).mYear, day(1).mMonth, day(1).mDay).size());
    }

    @Test
    public void todayAndTomorrowRowsShowWeather() throws Exception {
        String forecast = "";
        for (int i = 0; i < 3; i++) {
            // Server lines use 1-based months; day 1's line ends "rain 6", the others "sunny" with
            // 5 or 7.
            forecast += String.format(Locale.US, "%d-%02d-%02d %s %d\n", day(i).mYear, day(i).mMonth + 1, day(i).mDay, i == 1 ? "rain" : "sunny", 5 + i);
        }
        byte[] body = forecast.getBytes(StandardCharsets.UTF_8);
        // A local server on port 8097 answers /forecast for the activity's background fetch.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8097), 0);
        server.createContext("/forecast", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            store(0, 8, "today", Schedule.REPEAT_NONE);
            store(1, 8, "tomorrow", Schedule.REPEAT_NONE);
            store(2, 8, "week", Schedule.REPEAT_NONE);
            start();
            // Waits up to 50 times 100 ms for the fetch thread to fill tomorrow's entry.
            for (int i = 0; i < 50 && WeatherInfoManager.getInstance().getWeatherInfo(day(1).mYear, day(1).mMonth + 1, day(1).mDay) == null; i++) {
                Thread.sleep(100);
            }
            // Runs the posted onLoaded, which redraws the list with the weather.
            shadowOf(Looper.getMainLooper()).idle();
        }
        finally {
            server.stop(0);
        }

        // Laid-out children 0, 2 and 4 are the rows of today, tomorrow and day 2; day 2 has the
        // forecast "sunny 7" yet shows none.
        assertTrue(text(mList.getChildAt(0)).contains("sunny 5"));
        assertTrue(text(mList.getChildAt(2)).contains("rain 6"));
        assertTrue(!text(mList.getChildAt(4)).contains("sunny"));
    }
}
