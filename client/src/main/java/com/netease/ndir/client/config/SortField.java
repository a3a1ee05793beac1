/*
 * Holds one sort key: a field name and whether to sort it in descending order, as passed to
 * SearchConfig.setSortFields.
 */
package com.netease.ndir.client.config;

/**
 * 
 * @Description 排序字段
 * 
 */
public class SortField {

    private String field;

    private boolean isDesc;

    public SortField(String field, boolean isDesc) {
        super();
        this.field = field;
        this.isDesc = isDesc;
    }

    public String getField() {
        return field;
    }

    public boolean isDesc() {
        return isDesc;
    }
}
