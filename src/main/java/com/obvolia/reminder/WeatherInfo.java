/*
 * Immutable pair of a condition word and a temperature, one per forecast day, built by
 * WeatherInfoManager and shown by ScheduleListItemView.
 */
package com.obvolia.reminder;

/** One day's forecast. */
public class WeatherInfo {
    public final String mCondition;
    /** Degrees Celsius. */
    public final int mTemperature;

    public WeatherInfo(String condition, int temperature) {
        mCondition = condition;
        mTemperature = temperature;
    }
}
