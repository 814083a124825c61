package nativestandin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * Part of the native SDK stand-in: fills and copies the SDK's beans the way the native libraries
 * hand them to Java (fields set directly, whatever their Kotlin visibility). A bean nobody set
 * comes from {@link #newBean}, so it keeps the defaults its class gives.
 */
public final class Beans {
    private static final Gson GSON = new Gson();

    private Beans() {
    }

    /** A bean with its class's defaults (no-argument constructor, as Kotlin makes for all-default data classes). */
    public static <T> T newBean(Class<T> type) {
        try {
            Constructor<T> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            // No such constructor: Gson still builds one with every field at its JVM default.
            return GSON.fromJson("{}", type);
        }
    }

    /** A deep copy, so what a getter hands out does not share state with the store. */
    @SuppressWarnings("unchecked")
    public static <T> T copy(T bean) {
        if (bean == null) {
            return null;
        }
        return (T) GSON.fromJson(GSON.toJson(bean), bean.getClass());
    }

    /** Sets one field by its Java name or its Gson name; numbers and booleans are converted. */
    public static <T> T set(T bean, String name, Object value) {
        Field f = field(bean.getClass(), name);
        if (f == null) {
            throw new IllegalArgumentException(bean.getClass().getName() + " has no field " + name);
        }
        try {
            f.set(bean, coerce(value, f.getType()));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return bean;
    }

    /** Sets several fields: fill(bean, "name1", value1, "name2", value2, …). */
    public static <T> T fill(T bean, Object... namesAndValues) {
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            set(bean, (String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return bean;
    }

    /** Sets the fields named in a JSON object (Java or Gson names); the other fields stay as they are. */
    public static <T> T merge(T bean, String json) {
        JsonElement root = JsonParser.parseString(json);
        if (!root.isJsonObject()) {
            return bean;
        }
        return merge(bean, root.getAsJsonObject());
    }

    public static <T> T merge(T bean, JsonObject json) {
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            Field f = field(bean.getClass(), e.getKey());
            if (f == null) {
                continue;
            }
            try {
                f.set(bean, GSON.fromJson(e.getValue(), f.getGenericType()));
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            }
        }
        return bean;
    }

    public static String toJson(Object bean) {
        return GSON.toJson(bean);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /** The field of that Java name or Gson name, searched up the class chain, case ignored last. */
    public static Field field(Class<?> type, String name) {
        Field loose = null;
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                SerializedName sn = f.getAnnotation(SerializedName.class);
                if (f.getName().equals(name) || (sn != null && sn.value().equals(name))) {
                    f.setAccessible(true);
                    return f;
                }
                if (loose == null && f.getName().equalsIgnoreCase(name)) {
                    loose = f;
                }
            }
        }
        if (loose != null) {
            loose.setAccessible(true);
        }
        return loose;
    }

    /** Converts boxed numbers and booleans to what a parameter or field of that type takes. */
    static Object coerce(Object value, Class<?> type) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            Number n = (Number) value;
            if (type == int.class || type == Integer.class) return n.intValue();
            if (type == long.class || type == Long.class) return n.longValue();
            if (type == double.class || type == Double.class) return n.doubleValue();
            if (type == float.class || type == Float.class) return n.floatValue();
            if (type == short.class || type == Short.class) return n.shortValue();
            if (type == byte.class || type == Byte.class) return n.byteValue();
            if (type == boolean.class || type == Boolean.class) return n.intValue() != 0;
        }
        if (value instanceof Boolean && (type == int.class || type == Integer.class)) {
            return ((Boolean) value) ? 1 : 0;
        }
        return value;
    }
}
