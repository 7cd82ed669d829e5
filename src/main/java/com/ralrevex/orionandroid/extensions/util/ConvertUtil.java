package com.ralrevex.orionandroid.extensions.util;

import com.ralrevex.orionandroid.extensions.common.IFunction;

import java.util.ArrayList;
import java.util.List;

public final class ConvertUtil {

    private ConvertUtil() {
    }

    /**
     * Maps each item in order; a null list gives an empty one.
     */
    public static <T, R> List<R> convertList(final List<? extends T> values, final IFunction<T, R> converter) {
        final List<R> result = new ArrayList<>();
        if (values != null) {
            for (final T value : values) {
                result.add(converter.apply(value));
            }
        }
        return result;
    }
}
