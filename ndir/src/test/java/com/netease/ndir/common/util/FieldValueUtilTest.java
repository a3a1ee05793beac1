/*
 * Tests FieldValueUtil.convertFieldType, compareTo and validate, and the NDirScoreDocView getters
 * built on them. Conversion parses strings and widens or narrows numbers when no fraction is lost.
 * It refuses mismatched kinds with IllegalArgumentException and passes null through. compareTo
 * converts to the field type before ordering. validate checks the exact Java class. The doc view's
 * checked getters refuse lossy reads, while its Unsafe variants truncate.
 */
package com.netease.ndir.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.netease.ndir.common.schema.FieldType;
import com.netease.ndir.common.search.NDirScoreDocView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class FieldValueUtilTest {

    /**
     * Expects IllegalArgumentException; the failure message names the value and the type that were
     * wrongly accepted.
     */
    private static void assertRefused(Object value, FieldType type) {
        try {
            FieldValueUtil.convertFieldType(value, type);
            fail(value + " as " + type);
        } catch (IllegalArgumentException e) {
            // expected
        }
    }

    @Test
    public void valuesConvertToEachType() {
        // "12" is parsed to Integer 12, int 12 is widened to Long 12, and double 1.5 becomes Float
        // 1.5.
        assertEquals(12, FieldValueUtil.convertFieldType("12", FieldType.INT));
        assertEquals(12L, FieldValueUtil.convertFieldType(12, FieldType.LONG));
        assertEquals(1.5f, FieldValueUtil.convertFieldType(1.5, FieldType.FLOAT));
        assertEquals(1.5, FieldValueUtil.convertFieldType("1.5", FieldType.DOUBLE));
        assertEquals("x", FieldValueUtil.convertFieldType("x", FieldType.STRING));
        // "t" is read as true and "0" as false; "yes" is refused further down.
        assertEquals(true, FieldValueUtil.convertFieldType("t", FieldType.BOOLEAN));
        assertEquals(false, FieldValueUtil.convertFieldType("0", FieldType.BOOLEAN));
        assertEquals(true, FieldValueUtil.convertFieldType(Boolean.TRUE, FieldType.BOOLEAN));
        // A null value converts to null for any type instead of failing.
        assertEquals(null, FieldValueUtil.convertFieldType(null, FieldType.INT));
        // Refused: 1.5 loses its fraction as INT. A float 2.0 is not accepted for LONG even though
        // it is whole. An int is not turned into STRING, and a boolean is not a number.
        assertRefused(1.5, FieldType.INT);
        assertRefused(2.0f, FieldType.LONG);
        assertRefused(3, FieldType.STRING);
        assertRefused("yes", FieldType.BOOLEAN);
        assertRefused(true, FieldType.INT);
    }

    @Test
    public void compareAndValidate() {
        // null sorts before any value, and two nulls are equal.
        assertEquals(0, FieldValueUtil.compareTo(null, null, FieldType.INT));
        assertEquals(-1, FieldValueUtil.compareTo(null, 1, FieldType.INT));
        assertEquals(1, FieldValueUtil.compareTo(1, null, FieldType.INT));
        // As INT, "9" becomes 9 and is below 10. As STRING, "9" sorts after "10" character by
        // character.
        assertTrue(FieldValueUtil.compareTo("9", 10, FieldType.INT) < 0);
        assertTrue(FieldValueUtil.compareTo("9", "10", FieldType.STRING) > 0);
        // validate accepts only the exact class: Long is not valid for INT and String is not valid
        // for LONG.
        assertTrue(FieldValueUtil.validate(1, FieldType.INT));
        assertFalse(FieldValueUtil.validate(1L, FieldType.INT));
        assertFalse(FieldValueUtil.validate("1", FieldType.LONG));
    }

    @Test
    public void scoreDocViewGettersConvertOrRefuse() {
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("price", 2.75);
        fields.put("id", 3);
        NDirScoreDocView doc = new NDirScoreDocView();
        doc.setFields(fields);
        // Integer 3 is read as Long 3, and Double 2.75 as Float 2.75.
        assertEquals(Long.valueOf(3), doc.getLong("id"));
        assertEquals(Float.valueOf(2.75f), doc.getFloat("price"));
        try {
            // getInt refuses 2.75 because of its fraction; getIntUnsafe and getLongUnSafe truncate
            // it to 2.
            doc.getInt("price");
            fail("a double read as int");
        } catch (IllegalArgumentException e) {
            // expected
        }
        assertEquals(Integer.valueOf(2), doc.getIntUnsafe("price"));
        assertEquals(Long.valueOf(2), doc.getLongUnSafe("price"));
    }
}
