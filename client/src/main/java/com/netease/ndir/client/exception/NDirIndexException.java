/*
 * Index error that builds on the shared NDir exception and its response code, and can also carry
 * one code-and-message pair per sub-result. Its message appends the sub-result list, so callers
 * see each detail.
 */
package com.netease.ndir.client.exception;

import com.netease.ndir.common.ResponseCode;
import com.netease.ndir.common.exception.NDirException;

import java.util.List;

public class NDirIndexException extends NDirException {
    private static final long serialVersionUID = 2882082798484219436L;
    
    /**
     * Stays null when the two-argument constructor is used, and getMessage then appends the text
     * null.
     */
    private List<SubResult> subResult;
    
    /**
     * Immutable pair of a response code and message for one part of the indexing result.
     */
    public static class SubResult {
        private final ResponseCode code;
        private final String message;
        
        public SubResult(ResponseCode code, String message) {
            super();
            this.code = code;
            this.message = message;
        }

        public ResponseCode getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return "SubResult [code=" + code + ", message=" + message + "]";
        }
    }

    public NDirIndexException(ResponseCode resCode, String msg) {
        super(resCode, msg);
    }

    public NDirIndexException(ResponseCode resCode, String msg, List<SubResult> subResCode) {
        super(resCode, msg);
        this.subResult = subResCode;
    }

    public List<SubResult> getSubResult() {
        return subResult;
    }

    @Override
    public String getMessage() {
        // Relies on List.toString and SubResult.toString, giving for example "msg the detail
        // message:[SubResult [code=X, message=y]]".
        return super.getMessage() + " the detail message:" + subResult;
    }
}
