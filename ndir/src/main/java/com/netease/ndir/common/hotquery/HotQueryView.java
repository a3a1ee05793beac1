/*
 * Plain holder of a query string and its count; NDirSearchClientTest reads them as pairs such as
 * apple:2.
 */
package com.netease.ndir.common.hotquery;

/**
 * One hot query and how often it was searched
 */
public class HotQueryView {

    private String query;
    private long num;

    public HotQueryView() {
    }

    public HotQueryView(String query, long num) {
        this.query = query;
        this.num = num;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public long getNum() {
        return num;
    }

    public void setNum(long num) {
        this.num = num;
    }
}
