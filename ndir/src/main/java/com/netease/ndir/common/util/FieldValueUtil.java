/*
 * Converts loosely typed field values to the Java type that matches a FieldType. It also compares
 * two values after that conversion and checks whether a value already has the exact type.
 * convertFieldType handles Numbers, Booleans and Strings along separate paths and reports
 * mismatches through throwNotMatch, which always throws. compareTo relies on that conversion so
 * both sides become the same Comparable type.
 */
package com.netease.ndir.common.util;

import com.netease.ndir.common.schema.FieldType;

public class FieldValueUtil {
    /**
     * Numbers are widened or narrowed to the target type, Strings are parsed, and null passes
     * through as null.
     */
    public static Object convertFieldType(Object value, FieldType type)
            throws IllegalArgumentException {
        if (value == null)
            return null;
        if (value instanceof Number) {
            Number num = (Number) value;
            switch (type) {
            case BOOLEAN:
                // Any nonzero number gives true; for example, 0.5 gives true and 0 gives false.
                return num.intValue() != 0;
            case DOUBLE:
                return num.doubleValue();
            case FLOAT:
                return num.floatValue();
            // INT and LONG reject Float and Double inputs. For example, Double 2.5 throws for INT,
            // while Long 7 gives Integer 7 through intValue.
            case INT:
                if (num instanceof Float || num instanceof Double)
                    throwNotMatch(type, value);
                return num.intValue();
            case LONG:
                if (num instanceof Float || num instanceof Double)
                    throwNotMatch(type, value);
                return num.longValue();
            // STRING and any other target land here, so a Number is never turned into a String.
            default:
                throwNotMatch(type, value);
            }
        }// is number
        // A Boolean is accepted only for a BOOLEAN target. Any other non-String value throws on
        // the next check.
        if (type == FieldType.BOOLEAN && value instanceof Boolean) {
            return value;
        }
        if (!(value instanceof String)) {
            throwNotMatch(type, value);
        }
        String valStr = (String) value;
        switch (type) {
        case STRING:
            return valStr;
        case BOOLEAN:
            // The letter forms match case-insensitively, so "TRUE" gives true, while "yes" throws.
            if ("0".equals(valStr) || "f".equalsIgnoreCase(valStr)
                    || "false".equalsIgnoreCase(valStr)) {
                return false;
            } else if ("1".equals(valStr) || "t".equalsIgnoreCase(valStr)
                    || "true".equalsIgnoreCase(valStr)) {
                return true;
            } else {
                throwNotMatch(type, value);
                // Never reached, because throwNotMatch always throws; the method still needs a
                // return on this path.
                return null;
            }
        case INT:
            // A parse failure throws NumberFormatException, which is a subclass of
            // IllegalArgumentException, for example "12a" for INT.
            return new Integer(valStr);
        case LONG:
            return new Long(valStr);
        case DOUBLE:
            return new Double(valStr);
        case FLOAT:
            return new Float(valStr);
        default:
            throwNotMatch(type, value);
            return null;
        }
    }

    /**
     * The message includes value.getClass(), so callers must pass a non-null value, as every
     * caller here does.
     */
    private static void throwNotMatch(FieldType type, Object value) {
        throw new IllegalArgumentException(
                "Field value type not match, expect:" + type + ", actual:"
                        + value + "(" + value.getClass() + ")");
    }

    // value1,value2应该都是简单类型
    public static int compareTo(Object value1, Object value2, FieldType type)
            throws IllegalArgumentException {
        // Nulls sort before non-null values, and two nulls are equal.
        if (value1 == null) {
            if (value2 == null) {
                return 0;
            } else {
                return -1;
            }
        } else {
            if (value2 == null) {
                return 1;
            }
        }
        @SuppressWarnings("rawtypes")
        Comparable cv1 = (Comparable) FieldValueUtil.convertFieldType(value1,
                type);
        @SuppressWarnings({ "unchecked", "rawtypes" })
        Comparable cv2 = (Comparable) FieldValueUtil.convertFieldType(value2,
                type);

        // Both sides are converted to one type first, so "10" and 9 as INT compare as 10 against 9
        // and give a positive result. An input that cannot convert throws
        // IllegalArgumentException.
        return cv1.compareTo(cv2);
    }

    /**
     * This is an exact-type check with no conversion: Integer 5 fails for LONG, and a null value
     * fails every listed type.
     */
    public static boolean validate(Object value, FieldType type) {

        switch (type) {
        case BOOLEAN:
            if (!(value instanceof Boolean))
                return false;
            break;
        case DOUBLE:
            if (!(value instanceof Double))
                return false;
            break;
        case FLOAT:
            if (!(value instanceof Float))
                return false;
            break;
        case INT:
            if (!(value instanceof Integer))
                return false;
            break;
        case LONG:
            if (!(value instanceof Long))
                return false;
            break;
        case STRING:
            if (!(value instanceof String))
                return false;
            break;
        default:
            throw new IllegalArgumentException("Unknown type:" + type);
        }
        return true;
    }
}
