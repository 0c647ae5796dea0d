package com.jalvolia.zoom.sdk.libs;

/*
 * Stand-in for the SDK's shaded copy of Gson's Primitives: hands on to the served library.
 */
public final class aa {
    private aa() {
    }

    /** wrap(Class): the boxed type of a primitive class, else the class itself */
    @SuppressWarnings("unchecked")
    public static <T> Class<T> ˎ(Class<T> type) {
        if (type == int.class) return (Class<T>) Integer.class;
        if (type == long.class) return (Class<T>) Long.class;
        if (type == boolean.class) return (Class<T>) Boolean.class;
        if (type == double.class) return (Class<T>) Double.class;
        if (type == float.class) return (Class<T>) Float.class;
        if (type == short.class) return (Class<T>) Short.class;
        if (type == byte.class) return (Class<T>) Byte.class;
        if (type == char.class) return (Class<T>) Character.class;
        if (type == void.class) return (Class<T>) Void.class;
        return type;
    }
}
