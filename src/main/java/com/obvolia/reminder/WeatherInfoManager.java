/*
 * Process-wide forecast cache: fetch reads the server's lines on a new thread, puts each parsed
 * day into a map keyed by date, then posts a callback to the main thread, while getWeatherInfo
 * reads the map from any thread. Entries are only added or replaced, never removed, so a later
 * fetch overwrites the days it repeats and keeps the rest.
 */
package com.obvolia.reminder;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the forecast fetched from the weather server. The server sends one day a line:
 * "2026-12-15 sunny 8" (date, condition, degrees Celsius).
 */
public class WeatherInfoManager {
    private static final WeatherInfoManager sInstance = new WeatherInfoManager();

    /**
     * A concurrent map, because the fetch thread writes while the main thread reads.
     */
    private final Map<Integer, WeatherInfo> mWeatherMap = new ConcurrentHashMap<>();

    public static WeatherInfoManager getInstance() { return sInstance; }

    /** Fetches the forecast in the background, then runs onLoaded on the main thread. */
    public void fetch(final String address, final Runnable onLoaded) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(address).openStream(), StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Splits on any run of whitespace; blank lines or lines with fewer than
                        // three fields are skipped.
                        String[] parts = line.trim().split("\\s+");
                        if (parts.length < 3) {
                            continue;
                        }
                        // A bad date or number throws here and ends the whole read in the catch
                        // below: days parsed so far stay in the map, but onLoaded is not run.
                        String[] date = parts[0].split("-");
                        int key = getKey(Integer.parseInt(date[0]), Integer.parseInt(date[1]), Integer.parseInt(date[2]));
                        mWeatherMap.put(key, new WeatherInfo(parts[1], Integer.parseInt(parts[2])));
                    }
                }
                catch (Exception e) {
                    Log.w("WeatherInfoManager", "no forecast from " + address, e);
                    return;
                }
                // Reached only after the whole stream was read without error; posting to the main
                // looper lets onLoaded touch views.
                new Handler(Looper.getMainLooper()).post(onLoaded);
            }
        }).start();
    }

    /** The forecast of a day (month 1-based), or null when there is none. */
    public WeatherInfo getWeatherInfo(int year, int month, int day) {
        return mWeatherMap.get(getKey(year, month, day));
    }

    private static int getKey(int year, int month, int day) {
        // Packs a date into one int, e.g. 2026-12-15 becomes 20261215; the month here is 1-based,
        // as the server sends it.
        return year * 10000 + month * 100 + day;
    }
}
