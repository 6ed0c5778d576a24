/*
 * Contract for turning one model object, or a list of them, into org.json JSONObject and JSONArray
 * values.
 */
package android.com.plugin.contra.core.dto;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public interface GenericDto<T> {

    public abstract JSONObject toJSONObject(T object);

    public abstract JSONArray toJSONArray(List<T> objects);

}
