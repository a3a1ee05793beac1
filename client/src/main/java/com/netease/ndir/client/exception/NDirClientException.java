/*
 * Checked exception for client-side failures, built from a message, a cause, or both.
 */
package com.netease.ndir.client.exception;

public class NDirClientException extends Exception {

    private static final long serialVersionUID = -8300266546064747285L;

    public NDirClientException(String msg) {
        super(msg);
    }
    
    public NDirClientException(Throwable cause) {
        super(cause);
    }
    
    public NDirClientException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
