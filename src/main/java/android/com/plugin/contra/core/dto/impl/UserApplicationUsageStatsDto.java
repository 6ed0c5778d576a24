/*
 * Builds a JSONObject describing one application's usage: identity, icon path and optional alarm
 * period from its application info, plus total foreground time split by UsageTime into day, hour,
 * minute, second and millisecond. Values go in as numbers and objects rather than strings.
 */
package android.com.plugin.contra.core.dto.impl;

import android.com.plugin.contra.core.model.UsageTime;
import android.com.plugin.contra.core.model.UserApplicationUsageStats;
import android.com.plugin.contra.core.util.GeneralHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class UserApplicationUsageStatsDto extends GenericAbstractDto<UserApplicationUsageStats> {

    /*
JSON Format :
                {
                    "packageName":"","appName":"","isActive":"","icon":"",
                    "alarmPeriod":"",
                    "day":"",
                    "hour":"",
                    "minute":"",
                    "second":"",
                    "ms":""
                }
     */
    @Override
    public JSONObject toJSONObject(UserApplicationUsageStats userApplicationUsageStats) {
        JSONObject infoJson = new JSONObject();
        try {
            infoJson.put("packageName", userApplicationUsageStats.getApplicationInfo().getApplication().getPackageName());
            infoJson.put("appName", userApplicationUsageStats.getApplicationInfo().getApplication().getAppName());
            // The state is put as returned, not lower-cased by name as ApplicationSettingDto does.
            infoJson.put("isActive", userApplicationUsageStats.getApplicationInfo().getApplication().getIsActive());
            infoJson.put("icon", userApplicationUsageStats.getApplicationInfo().getIconPath());
            // The alarmPeriod key is present only when the application has a setting, so readers
            // must treat it as optional.
            if(GeneralHelper.isNotNull(userApplicationUsageStats.getApplicationInfo().getApplicationSetting())){
                infoJson.put("alarmPeriod", userApplicationUsageStats.getApplicationInfo().getApplicationSetting().getAlarmPeriod());
            }
            // Day wraps at AppConstants.MONTH inside UsageTime, so foreground time beyond that
            // window keeps only its remainder.
            UsageTime usageTime = new UsageTime(userApplicationUsageStats.getUsageStats().getTotalTimeInForeground());
            infoJson.put("day", usageTime.getDay());
            infoJson.put("hour", usageTime.getHour());
            infoJson.put("minute", usageTime.getMinute());
            infoJson.put("second", usageTime.getSecond());
            infoJson.put("ms", usageTime.getMillisecond());
        } catch (JSONException e) {
            // A failing put is only logged, and the object is returned with the keys written
            // before it.
            e.printStackTrace();
        }
        return infoJson;
    }
}
