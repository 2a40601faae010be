package app.data.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.util.List;

/**
 * JSON to and from the app's beans (fastjson); beans keep their field and accessor names as keys.
 */
public class JsonUtil {
    /**
     * fastjson leaves out fields whose value is null by default, so they produce no key in the
     * text.
     */
    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    /**
     * Malformed text throws JSONException here, unlike parseList, which returns null.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }

    // The list, or null for text that is no list of such objects (callers check for null).
    public static <T> List<T> parseList(String json, Class<T> type) {
        try {
            return JSON.parseArray(json, type);
        } catch (JSONException e) {
            return null;
        }
    }

    // The parsed value (object, array, number …), or null for empty text.
    public static Object parse(String json) {
        return JSON.parse(json);
    }
}
