/*
 * Converts between an object and JSON text by reflection over its instance fields, walking from
 * the class up through its superclasses. Both directions use the same field list from fields,
 * which also opens each field to reflective access. toJson reads every field into a JSON object.
 * fromJson creates the object with its no-argument constructor and sets only the fields whose
 * names appear in the text. Reflective, type and JSON failures come out as JsonParserException.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns an object into JSON and back, field by field (strings, numbers and booleans), its
 * superclasses' fields included.
 */
public class JsonParser {

    public String toJson(Object object) throws JsonParserException {
        try {
            JSONObject json = new JSONObject();
            for (Field field : fields(object.getClass())) {
                json.put(field.getName(), field.get(object));
            }
            return json.toString();
        } catch (IllegalAccessException | JSONException e) {
            throw new JsonParserException(e);
        }
    }

    public <T> T fromJson(String text, Class<T> type) throws JsonParserException {
        try {
            JSONObject json = new JSONObject(text);
            T object = type.getDeclaredConstructor().newInstance();
            for (Field field : fields(type)) {
                if (json.has(field.getName())) {
                    // Field.set widens a boxed value into a wider primitive field; any other
                    // mismatch throws IllegalArgumentException, which is wrapped below.
                    field.set(object, json.get(field.getName()));
                }
            }
            return object;
        } catch (ReflectiveOperationException | JSONException | IllegalArgumentException e) {
            throw new JsonParserException(e);
        }
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        // Subclass fields come first, so a Request lists description and createdAt, then timeout
        // from RequestOptions.
        for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
