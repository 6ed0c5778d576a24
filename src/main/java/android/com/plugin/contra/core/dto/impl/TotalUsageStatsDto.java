/*
 * Converts a TotalUsageStats into a flat JSON object holding its name, both dates as strings from
 * GeneralHelper, and the total time split into day, hour and minute fields.
 */
package android.com.plugin.contra.core.dto.impl;

import android.com.plugin.contra.core.model.TotalUsageStats;
import android.com.plugin.contra.core.util.GeneralHelper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class TotalUsageStatsDto extends GenericAbstractDto<TotalUsageStats> {

    @Override
    public JSONObject toJSONObject(TotalUsageStats totalUsageStats) {
        JSONObject infoJson = new JSONObject();
        // On a JSONException the message is logged under the CorePlugin tag, and the object is
        // still returned with whatever keys were added before the failure.
        try {
            infoJson.put("statsName", totalUsageStats.getStatsName());
            infoJson.put("startDate", GeneralHelper.dateTimeToString(totalUsageStats.getStartDate()));
            infoJson.put("endDate", GeneralHelper.dateTimeToString(totalUsageStats.getEndDate()));
            // getTotalTime is read three times here, so it must be set before conversion.
            infoJson.put("totalDay", totalUsageStats.getTotalTime().getDay());
            infoJson.put("totalHour", totalUsageStats.getTotalTime().getHour());
            infoJson.put("totalMinute", totalUsageStats.getTotalTime().getMinute());
        } catch (JSONException e) {
            Log.w("CorePlugin", "Json error" + e.getMessage());
            e.printStackTrace();
        }
        return infoJson;
    }

}
