/*
 * Small working stand-in for the xcore library (by.istin.android.xcore), written from the app's
 * callers: the model-field wrapper that the JSON adapters pass around, and one shared instance of a
 * model class that implements a hook interface.
 */
package by.istin.android.xcore.utils;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ReflectUtils {

    private static final Map<Class<?>, Object> INSTANCES = new ConcurrentHashMap<>();

    private ReflectUtils() {
    }

    /**
     * Returns the one instance of clazz kept for the process when clazz implements the interface,
     * else null. Models keep state between entities (a lazily made formatter), so the instance is
     * reused.
     */
    public static <T> T getInstanceInterface(Class<?> clazz, Class<T> interfaceClass) {
        if (!interfaceClass.isAssignableFrom(clazz)) {
            return null;
        }
        Object instance = INSTANCES.get(clazz);
        if (instance == null) {
            try {
                instance = clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + clazz.getName(), e);
            }
            Object previous = INSTANCES.putIfAbsent(clazz, instance);
            if (previous != null) {
                instance = previous;
            }
        }
        return interfaceClass.cast(instance);
    }

    /**
     * A column of a model: the static field whose value is the column name.
     */
    public static final class XField {

        private final Field mField;

        public XField(Field field) {
            mField = field;
            mField.setAccessible(true);
        }

        public Field getField() {
            return mField;
        }

        /**
         * The column name, which is the value of the static field.
         */
        public String getName() {
            try {
                return (String) mField.get(null);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
