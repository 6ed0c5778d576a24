/*
 * Base converter that leaves single-object conversion to subclasses and builds the list form from
 * it.
 */
package android.com.plugin.contra.core.dto.impl;

import android.com.plugin.contra.core.dto.GenericDto;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class GenericAbstractDto<T> implements GenericDto<T> {

    @Override
    public abstract JSONObject toJSONObject(T object);

    @Override
    public JSONArray toJSONArray(List<T> objects) {
        // Each element goes through the subclass's toJSONObject in list order, so an empty list
        // yields an empty array.
        JSONArray jsonArray = new JSONArray();
        for (T object : objects) {
            jsonArray.put(toJSONObject(object));
        }
        return jsonArray;
    }
}
