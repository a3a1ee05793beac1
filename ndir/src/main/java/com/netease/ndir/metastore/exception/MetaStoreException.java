/*
 * Checked exception that carries a metastore failure as its cause.
 */
package com.netease.ndir.metastore.exception;

public class MetaStoreException extends Exception {
    private static final long serialVersionUID = 4386236385361893851L;

    public MetaStoreException(Throwable cause) {
        super(cause);
    }
}
