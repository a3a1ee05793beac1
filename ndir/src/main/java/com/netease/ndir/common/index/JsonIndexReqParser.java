/*
 * Turns a JSON document into an IndexRequest and fits its fields to a runtime schema. The shared
 * converter fills the request first. Then each field the schema lacks is dropped, and each
 * remaining value is converted in place to its schema type.
 */
package com.netease.ndir.common.index;

import com.netease.ndir.common.schema.FieldSchema;
import com.netease.ndir.common.schema.RuntimeIndexSchema;
import com.netease.ndir.common.util.FieldValueUtil;
import com.netease.ndir.common.util.IJsonConv;
import com.netease.ndir.common.util.JacksonConv;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

/***************************************************
 * 
 *  Doc Index Request Parser From Json
 *
 **************************************************/
public class JsonIndexReqParser {

    /**
     * One converter shared by every parser instance.
     */
    private static final IJsonConv jsonConv = JacksonConv.getDefaultInstance();
    private final RuntimeIndexSchema<?> schema;

    public JsonIndexReqParser(RuntimeIndexSchema<?> schema) {
        this.schema = schema;
    }

    /**
     * 
     * parser index request document with json format 
     * 
     * @param json
     * @return
     * @throws IOException 
     */
    public IndexRequest parse(String json) throws IOException {
        // Try parse json to Java IndexRequest Object
        IndexRequest ret = jsonConv.fromJson(json, IndexRequest.class);
        // Entries are dropped through the iterator, because removing from the map directly during
        // this walk would make the next step throw ConcurrentModificationException on a HashMap.
        Iterator<Map.Entry<String, Object>> iter = ret.iterDataValue();
        while (iter.hasNext()) {
            Map.Entry<String, Object> entry = iter.next();
            Object value = entry.getValue();
            // If schema doesn't contain field
            FieldSchema field = schema.getField(entry.getKey());
            // With a schema holding only "title", input fields title and foo leave just title.
            if (field == null) {
                iter.remove();
                continue;
            }
            // setValue writes the converted value back into the same entry, so no new map is
            // built.
            entry.setValue(FieldValueUtil.convertFieldType(value, field.getType()));
        }
        return ret;
    }
}
