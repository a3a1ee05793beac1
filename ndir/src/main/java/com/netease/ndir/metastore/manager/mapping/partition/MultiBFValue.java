/*
 * Equality and hash come from the list, so order counts: [a, b] and [b, a] differ, and equal lists
 * fall in the same partition bucket.
 */
package com.netease.ndir.metastore.manager.mapping.partition;

import java.util.List;

/**
 * The values of several balance fields, taken as one
 */
public class MultiBFValue {
    private final List<Object> values;

    public MultiBFValue(List<Object> values) {
        this.values = values;
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof MultiBFValue && values.equals(((MultiBFValue) obj).values);
    }
}
