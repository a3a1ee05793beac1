/*
 * Kinds of index change a request can carry: add, update or delete.
 */
package com.netease.ndir.common.index;

public enum IndexOperation {
    ADD,
    UPDATE,
    DELETE
    
}
