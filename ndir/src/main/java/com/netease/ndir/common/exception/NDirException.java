/*
 * Checked exception that carries a ResponseCode alongside its message; constructors without a
 * message take the code's own message, and toString puts the code's name in angle brackets before
 * the usual text.
 */
package com.netease.ndir.common.exception;

import com.netease.ndir.common.ResponseCode;

public class NDirException extends Exception {
    private static final long serialVersionUID = -1842639149124589169L;

    private ResponseCode resCode;

    /**
     * A null code throws NullPointerException here, since its message is read.
     */
    public NDirException(ResponseCode resCode) {
        super(resCode.getMsg());
        this.resCode = resCode;
    }

    public NDirException(ResponseCode resCode, String msg) {
        super(msg);
        this.resCode = resCode;
    }

    public NDirException(ResponseCode resCode, Throwable cause) {
        super(resCode.getMsg(), cause);
        this.resCode = resCode;
    }

    public NDirException(ResponseCode resCode, String msg, Throwable cause) {
        super(msg, cause);
        this.resCode = resCode;
    }

    public ResponseCode getResCode() {
        return resCode;
    }

    @Override
    public String toString() {
        // For example, NDirException(ResponseCode.NOT_EXIST) prints as
        // <NOT_EXIST>com.netease.ndir.common.exception.NDirException: Target not exist.
        return "<" + resCode + ">" + super.toString();
    }

}
