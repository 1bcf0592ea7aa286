package com.valdanix.tool.httpclient;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Captures a full generic type, e.g. {@code new ParameterizedTypeReference<Result<List<Foo>>>(){}},
 * so that {@link VtxHttpClient} can decode a response body into it.
 */
public abstract class ParameterizedTypeReference<T> {

    private final Type type;

    protected ParameterizedTypeReference() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalArgumentException("ParameterizedTypeReference must be created with a type argument, "
                    + "as an anonymous subclass: new ParameterizedTypeReference<Foo>() {}");
        }
        this.type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
