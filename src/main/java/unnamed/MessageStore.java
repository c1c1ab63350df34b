package unnamed;

import android.content.Context;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Objects handed to the service under a key (an intent carries only the key), their serialized
 * form for the retry queue, and the dispatch of actions.
 */
public class MessageStore {
    private static final Map<String, Object> objects = new ConcurrentHashMap<String, Object>();

    public static String putObject(Object object) {
        String key = UUID.randomUUID().toString();
        objects.put(key, object);
        return key;
    }

    /**
     * Each object is handed over once: it leaves the store here. Null for an unknown key.
     */
    public static Object getObject(String key) {
        return key == null ? null : objects.remove(key);
    }

    /**
     * Null when the object can't be serialized.
     */
    public static String serialize(Object object) {
        try {
            return new JsonParser().toJson(object);
        } catch (JsonParserException e) {
            return null;
        }
    }

    public static void dispatch(Context context, RetryMessageAction action) {
        action.run(context);
    }
}
