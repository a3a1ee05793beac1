/*
 * Tests compilePopScoreClass, which compiles the Java source carried by a PopScoreConfig against
 * the given classpath, loads the class named there and returns an IMultiPopScoreFunction. A class
 * extending BasePopScoreFunction comes back wrapped in DefaultMultiPopScoreFunction. That wrapper
 * gives the function for a null type and null for any other type name. A class that already
 * implements IMultiPopScoreFunction is returned unwrapped. A missing class name, source that fails
 * to compile and a class of neither kind each raise a different exception.
 */
package com.netease.ndir.common.popscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.netease.ndir.common.schema.PopScoreConfig;
import com.netease.ndir.common.schema.PopScoreType;

import java.io.File;
import java.io.IOException;

import org.junit.Test;

public class PopScoreFuncLoaderTest {
    // the module's compiled main classes, as the server hands in its own classpath
    private static final File[] CLASSPATH = { new File("target/classes") };

    /**
     * Compiles with the name "test" and FLOAT as the pop score type for every case.
     */
    private static IMultiPopScoreFunction compile(String className, String source) throws Exception {
        return PopScoreFuncLoader.compilePopScoreClass("test",
                new PopScoreConfig(className, source, PopScoreType.FLOAT), CLASSPATH);
    }

    @Test
    public void baseFunctionIsCompiledLoadedAndWrapped() throws Exception {
        IMultiPopScoreFunction multi = compile("DoubleDoc",
                "import java.util.List;\n"
                + "import com.netease.ndir.common.popscore.*;\n"
                + "public class DoubleDoc extends BasePopScoreFunction {\n"
                + "  public float popScore(int docId, List<IDocValues> values) { return docId * 2f; }\n"
                + "}");
        assertTrue(multi instanceof DefaultMultiPopScoreFunction);
        IPopScoreFunction func = multi.getPopScoreFunction(null);
        // The compiled popScore doubles the document id, so doc 3 gives 6.
        assertEquals(6f, func.popScore(3, null), 0f);
        // With text score 1 and pop score 6 the test expects 7, the sum of the two.
        assertEquals(7f, func.score(3, 1f, func.popScore(3, null)), 0f);
        assertNull(multi.getPopScoreFunction("other"));
    }

    @Test
    public void multiFunctionIsReturnedAsItIs() throws Exception {
        IMultiPopScoreFunction multi = compile("ByType",
                "import com.netease.ndir.common.popscore.*;\n"
                + "public class ByType implements IMultiPopScoreFunction {\n"
                + "  public IPopScoreFunction getPopScoreFunction(String type) { return null; }\n"
                + "}");
        assertTrue(multi.getClass().getName().endsWith(".ByType"));
    }

    @Test
    public void badConfigsRaise() throws Exception {
        try {
            // Both the class name and the type are null; this must fail with
            // IllegalArgumentException before any compiling.
            PopScoreFuncLoader.compilePopScoreClass("test", new PopScoreConfig(null, "class A {}", null), CLASSPATH);
            fail("no class name");
        } catch (IllegalArgumentException e) {
            // expected
        }
        try {
            // A syntax error surfaces as an IOException whose message is exactly "Java compile
            // error".
            compile("Broken", "public class Broken { int x = ; }");
            fail("compiled broken source");
        } catch (IOException e) {
            assertEquals("Java compile error", e.getMessage());
        }
        try {
            // A class that compiles but is neither kind must fail with ClassCastException, and its
            // message must name the class.
            compile("Plain", "public class Plain { }");
            fail("accepted a class of neither type");
        } catch (ClassCastException e) {
            assertTrue(e.getMessage().contains("Plain"));
        }
    }
}
