/*
 * Search scopes; parse maps code 1 to GLOBAL, 2 to PARTIAL and every other int, including 0 and
 * negatives, to PERSONAL.
 */
package com.netease.ndir.common.search;

public enum SearchType {
    PERSONAL,
    GLOBAL,
    PARTIAL;

    public static SearchType parse(int sType) {
        switch (sType) {
            case 1:
                return GLOBAL;
            case 2:
                return PARTIAL;
            default:
                return PERSONAL;
        }
    }
}
