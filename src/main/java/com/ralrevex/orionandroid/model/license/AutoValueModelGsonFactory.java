package com.ralrevex.orionandroid.model.license;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Hands Gson the type adapter that a value class declares as {@code static typeAdapter(Gson)},
 * found on the class or on the first of its superclasses that has one, so that an AutoValue_
 * implementation is written through its model's adapter. Other types are left to Gson.
 */
public final class AutoValueModelGsonFactory implements TypeAdapterFactory {

    private AutoValueModelGsonFactory() {
    }

    public static TypeAdapterFactory create() {
        return new AutoValueModelGsonFactory();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        for (Class<?> clazz = type.getRawType(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            Method method;
            try {
                method = clazz.getDeclaredMethod("typeAdapter", Gson.class);
            } catch (NoSuchMethodException e) {
                continue;
            }
            if (!Modifier.isStatic(method.getModifiers()) || !TypeAdapter.class.isAssignableFrom(method.getReturnType())) {
                continue;
            }
            try {
                method.setAccessible(true);
                return (TypeAdapter<T>) method.invoke(null, gson);
            } catch (ReflectiveOperationException e) {
                throw new JsonIOException("No type adapter from " + clazz.getName(), e);
            }
        }
        return null;
    }
}
