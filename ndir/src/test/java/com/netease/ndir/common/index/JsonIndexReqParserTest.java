/*
 * Tests that the JSON index request parser reads the operation and converts each data field to the
 * type its schema gives. Fields the schema does not know are left out of the data map. A value
 * that cannot take its field's type raises IllegalArgumentException. The parser is built over a
 * schema with one field for every FieldType, so each type is covered whether the value comes as a
 * JSON string or as a JSON number or boolean.
 */
package com.netease.ndir.common.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.netease.ndir.common.schema.FieldSchema;
import com.netease.ndir.common.schema.FieldType;
import com.netease.ndir.common.schema.IndexSchema;
import com.netease.ndir.common.schema.RuntimeIndexSchema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class JsonIndexReqParserTest {

    /**
     * Builds a fresh parser on each call. Each field is named by its FieldType name in lower case,
     * which is why the JSON keys are "int", "long", "float" and so on.
     */
    private static JsonIndexReqParser parser() {
        IndexSchema schema = new IndexSchema();
        schema.setFields(new ArrayList<FieldSchema>());
        for (FieldType type : FieldType.values()) {
            schema.getFields().add(new FieldSchema(type.name().toLowerCase(), type, true, true, false));
        }
        return new JsonIndexReqParser(new RuntimeIndexSchema<Object>(schema));
    }

    @Test
    public void valuesAreTypedByTheSchemaAndUnknownFieldsDropped() throws Exception {
        Map<String, Object> expected = new HashMap<String, Object>();
        expected.put("int", 5);
        expected.put("long", 7L);
        expected.put("float", 1.5f);
        expected.put("double", 2.0);
        expected.put("boolean", true);
        expected.put("string", "red apple");

        IndexRequest fromStrings = parser().parse("{\"op\":\"ADD\",\"dataFields\":{\"int\":\"5\",\"long\":\"7\","
                + "\"float\":\"1.5\",\"double\":\"2\",\"boolean\":\"true\",\"string\":\"red apple\",\"color\":\"red\"}}");
        assertEquals(IndexOperation.ADD, fromStrings.getOp());
        // HashMap equality compares boxed values with equals, so this also checks the value
        // classes: Integer 5, Long 7, Float 1.5, Double 2.0, Boolean true. The key "color" is not
        // in the schema and must not appear.
        assertEquals(expected, fromStrings.getDataMap());

        // The same expected map must come from bare numbers. The integer 2 has to become Double
        // 2.0, and 1 has to become Boolean true.
        IndexRequest fromNumbers = parser().parse("{\"op\":\"UPDATE\",\"dataFields\":{\"int\":5,\"long\":7,"
                + "\"float\":1.5,\"double\":2,\"boolean\":1,\"string\":\"red apple\"}}");
        assertEquals(IndexOperation.UPDATE, fromNumbers.getOp());
        assertEquals(expected, fromNumbers.getDataMap());
    }

    @Test
    public void valueThatDoesNotFitItsTypeRaises() throws Exception {
        // Each document has a value that does not fit its field: 1.5 has a fraction for int,
        // "seven" is not a number for long, and "maybe" is not a boolean.
        for (String doc : new String[] { "{\"int\":1.5}", "{\"long\":\"seven\"}", "{\"boolean\":\"maybe\"}" }) {
            try {
                parser().parse("{\"op\":\"ADD\",\"dataFields\":" + doc + "}");
                fail(doc);
            } catch (IllegalArgumentException e) {
                // expected
            }
        }
    }
}
