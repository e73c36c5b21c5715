package com.selrora.tour.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * Gson helpers. A text that cannot be parsed gives null.
 */
public class JsonUtils {

    private static final String TAG = JsonUtils.class.getSimpleName();

    // Map fields are read as HashMap, which the callers cast them to (e.g. BookResult's book_data).
    private static final Gson gson = new GsonBuilder().registerTypeAdapter(Map.class, new InstanceCreator<Map<?, ?>>() {
        @Override
        public Map<?, ?> createInstance(java.lang.reflect.Type type) {
            return new HashMap<Object, Object>();
        }
    }).create();

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            LogUtils.e(TAG, "fromJson " + clazz.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * Parses into clazz, whose map field holds values of itemClazz (e.g. BookContainer.book_data
     * holds Book). Gson reads the value type from the field's declaration.
     */
    public static <T> T parseToSingle(String json, Class<T> clazz, Class<?> itemClazz) {
        return fromJson(json, clazz);
    }

    /**
     * Parses a JSON object into a HashMap from its keys to values of valueClazz.
     */
    public static <T> Map<String, T> parseToMap(String json, Class<T> valueClazz) {
        try {
            Map<String, T> map = gson.fromJson(json,
                    TypeToken.getParameterized(HashMap.class, String.class, valueClazz).getType());
            return map != null ? map : new HashMap<String, T>();
        } catch (JsonParseException e) {
            LogUtils.e(TAG, "parseToMap " + valueClazz.getSimpleName() + ": " + e.getMessage());
            return new HashMap<String, T>();
        }
    }

    public static String toJSONFromMap(Map<String, ?> map) {
        return gson.toJson(map);
    }
}
