/*
 * Declares one enum constant, ALARM_TIME, with no fields or behavior.
 */
package android.com.plugin.contra.core.util;

public enum UsageTimeFormat {
    ALARM_TIME;
}
