package com.symevan.utils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JsonUtil {
    private static final Gson GSON = new Gson();

    /**
     * A modifiable list of the array's elements.
     */
    public static <T> List<T> parseList(String json, Class<T[]> arrayType) {
        T[] items = GSON.fromJson(json, arrayType);
        return items == null ? new ArrayList<T>() : new ArrayList<>(Arrays.asList(items));
    }

    public static String format(Object value) {
        return GSON.toJson(value);
    }
}
