/*
 * Lists the time granularities hourly, daily, weekly and monthly.
 */
package android.com.plugin.contra.core.util;

public enum StatsTypes {

    HOURLY,
    DAILY,
    WEEKLY,
    MONTHLY;
}
