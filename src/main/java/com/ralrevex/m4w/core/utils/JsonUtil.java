package com.ralrevex.m4w.core.utils;

import com.google.gson.Gson;

/**
 * JSON utils
 */
public class JsonUtil {

    /**
     * Json to string
     * @param object json model instance
     * @return string representation of json model instance
     */
    public static String jsonToString(Object object) {
        return new Gson().toJson(object);
    }

    /**
     * Parses JSON text into classType, despite the name. A fresh Gson is built per call.
     */
    public static <T> T stringToJson(String json, Class<T> classType) {
        return new Gson().<T>fromJson(json, classType);
    }
}
