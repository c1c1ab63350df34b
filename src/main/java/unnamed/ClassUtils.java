package unnamed;

/**
 * The type key that names a queued request's class, and the class back from it.
 */
public class ClassUtils {

    public static String getTypeKey(Class type) {
        return type.getName();
    }

    public static Class<?> getType(String typeKey) throws ClassNotFoundException {
        return Class.forName(typeKey);
    }
}
