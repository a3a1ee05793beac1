package com.netease.ndir.common;

/**
 * The reply envelope of every service call: a code, a message and the result
 */
public class ResponseView<T> {
    /**
     * A reply without a code parses as 0.
     */
    private int code;
    private String message;
    private T result;

    /**
     * The JSON adaptors need a no-argument constructor to create the envelope before setting its
     * fields.
     */
    public ResponseView() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
