/*
 * Flattens an ApplicationSetting into a JSONObject whose values are all strings: package, name and
 * active state from its application, type and text from its message, and an HH:mm alarm time built
 * from its alarm period.
 */
package android.com.plugin.contra.core.dto.impl;

import android.com.plugin.contra.core.dao.entity.impl.ApplicationSetting;
import android.com.plugin.contra.core.model.UsageTime;
import android.com.plugin.contra.core.util.AppConstants;
import android.com.plugin.contra.core.util.UsageTimeFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationSettingDto extends GenericAbstractDto<ApplicationSetting> {

    /*
JSON Format :

                {
                    "packageName":"","appName":"","isActive":"",
                    "messageType":"",
                    "messageText":"",
                    "alarmTime":""
                }
     */
    @Override
    public JSONObject toJSONObject(ApplicationSetting applicationSetting) {
        JSONObject infoJson = new JSONObject();
        try {
            infoJson.put("packageName", applicationSetting.getApplication().getPackageName());
            infoJson.put("appName", applicationSetting.getApplication().getAppName());
            // The active state is written as its enum constant name in lower case.
            infoJson.put("isActive", applicationSetting.getApplication().getIsActive().name().toLowerCase());
            infoJson.put("messageType", applicationSetting.getMessage().isAudioMessage().getValue() + "");
            infoJson.put("messageText", applicationSetting.getMessage().getMessageText() + "");
            // The period is counted in units of AppConstants.MINUTE, and the cast to long drops
            // any fraction. UsageTime.toString(ALARM_TIME) keeps only the hour and minute, so any
            // whole days in the period are lost.
            infoJson.put("alarmTime", new UsageTime((long) (applicationSetting.getAlarmPeriod() * AppConstants.MINUTE)).toString(UsageTimeFormat.ALARM_TIME));
        } catch (JSONException e) {
            // On a JSONException the keys already put stay, and the partial object is still
            // returned.
            e.printStackTrace();
        }
        return infoJson;
    }

}
