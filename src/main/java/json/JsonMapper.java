package json;

import com.samsung.android.phoebus.assets.data.response.AssetInfoResponse;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import jsonannotation.JsonKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps objects to JSON by their fields (a field's JsonKey names its key), and the asset server's
 * answer back to an AssetInfoResponse.
 */
public class JsonMapper {

    public String toJson(Object value) {
        try {
            return String.valueOf(toJsonValue(value));
        } catch (JSONException | IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The answer as an AssetInfoResponse, or null when it is no JSON object. */
    public Object fromJson(String json) {
        try {
            return read(new JSONObject(json), AssetInfoResponse.class);
        } catch (JSONException | ReflectiveOperationException e) {
            return null;
        }
    }

    private static String keyOf(Field field) {
        JsonKey key = field.getAnnotation(JsonKey.class);
        return key == null ? field.getName() : key.value();
    }

    private static Object toJsonValue(Object value) throws JSONException, IllegalAccessException {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value == null ? JSONObject.NULL : value;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(toJsonValue(item));
            }
            return array;
        }
        JSONObject object = new JSONObject();
        for (Field field : value.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            field.setAccessible(true);
            object.put(keyOf(field), toJsonValue(field.get(value)));
        }
        return object;
    }

    private static <T> T read(JSONObject json, Class<T> type) throws ReflectiveOperationException, JSONException {
        T object = type.getDeclaredConstructor().newInstance();
        for (Field field : type.getDeclaredFields()) {
            String key = keyOf(field);
            if (Modifier.isStatic(field.getModifiers()) || !json.has(key) || json.isNull(key)) {
                continue;
            }
            field.setAccessible(true);
            field.set(object, readValue(json.get(key), field.getGenericType()));
        }
        return object;
    }

    private static Object readValue(Object value, Type type) throws ReflectiveOperationException, JSONException {
        if (type == String.class) {
            return String.valueOf(value);
        }
        if (type == int.class || type == Integer.class) {
            return ((Number) value).intValue();
        }
        if (type == long.class || type == Long.class) {
            return ((Number) value).longValue();
        }
        if (type == boolean.class || type == Boolean.class) {
            return value;
        }
        if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == List.class) {
            Type itemType = ((ParameterizedType) type).getActualTypeArguments()[0];
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(readValue(array.get(i), itemType));
            }
            return list;
        }
        return read((JSONObject) value, (Class<?>) type);
    }
}
