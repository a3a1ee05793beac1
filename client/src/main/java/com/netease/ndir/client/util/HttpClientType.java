/*
 * Names two HTTP client variants by the labels under42 and up42 and parses them from text.
 */
package com.netease.ndir.client.util;

public enum HttpClientType {
    UNDER42("UNDER42"), 
    UP42("UP42");  

    private final String version;

    HttpClientType(String version) {
        this.version = version;
    }

    /**
     * Accepts only the exact lowercase labels; "UP42" or any other value throws RuntimeException,
     * and null throws NullPointerException.
     */
    public static HttpClientType fromString(String value) {
        if (value.equals("under42")) {
            return UNDER42;
        } else if(value.equals("up42")){
        	return UP42;
        } else {
            throw new RuntimeException("Invalid string value for conversion to EMetaType");
        }
    }
}
