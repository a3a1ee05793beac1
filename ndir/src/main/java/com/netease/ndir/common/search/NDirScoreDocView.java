/*
 * Holds one search hit as a mutable bean: its score, a map of stored field values by name, the
 * sort values, an optional pid and an optional NDirExplain. Each typed getter goes through
 * getField, which passes the raw map value to FieldValueUtil.convertFieldType with the wanted
 * FieldType and casts the result. The Unsafe variants add a fallback for floating-point values.
 * setFields must be given a non-null map before getFieldNames, getField, any typed getter or
 * putValue is used, since they read the map directly.
 */
package com.netease.ndir.common.search;

import com.netease.ndir.common.schema.FieldType;
import com.netease.ndir.common.search.explain.NDirExplain;
import com.netease.ndir.common.util.FieldValueUtil;

import java.util.Collection;
import java.util.Map;

public class NDirScoreDocView {
    private float score;
    private Map<String, Object> fields;
    private Object[] sortValues;
    private Integer pid;
    private NDirExplain explain;

    public NDirExplain getExplain() {
        return explain;
    }

    public void setExplain(NDirExplain explain) {
        this.explain = explain;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    @Deprecated
    public Map<String, Object> getFields() {
        return fields;
    }

    public Collection<String> getFieldNames() {
        return fields.keySet();
    }

    public void setFields(Map<String, Object> fields) {
        this.fields = fields;
    }

    public Object[] getSortValues() {
        return sortValues;
    }

    public void setSortValues(Object[] sortValues) {
        this.sortValues = sortValues;
    }

    /**
     * Returns -1 when no pid was set, because the stored Integer may be null and unboxing it would
     * throw.
     */
    public int getPid() {
        if (pid == null)
            return -1;
        return pid;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    public Long getLong(String key) {
        return (Long) getField(key, FieldType.LONG);
    }

    public Integer getInt(String key) {
        return (Integer) getField(key, FieldType.INT);
    }

    /**
     * Falls back only when getInt throws IllegalArgumentException: a stored Double or Float is
     * truncated toward zero, so 3.9 gives 3 and -3.9 gives -3, and any other stored value rethrows
     * the original exception.
     */
    public Integer getIntUnsafe(String key) {
        try {
            return getInt(key);
        } catch (IllegalArgumentException e) {
            Object value = fields.get(key);
            if (value instanceof Double) {
                return ((Double) value).intValue();
            } else if (value instanceof Float) {
                return ((Float) value).intValue();
            }
            throw e;
        }
    }

    /**
     * Same fallback as getIntUnsafe but yields a long, so a stored Double 2.5E10 gives
     * 25000000000.
     */
    public Long getLongUnSafe(String key) {
        try {
            return getLong(key);
        } catch (IllegalArgumentException e) {
            Object value = fields.get(key);
            if (value instanceof Double) {
                return ((Double) value).longValue();
            } else if (value instanceof Float) {
                return ((Float) value).longValue();
            }
            throw e;
        }
    }

    public Float getFloat(String key) {
        return (Float) getField(key, FieldType.FLOAT);
    }

    public Double getDouble(String key) {
        return (Double) getField(key, FieldType.DOUBLE);
    }

    public Boolean getBoolean(String key) {
        return (Boolean) getField(key, FieldType.BOOLEAN);
    }

    public String getString(String key) {
        return (String) getField(key, FieldType.STRING);
    }

    public Object getField(String key, FieldType type) {
        return FieldValueUtil.convertFieldType(fields.get(key), type);
    }

    /**
     * Writes into the very map handed to setFields, so the caller's map sees the new entry.
     */
    public void putValue(String key, Object value) {
        fields.put(key, value);
    }
}
