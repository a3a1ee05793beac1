/*
 * Enumerates the status codes used for responses, each pairing a numeric code with a message;
 * fromInt turns a number back into a constant, and NDirException carries one.
 */
package com.netease.ndir.common;

public enum ResponseCode {
    OK(200, "OK"),
    NOT_MODIFY(201, "Not modify"),
    NOT_DETAIL(202, " Need Result Details"),

    PARAMETER(400, "Illegal parameter"),
    FORBIDDENT(403, "Forbiddent operation"),

    UNKNOWN(500, "Unknown exception"),
    NOT_IMPLEMENT(501, "Operation not implememt"),

    // Extra exception
    DAO(550, "DAO exception"),
    NOT_EXIST(551, "Target not exist"),
    POS_ILLEGAL(552, "Position illegal"),
    ALREADY_EXIST(553, "Target already existed"),
    FORWARD_TIMEOUT(554, "Dispatcher TimeOut"),
    BUFFER_OVERFLOW(555, "buffer overflow"),
    QSTR_ERROR(556, "QStr parse error"),
    BFVALUE_ERROR(557, "Balance field value error"),
    PART_DISPATCH_ERROR(558, "Meet one or more error while dispatching request");

    private int resCode;
    private String msg;

    private ResponseCode(int resCode, String msg) {
        this.resCode = resCode;
        this.msg = msg;
    }

    public int getResCode() {
        return resCode;
    }

    public String getMsg() {
        return msg;
    }

    // Unknown codes map to UNKNOWN
    public static ResponseCode fromInt(int code) {
        for (ResponseCode res : ResponseCode.values()) {
            if (res.getResCode() == code) return res;
        }
        return UNKNOWN;
    }
}
