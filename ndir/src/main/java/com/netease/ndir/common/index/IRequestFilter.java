/*
 * Contract for a check on one IndexRequest returning a boolean.
 */
package com.netease.ndir.common.index;

public interface IRequestFilter {
    public boolean doFilter(IndexRequest indexRequest) throws Exception;
}
