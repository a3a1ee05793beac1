/*
 * Compiles Java source held in strings at run time and loads the resulting class. The constructor
 * builds a package prefix from the caller's prefix, an encoded id and a static instance counter.
 * It then clears and recreates that package's directory under the classes root of this class's
 * loader. Each updateClass call adds a package line with a new version suffix, compiles through
 * the system JavaCompiler into that root and loads the class with Class.forName, so each update
 * gives a distinct class name instead of replacing an earlier one. Compile errors are logged and
 * raised as IOException.
 */
package com.netease.ndir.common.classloader;

import com.netease.ndir.common.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.StandardLocation;
import javax.tools.ToolProvider;

import org.apache.log4j.Logger;

/**
 * a Java dynamic source compiler and load class loader
 */
public class DymContentClassLoader {
    private final static Logger logger = Logger.getLogger(DymContentClassLoader.class);

    /**
     * Shared across instances, so two loaders built with the same prefix and id still get
     * different package directories, such as .i0 and .i1.
     */
    private static AtomicInteger instanceCount = new AtomicInteger();
    private File outputPath;
    private File[] customClasspath;
    private int version;
    private String packagePrefix;
    private String className;

    /**
     * Replaces each listed punctuation character with an underscore, then collapses runs of
     * underscores, so "app-30.1" becomes "app_30_1"; null gives an empty string.
     */
    private static String encodePuid(String puid) {
        if (puid == null) {
            return "";
        }
        return puid.replaceAll("[.\\-\\\\/`~!@#$%^&*()+=\"';:?><,]", "_").replaceAll("_+", "_");
    }

    public DymContentClassLoader(String packagePrefix, String className, File... customClasspath) throws IOException {
        // Uses the JVM runtime name from the RuntimeMXBean as the id part of the package.
        this(packagePrefix, ManagementFactory.getRuntimeMXBean().getName(), className, customClasspath);
    }

    public DymContentClassLoader(String packagePrefix, String puid, String className, File... customClasspath) throws IOException {
        // For prefix "test", id "tt" and the first instance, this gives "test.ptt.i0".
        this.packagePrefix = packagePrefix + ".p" + encodePuid(puid) + ".i" + instanceCount.getAndIncrement();
        this.className = className;
        version = 0;
        // The classes root must be a file-system directory, because compiled classes are written
        // there and then looked up by Class.forName.
        URL cpURL = DymContentClassLoader.class.getClassLoader().getResource("");
        logger.debug("Detect classes path:" + cpURL);
        // A null URL makes toURI throw, and a non-hierarchical URI such as one inside a jar makes
        // new File throw; the catch reports both as IllegalArgumentException.
        try {
            outputPath = new File(cpURL.toURI());
        } catch (Exception e) {
            throw new IllegalArgumentException("Can't detect classes dir, with / to " + cpURL);
        }
        if (!outputPath.isDirectory()) {
            throw new IllegalArgumentException("Can't detect classes dir, with / to " + cpURL);
        }
        // Removes any leftover file or directory at the package path so classes from an earlier
        // run with the same prefix are gone, then recreates it empty.
        File pdir = new File(outputPath, this.packagePrefix.replace('.', '/'));
        if (pdir.isFile()) {
            pdir.delete();
        }
        if (pdir.isDirectory()) {
            FileUtil.delDir(pdir);
        }
        if (!pdir.mkdirs()) {
            throw new IOException("Can't create auto generate class dir:" + pdir);
        }
        this.customClasspath = customClasspath;
    }

    private static class JavaSourceFromString extends SimpleJavaFileObject {
        final String code;

        JavaSourceFromString(String name, String code) {
            super(URI.create("string:///" + name.replace('.', '/') +
                    Kind.SOURCE.extension), Kind.SOURCE);
            this.code = code;
        }

        @Override
        public CharSequence getCharContent(boolean ignoreEncodingErrors) {
            return code;
        }
    }

    /**
     * Compile class path: the custom entries themselves, the output root so earlier generated
     * classes resolve, and each regular .jar file found directly, not recursively, in each custom
     * directory.
     */
    private List<File> genClasspath() {
        List<File> ret = new ArrayList<File>();
        ret.addAll(Arrays.asList(customClasspath));
        ret.add(outputPath);
        /**
         * add the jar files found in the custom classpath dirs
         */
        for (File dir : customClasspath) {
            if (dir.isDirectory()) {
                for (File file : dir.listFiles()) {
                    if (file.getName().endsWith(".jar") && file.isFile()) {
                        ret.add(file);
                    }
                }
            }
        }
        return ret;
    }

    private String compileClass(String javaContent) throws IOException {
        // Version is read and then incremented, so the first compile uses .v0 and a failed compile
        // still uses up its number.
        String packageName = packagePrefix + ".v" + (version++);
        // The given source must not declare its own package, since a second package line would not
        // compile.
        javaContent = "package " + packageName + ";\n" + javaContent;
        // Returns null when the running Java has no compiler, which makes the next line throw
        // NullPointerException.
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        StandardJavaFileManager fileManager = compiler.getStandardFileManager(null, null, null);
        fileManager.setLocation(StandardLocation.CLASS_OUTPUT, Arrays.asList(outputPath));
        // Without custom entries the class path is not set here and the file manager's default
        // applies.
        if (customClasspath != null) {
            fileManager.setLocation(StandardLocation.CLASS_PATH, genClasspath());
        }
        DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<JavaFileObject>();
        // The source's class must be named className, because the returned name is built from it
        // and loaded by that name.
        String fullClassName = packageName + "." + className;
        JavaFileObject file = new JavaSourceFromString(fullClassName, javaContent);
        Iterable<? extends JavaFileObject> compilationUnits = Arrays.asList(file);
        JavaCompiler.CompilationTask task =
                compiler.getTask(null, fileManager, diagnostics, null,
                        null, compilationUnits);
        boolean success = task.call();
        fileManager.close();
        if (!success) {
            for (Diagnostic<?> diagnostic : diagnostics.getDiagnostics()) {
                logger.error(diagnostic.getMessage(null));
            }
            throw new IOException("Java compile error");
        }

        return fullClassName;
    }

    /**
     * Update new class content and load it
     *
     * @param javaContent
     * @return
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public Class<?> updateClass(String javaContent) throws IOException, ClassNotFoundException {
        logger.debug("Updating class:" + packagePrefix + "." + className);
        // Earlier versions are not removed; their class files stay in the output directory.
        String newClassName = compileClass(javaContent);
        logger.debug("Compiled class:" + newClassName);
        return Class.forName(newClassName);
    }

    /**
     * Compiles and runs the same source ten times; the optional first argument names a directory
     * of jars for the class path, and the printed names go from test.ptt.i0.v0.TestClass to .v9.
     */
    public static void main(String[] args) throws Exception  {
        System.out.println(encodePuid("app-30.1"));
        DymContentClassLoader dymClassLoader = new DymContentClassLoader("test", "tt", "TestClass", new File(args.length > 0 ? args[0] : "/Volumes/Data/Home/.m2/repository/org/apache/httpcomponents/httpclient/4.1.1/"));
        for (int i = 0; i < 10; i++) {
            Class<?> clazz = dymClassLoader.updateClass("import java.util.Date;\n" +
                    "import org.apache.http.client.HttpClient;\n" +
                    "public class TestClass {\n" +
                    "private class Adapter  {\n" +
                    "public boolean doFilter() throws Exception {\n" +
                    "System.out.println(new Date());\n" +
                    "return true;\n" +
                    "}\n" +
                    "}\n" +
                    "public void test() throws Exception {\n" +
                    "new Adapter().doFilter();\n" +
                    "}\n" +
                    "}");
            Object tcObj = clazz.newInstance();
            clazz.getMethod("test").invoke(tcObj);
            System.out.println(tcObj.getClass().getName());
        }
    }

    public String getClassName() {
        return className;
    }

    public String getPackagePrefix() {
        return packagePrefix;
    }

    /**
     * Next version number to be used, equal to the number of compile attempts so far.
     */
    public int getVersion() {
        return version;
    }
}
