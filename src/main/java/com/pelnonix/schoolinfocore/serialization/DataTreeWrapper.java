/*
 * Describes DataTree of one node class as a runtime ParameterizedType, because a class literal
 * cannot carry a type argument.
 */
package com.pelnonix.schoolinfocore.serialization;

import com.pelnonix.schoolinfocore.model.dto.v2.DataTree;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The type DataTree&lt;T&gt; for Gson, so that the tree's items are read as the given node class.
 */
public class DataTreeWrapper<T> implements ParameterizedType {

    private final Class<T> clazz;

    public DataTreeWrapper(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public Type[] getActualTypeArguments() {
        // A new array is built on each call, so a caller that changes the returned array does not
        // change the stored argument.
        return new Type[]{clazz};
    }

    @Override
    public Type getRawType() {
        return DataTree.class;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }
}
