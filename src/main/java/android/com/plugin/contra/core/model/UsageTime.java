/*
 * Holds a duration split into day, hour, minute, second and millisecond. The duration is either
 * derived from a millisecond total or parsed from an "HH:mm" alarm string, and its hour and minute
 * can be rendered back in that form. Only UsageTimeFormat.ALARM_TIME is handled; both
 * format-taking methods return null for any other format.
 */
package android.com.plugin.contra.core.model;

import android.com.plugin.contra.core.util.AppConstants;
import android.com.plugin.contra.core.util.UsageTimeFormat;

public class UsageTime {
    private Integer day;
    private Integer hour;
    private Integer minute;
    private Integer second;
    private Integer millisecond;

    /**
     * Each field is totalMs modulo the next larger unit, divided by its own unit. For example, 2
     * HOUR plus 5 MINUTE plus 3 SECOND yields hour 2, minute 5, second 3 and millisecond 0. A null
     * total throws NullPointerException on unboxing.
     */
    public UsageTime(Long totalMs) {
        this.millisecond = (int) (totalMs % AppConstants.SECOND);
        this.second = (int) ((totalMs % AppConstants.MINUTE) / AppConstants.SECOND);
        this.minute = (int) ((totalMs % AppConstants.HOUR) / AppConstants.MINUTE);
        this.hour = (int) ((totalMs % AppConstants.DAY) / AppConstants.HOUR);
        // days within a 30-day window
        this.day = (int) ((totalMs % AppConstants.MONTH) / AppConstants.DAY);
    }

    /**
     * Every part starts at zero, so a parsed alarm time carries no days, seconds or milliseconds.
     */
    public UsageTime() {
        this.hour = 0;
        this.minute = 0;
        this.second = 0;
        this.millisecond = 0;
        this.day = 0;
    }

    public String toString(UsageTimeFormat format) {
        String usageTime = null;
        switch (format) {
            case ALARM_TIME:
                // Values below 10 get a leading zero, so hour 7 and minute 5 render "07:05"; day,
                // second and millisecond are ignored.
                usageTime = (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute);
                break;
        }
        return usageTime;
    }

    public static UsageTime parseToUsageTime(String time, UsageTimeFormat timeFormat){
        UsageTime usageTime = null;
        switch (timeFormat){
            case ALARM_TIME:
                // Parsing "07:05" sets hour 7 and minute 5. Input without a colon throws
                // ArrayIndexOutOfBoundsException, non-numeric parts throw NumberFormatException,
                // and parts past the second are ignored.
                String[] times = time.split(":");
                usageTime = new UsageTime();
                usageTime.setHour(Integer.parseInt(times[0]));
                usageTime.setMinute(Integer.parseInt(times[1]));
        }
        return usageTime;
    }

    public Integer getDay() {
        return day;
    }

    public Integer getHour() {
        return hour;
    }

    public Integer getMinute() {
        return minute;
    }

    public Integer getSecond() {
        return second;
    }

    public Integer getMillisecond() {
        return millisecond;
    }

    public void setHour(Integer hour) {
        this.hour = hour;
    }

    public void setMinute(Integer minute) {
        this.minute = minute;
    }

    public void setSecond(Integer second) {
        this.second = second;
    }

    public void setMillisecond(Integer millisecond) {
        this.millisecond = millisecond;
    }

    public void setDay(Integer day) {
        this.day = day;
    }
}
