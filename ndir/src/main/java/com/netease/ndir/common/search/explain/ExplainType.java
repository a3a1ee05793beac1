/*
 * Kinds of per-field score in a parsed explanation, each with a short label.
 */
package com.netease.ndir.common.search.explain;

public enum ExplainType {
    ConstantScore("const"),
    VectorScore("vector");
    private final String type;

    ExplainType(String type) {
        this.type = type;
    }
}
