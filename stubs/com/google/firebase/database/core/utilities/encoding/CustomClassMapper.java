// Stand-in for Firebase's CustomClassMapper (Realtime Database and Firestore are not served): turns the
// app's model objects into plain Java values (getters, public fields; @Exclude ones left out) and
// plain values back into model objects (setters, else fields of the same name).
package com.google.firebase.database.core.utilities.encoding;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CustomClassMapper {
    private CustomClassMapper() {
    }

    public static <T> T convertToCustomClass(Object value, Class<T> cls) {
        return (T) convert(value, cls);
    }

    public static Object convertToPlainJavaTypes(Object o) {
        if (o == null || o instanceof String || o instanceof Number || o instanceof Boolean) {
            return o;
        }
        // Characters become their one-letter string here, while the real mapper rejects them and
        // asks for Strings.
        if (o instanceof Character || o instanceof Enum) {
            return o instanceof Enum ? ((Enum<?>) o).name() : o.toString();
        }
        if (o instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                // Map keys of any type are turned into strings here, where the real mapper throws
                // for keys that are not strings.
                out.put(String.valueOf(e.getKey()), convertToPlainJavaTypes(e.getValue()));
            }
            return out;
        }
        // Arrays are written as lists here, where the real mapper refuses arrays and asks for
        // Lists.
        if (o instanceof Collection || o.getClass().isArray()) {
            List<Object> out = new ArrayList<>();
            if (o instanceof Collection) {
                for (Object item : (Collection<?>) o) {
                    out.add(convertToPlainJavaTypes(item));
                }
            } else {
                for (int i = 0; i < Array.getLength(o); i++) {
                    out.add(convertToPlainJavaTypes(Array.get(o, i)));
                }
            }
            return out;
        }
        String name = o.getClass().getName();
        if (name.startsWith("java.") || name.startsWith("android.")) {
            return o.toString();
        }
        Map<String, Object> out = new LinkedHashMap<>();
        for (Method m : o.getClass().getMethods()) {
            String prop = property(m);
            if (prop != null && !m.isAnnotationPresent(com.google.firebase.firestore.Exclude.class)) {
                try {
                    out.put(prop, convertToPlainJavaTypes(m.invoke(o)));
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("Could not read " + prop + " of " + name, e);
                }
            }
        }
        for (Field field : o.getClass().getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.isAnnotationPresent(com.google.firebase.firestore.Exclude.class)
                    && !out.containsKey(field.getName())) {
                try {
                    out.put(field.getName(), convertToPlainJavaTypes(field.get(o)));
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return out;
    }

    /** Property name of a getter (getX / isX, no arguments), else null. */
    private static String property(Method m) {
        if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0
                || m.getDeclaringClass() == Object.class) {
            return null;
        }
        String n = m.getName();
        int skip = n.startsWith("get") ? 3 : n.startsWith("is") && m.getReturnType() == boolean.class ? 2 : 0;
        if (skip == 0 || n.length() == skip) {
            return null;
        }
        return Character.toLowerCase(n.charAt(skip)) + n.substring(skip + 1);
    }

    private static Object convert(Object value, Type type) {
        if (value == null) {
            return null;
        }
        Class<?> cls = type instanceof ParameterizedType
                ? (Class<?>) ((ParameterizedType) type).getRawType() : (Class<?>) type;
        if (cls == Object.class || cls.isInstance(value) && !(value instanceof Map) && !(value instanceof List)) {
            return value;
        }
        if (cls == String.class) {
            if (value instanceof String) {
                return value;
            }
            throw new IllegalArgumentException("Failed to convert value of type " + value.getClass().getName() + " to String");
        }
        if (cls == Boolean.class || cls == boolean.class) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            Number n = (Number) value;
            if (cls == Long.class || cls == long.class) return n.longValue();
            if (cls == Integer.class || cls == int.class) return n.intValue();
            if (cls == Double.class || cls == double.class) return n.doubleValue();
            if (cls == Float.class || cls == float.class) return n.floatValue();
            // Short and byte targets are filled by plain narrowing here, so 300 becomes byte 44,
            // while the real mapper does not support deserializing to short or byte.
            if (cls == Short.class || cls == short.class) return n.shortValue();
            if (cls == Byte.class || cls == byte.class) return n.byteValue();
        }
        if (cls.isEnum()) {
            return Enum.valueOf((Class<Enum>) cls, (String) value);
        }
        Type elementType = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
        if (List.class.isAssignableFrom(cls) || Collection.class == cls) {
            List<Object> out = new ArrayList<>();
            Collection<?> items = value instanceof Map ? ((Map<?, ?>) value).values() : (Collection<?>) value;
            for (Object item : items) {
                out.add(convert(item, elementType));
            }
            return out;
        }
        if (Map.class.isAssignableFrom(cls)) {
            Type valueType = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[1] : Object.class;
            Map<String, Object> out = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                out.put(String.valueOf(e.getKey()), convert(e.getValue(), valueType));
            }
            return out;
        }
        if (!(value instanceof Map)) {
            throw new IllegalArgumentException("Can't convert object of type " + value.getClass().getName() + " to type " + cls.getName());
        }
        return toBean((Map<String, Object>) value, cls);
    }

    private static Object toBean(Map<String, Object> values, Class<?> cls) {
        Object bean;
        try {
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Class " + cls.getName() + " does not define a no-argument constructor.", e);
        }
        // Keys with no matching setter or field are dropped silently here, where the real mapper
        // logs a warning for each.
        for (Map.Entry<String, Object> e : values.entrySet()) {
            String prop = e.getKey();
            try {
                Method setter = setter(cls, prop);
                if (setter != null) {
                    setter.invoke(bean, convert(e.getValue(), setter.getGenericParameterTypes()[0]));
                    continue;
                }
                Field field = field(cls, prop);
                if (field != null) {
                    field.setAccessible(true);
                    field.set(bean, convert(e.getValue(), field.getGenericType()));
                }
            } catch (ReflectiveOperationException ex) {
                throw new RuntimeException("Could not set " + prop + " on " + cls.getName(), ex);
            }
        }
        return bean;
    }

    private static Method setter(Class<?> cls, String prop) {
        String name = "set" + Character.toUpperCase(prop.charAt(0)) + prop.substring(1);
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == 1 && !Modifier.isStatic(m.getModifiers())) {
                return m;
            }
        }
        return null;
    }

    private static Field field(Class<?> cls, String prop) {
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(prop);
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    return f;
                }
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }
}
