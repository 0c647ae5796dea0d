package com.jalvolia.zoom.sdk.libs;

/*
 * Stand-in for the SDK's shaded copy of Gson (field names from the @t annotation): hands on to the served library.
 */
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

public final class Z {
    static final FieldNamingStrategy NAMES = new FieldNamingStrategy() {
        @Override
        public String translateName(Field f) {
            t name = f.getAnnotation(t.class);
            return name != null ? name.ˋ() : f.getName();
        }
    };

    private final Gson gson;

    public Z() {
        this(new GsonBuilder().setFieldNamingStrategy(NAMES).create());
    }

    Z(Gson gson) {
        this.gson = gson;
    }

    /** fromJson(String, Class) */
    public Object ॱ(String json, Class<?> type) {
        return gson.fromJson(json, type);
    }

    /** toJson(Object, Type) */
    public String ˋ(Object src, Type type) {
        return gson.toJson(src, type);
    }

    /** toJson(JsonElement) */
    public String ˊ(S element) {
        return gson.toJson(element.element);
    }

    /** toJson(Object, Type, JsonWriter) into a tree */
    public void ˋ(Object src, Type type, aj writer) {
        writer.result = new S(gson.toJsonTree(src, type));
    }
}
