/*
 * Holds a document's fields as a name-to-value map, converting each value on insertion through
 * FieldValueUtil by its declared type. The live map is handed out by getDataMap and iterDataValue,
 * so callers such as JsonIndexReqParser edit it in place, and subclasses can swap it whole.
 */
package com.netease.ndir.common.index;

import com.netease.ndir.common.schema.FieldType;
import com.netease.ndir.common.util.FieldValueUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class IndexDocRequest {

    private Map<String, Object> dataFields = new HashMap<String, Object>();

    /**
     * If conversion throws, put is never reached and the map is unchanged; a repeated field name
     * replaces the earlier value.
     */
    public void setDataValue(String field, Object value, FieldType type) throws ClassCastException {
        dataFields.put(field, FieldValueUtil.convertFieldType(value, type));
    }

    public Object getDataField(String field) {
        return dataFields.get(field);
    }

    public Iterator<Map.Entry<String, Object>> iterDataValue() {
        return dataFields.entrySet().iterator();
    }

    public Map<String, Object> getDataMap() {
        return dataFields;
    }

    protected void setDataFields(Map<String, Object> dataFields) {
        this.dataFields = dataFields;
    }

    @Override
    public String toString() {
        return "IndexDocRequest [dataFields=" + dataFields + "]";
    }

}
