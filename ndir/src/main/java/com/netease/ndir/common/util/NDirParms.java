/*
 * Wraps a string-keyed map of configuration values and reads entries as typed values with a
 * fallback. Each getter converts through the value's toString, so a stored Integer, the String
 * "42" or any object that prints as a number all work. A missing key or a value that fails to
 * parse yields the supplied default, and a parse failure is logged as a warning first.
 */
package com.netease.ndir.common.util;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class NDirParms {
    private static final Logger logger = Logger.getLogger(NDirParms.class);
    /**
     * Holds the caller's map itself when one is given, so later changes to that map are seen here.
     */
    private Map<String, Object> values;

    /**
     * A null map is replaced with an empty one, so every getter returns its default.
     */
    public NDirParms(Map<String, Object> map) {
        if (map == null) {
            values = new HashMap<String, Object>();
        } else {
            values = map;
        }
    }

    public NDirParms() {
        this(null);
    }

    /**
     * For example, 12 or "12" gives 12, while " 12" or "1.5" falls back to defValue with a
     * warning.
     */
    public Integer getInt(String key, Integer defValue)
            throws IllegalArgumentException {
        Object value = values.get(key);
        if (value == null) {
            return defValue;
        }
        try {
            return new Integer(value.toString());
        } catch (Throwable e) {
            logger.warn("Error parsing param", e);
            return defValue;
        }
    }


    public Long getLong(String key, Long defValue)
            throws IllegalArgumentException {
        Object value = values.get(key);
        if (value == null) {
            return defValue;
        }
        try {
            return new Long(value.toString());
        } catch (Throwable e) {
            logger.warn("Error parsing param", e);
            return defValue;
        }
    }

    /**
     * Accepts the forms Float parses, such as "1.5" or "1e3".
     */
    public Float getFloat(String key, Float defValue)
            throws IllegalArgumentException {
        Object value = values.get(key);
        if (value == null) {
            return defValue;
        }
        try {
            return new Float(value.toString());
        } catch (Throwable e) {
            logger.warn("Error parsing param", e);
            return defValue;
        }
    }

    public Double getDouble(String key, Double defValue)
            throws IllegalArgumentException {
        Object value = values.get(key);
        if (value == null) {
            return defValue;
        }
        try {
            return new Double(value.toString());
        } catch (Throwable e) {
            logger.warn("Error parsing param", e);
            return defValue;
        }
    }

    /**
     * Any non-null value is returned as its toString; the catch only covers a toString that
     * throws.
     */
    public String getStr(String key, String defValue)
            throws IllegalArgumentException {
        Object value = values.get(key);
        if (value == null) {
            return defValue;
        }
        try {
            return value.toString();
        } catch (Throwable e) {
            logger.warn("Error parsing param", e);
            return defValue;
        }
    }

    /**
     * Only "0" and "false" in any case give false; anything else, including "no" or "f", gives
     * true.
     */
    public Boolean getBoolean(String key, Boolean defValue) {
        Object value = values.get(key);
        if (value == null) {
            return defValue;
        }
        try {
            if ("0".equals(value.toString())
                    || "false".equalsIgnoreCase(value.toString())) {
                return false;
            } else {
                return true;
            }
        } catch (Throwable e) {
            logger.warn("Error parsing param", e);
            return defValue;
        }
    }
}
