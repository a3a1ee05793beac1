/*
 * Covers several small utilities. DailyTimerTask checks its time of day in the constructor.
 * NDirParms has typed getters that fall back to defaults. FileUtil finds resources and deletes
 * directory trees. RuntimeQueueInfoItem has a fixed print format, and ResponseCode.fromInt maps
 * unknown codes to UNKNOWN.
 */
package com.netease.ndir.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.netease.ndir.common.ResponseCode;
import com.netease.ndir.common.logqueue.RuntimeQueueInfoItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

public class UtilTest {

    /**
     * Only constructing the anonymous subclass is needed, since the time text is checked in the
     * constructor. doRun stays empty because the task is never run.
     */
    private static void assertBadTime(String time) {
        try {
            new DailyTimerTask(time) {
                @Override
                protected void doRun() {
                }
            };
            fail(time);
        } catch (IllegalArgumentException e) {
            // expected
        }
    }

    @Test
    public void dailyTimerTaskRefusesBadTimes() {
        // Refused: hour 24, minute 60, and a dash instead of a colon.
        assertBadTime("24:00");
        assertBadTime("12:60");
        assertBadTime("12-30");
        // 23:59, the latest valid time, must be accepted through the hour and minute constructor.
        new DailyTimerTask(23, 59) {
            @Override
            protected void doRun() {
            }
        };
    }

    @Test
    public void parmsReadTypedValuesOrTheDefault() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("int", "5");
        map.put("float", 1.5);
        map.put("flag", "false");
        map.put("bad", "five");
        NDirParms parms = new NDirParms(map);
        // The string "5" is parsed for both int and long, and the double 1.5 is read as both float
        // and double.
        assertEquals(Integer.valueOf(5), parms.getInt("int", 0));
        assertEquals(Long.valueOf(5), parms.getLong("int", 0L));
        assertEquals(Float.valueOf(1.5f), parms.getFloat("float", 0f));
        assertEquals(Double.valueOf(1.5), parms.getDouble("float", 0.0));
        // getStr returns the raw text. getBoolean gives false for "false" and true for "five"
        // rather than the default false. getInt falls back to its default 9 when "five" cannot be
        // parsed.
        assertEquals("five", parms.getStr("bad", null));
        assertFalse(parms.getBoolean("flag", true));
        assertTrue(parms.getBoolean("bad", false));
        assertEquals(Integer.valueOf(9), parms.getInt("bad", 9));
        // A missing key in an empty NDirParms gives the default.
        assertEquals(Long.valueOf(8), new NDirParms().getLong("missing", 8L));
    }

    @Test
    public void fileUtilFindsResourcesAndDeletesTrees() throws Exception {
        // Paths with the RESOURCE prefix resolve through the classpath. FileUtil's own compiled
        // class is used as a resource known to exist.
        assertTrue(FileUtil.getFile(FileUtil.RESOURCE + "com/netease/ndir/common/util/FileUtil.class").isFile());
        // A missing resource, a missing plain path and an empty path each raise
        // FileNotFoundException.
        for (String path : new String[] { FileUtil.RESOURCE + "no/such/file", "no/such/file", "" }) {
            try {
                FileUtil.getFile(path);
                fail(path);
            } catch (FileNotFoundException e) {
                // expected
            }
        }
        // The temporary directory is made non-empty with a nested file. delDirFile must remove it
        // with all its contents and return true.
        File dir = Files.createTempDirectory("tree").toFile();
        assertTrue(new File(dir, "a/b").mkdirs());
        assertTrue(new File(dir, "a/b/c.txt").createNewFile());
        assertTrue(FileUtil.delDirFile(dir));
        assertFalse(dir.exists());
    }

    @Test
    public void queueInfoListsEachReaderAndUnknownCodesAreUnknown() {
        RuntimeQueueInfoItem item = new RuntimeQueueInfoItem(9);
        // A TreeMap keeps readers in key order, which the exact expected string depends on.
        Map<Integer, Integer> readers = new TreeMap<Integer, Integer>();
        readers.put(1, 3);
        readers.put(2, 0);
        item.setReaderInfo(readers);
        assertEquals("logQueue size : 9\nReader info : \ncid : 1, un read logs size : 3\ncid : 2, un read logs size : 0",
                item.toPrint());
        // 556 maps to QSTR_ERROR, and a code with no mapping, 999, maps to UNKNOWN.
        assertEquals(ResponseCode.QSTR_ERROR, ResponseCode.fromInt(556));
        assertEquals(ResponseCode.UNKNOWN, ResponseCode.fromInt(999));
    }
}
