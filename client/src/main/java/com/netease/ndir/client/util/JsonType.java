/*
 * Names the three supported JSON libraries: Jackson, fastjson and Gson.
 */
package com.netease.ndir.client.util;

public enum JsonType {
    JACKSON("JACKSON"), 
    FASTJSON("FASTJSON"),
    GSON("GSON"); 

    private final String type;

    JsonType(String type) {
        this.type = type;
    }
}
