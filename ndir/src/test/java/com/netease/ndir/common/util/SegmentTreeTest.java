/*
 * Tests SegmentTree, which maps inclusive integer ranges to values. A later set overwrites the
 * overlapping part of earlier ranges, and deletes cut holes. The iterator yields maximal ranges in
 * ascending order, with adjacent equal values merged. reverse groups the ranges by value. encode
 * and decode turn a tree into a map from value to text like "1-4,6-11" and back. SegmentRange has
 * its own list encoding for that text.
 */
package com.netease.ndir.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SegmentTreeTest {

    /**
     * Renders each range through its toString, which is "start-end" or a single number, followed
     * by "=" and the value.
     */
    private static List<String> walk(SegmentTree<String> tree) {
        List<String> ret = new ArrayList<String>();
        SegmentTree.SegmentTreeIterator<String> iter = tree.iterator();
        while (iter.hasNext()) {
            SegmentTree.SegmentRangeValue<String> range = iter.next();
            ret.add(range + "=" + range.getValue());
        }
        return ret;
    }

    @Test
    public void rangesSetDeletedReversedEncodedAndDecoded() {
        SegmentTree<String> tree = new SegmentTree<String>();
        tree.setSegmentValue(1, 11, "A");
        tree.setSegmentValue(12, 20, "B");
        // C over 15 to 30 overwrites B from 15, leaving B on 12 to 14, as the two lookups that
        // follow check.
        tree.setSegmentValue(15, 30, "C");
        assertEquals("B", tree.getSegmentValue(14));
        assertEquals("C", tree.getSegmentValue(15));
        assertNull(tree.getSegmentValue(31));
        // Deleting point 5 splits A into 1-4 and 6-11. Deleting 20 to 25 cuts C into 15-19 and
        // 26-30.
        tree.delSegmentNode(5);
        tree.delSegmentRange(20, 25);
        assertNull(tree.getSegmentValue(5));
        assertEquals(Arrays.asList("1-4=A", "6-11=A", "12-14=B", "15-19=C", "26-30=C"), walk(tree));

        // Each value's ranges come in ascending order, here A as 1-4 then 6-11.
        Map<String, List<SegmentRange>> reversed = tree.reverse();
        assertEquals(Arrays.asList(new SegmentRange(1, 4), new SegmentRange(6, 11)), reversed.get("A"));
        Map<String, String> expected = new HashMap<String, String>();
        expected.put("A", "1-4,6-11");
        expected.put("B", "12-14");
        expected.put("C", "15-19,26-30");
        assertEquals(expected, SegmentTree.encode(tree));
        // Decoding the encoded map rebuilds the same ranges in the same order.
        assertEquals(walk(tree), walk(SegmentTree.decode(expected)));
    }

    @Test
    public void singleNodesAndBadRanges() {
        SegmentTree<String> tree = new SegmentTree<String>();
        tree.setSegmentValue(3, "A");
        // Setting adjacent points 3 and 4 to the same value gives one range, 3-4.
        tree.setSegmentValue(4, "A");
        assertEquals(Arrays.asList("3-4=A"), walk(tree));
        tree.delSegmentNode(3);
        // After 3 is deleted only point 4 remains, and a single point is encoded without a dash.
        assertEquals("4", SegmentTree.encode(tree).get("A"));
        try {
            // An end below the start must raise IllegalArgumentException.
            tree.setSegmentValue(5, 3, "B");
            fail("end before start");
        } catch (IllegalArgumentException e) {
            // expected
        }
    }

    @Test
    public void deletesPastTheEndAndOfEverythingLeaveATreeThatReadsAndSets() {
        SegmentTree<String> tree = new SegmentTree<String>();
        tree.setSegmentValue(1, 10, "A");
        // A delete that runs past the last range trims A to 1-4 and does not fail.
        tree.delSegmentRange(5, 20);
        assertEquals(Arrays.asList("1-4=A"), walk(tree));
        tree.setSegmentValue(8, 9, "B");
        assertEquals(Arrays.asList("1-4=A", "8-9=B"), walk(tree));
        // Deleting every range leaves an empty tree that still accepts new ranges, including one
        // starting at 0.
        tree.delSegmentRange(1, 10);
        assertEquals(new ArrayList<String>(), walk(tree));
        tree.setSegmentValue(0, 5, "B");
        assertEquals(Arrays.asList("0-5=B"), walk(tree));
    }

    @Test
    public void segmentRangeListEncodesAndDecodes() {
        // "1-3,5" decodes to the range 1 to 3 and the single point 5, and encodes back to the same
        // text. An empty list encodes to an empty string.
        List<SegmentRange> ranges = SegmentRange.decodeSegmentList("1-3,5");
        assertEquals(Arrays.asList(new SegmentRange(1, 3), new SegmentRange(5)), ranges);
        assertEquals("1-3,5", SegmentRange.encodeSegmentList(ranges));
        assertEquals("", SegmentRange.encodeSegmentList(new ArrayList<SegmentRange>()));
    }
}
