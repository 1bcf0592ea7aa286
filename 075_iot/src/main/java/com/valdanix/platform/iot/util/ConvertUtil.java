package com.valdanix.platform.iot.util;

import java.util.function.Supplier;

import org.modelmapper.ModelMapper;

/**
 * Copies the like-named properties of one object into a new object of another class.
 */
public final class ConvertUtil {

    private static final ModelMapper MODEL_MAPPER = new ModelMapper();

    private ConvertUtil() {
    }

    public static <T> T modelMap(Object source, Supplier<T> target) {
        T result = target.get();
        MODEL_MAPPER.map(source, result);
        return result;
    }
}
