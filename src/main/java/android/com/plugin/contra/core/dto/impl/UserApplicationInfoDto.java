/*
 * Converts a UserApplicationInfo into the JSON object shown below, taking the name fields from its
 * Application and the icon from its own path field.
 */
package android.com.plugin.contra.core.dto.impl;

import android.com.plugin.contra.core.model.UserApplicationInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UserApplicationInfoDto extends GenericAbstractDto<UserApplicationInfo> {

    /*
JSON Format :
                {
                    "packageName":"","appName":"","isActive":"", "icon":""
                }
     */
    @Override
    public JSONObject toJSONObject(UserApplicationInfo userApplicationInfo) {
        JSONObject infoJson = new JSONObject();
        try {
            infoJson.put("packageName", userApplicationInfo.getApplication().getPackageName());
            infoJson.put("appName", userApplicationInfo.getApplication().getAppName());
            // The active flag is written as its enum constant name in lower case, so the JSON
            // holds a string, not a boolean.
            infoJson.put("isActive", userApplicationInfo.getApplication().getIsActive().name().toLowerCase());
            infoJson.put("icon", userApplicationInfo.getIconPath());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return infoJson;
    }

}
