/*
 * Resolves configuration paths to existing regular files, either directly or from the classpath
 * when the path starts with RESOURCE. It also deletes single files or whole directory trees.
 */
package com.netease.ndir.common.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URISyntaxException;
import java.net.URL;

public class FileUtil {
	public static final String RESOURCE = "resource:";

	private static final ClassLoader classLoader = FileUtil.class
			.getClassLoader();

	/**
	 * 根据路径打开文件，支持classpath下文件
	 */
	public static File getFile(String path) throws FileNotFoundException {
		if (path == null || path.isEmpty()) {
			throw new FileNotFoundException("Illegal config path");
		}

		File ret = null;
		// The prefix is stripped before the lookup, so "resource:a/b.conf" searches the classpath
		// for "a/b.conf".
		if (path.startsWith(RESOURCE)) {
			URL filepath = classLoader.getResource(path.substring(RESOURCE
					.length()));
			if (filepath != null)
				try {
					ret = new File(filepath.toURI());
				} catch (URISyntaxException e) {
					throw new FileNotFoundException("File not found:" + path);
				}
		} else {
			ret = new File(path);
		}
		// A missing path, an unresolved resource and a directory are all reported as
		// FileNotFoundException.
		if (ret != null && ret.isFile()) {
			return ret;
		} else {
			throw new FileNotFoundException("File not found:" + path);
		}
	}

	/**
	 * A path that is neither a file nor a directory, such as a missing one, returns false without
	 * deleting anything.
	 */
	public static boolean delDirFile(File file) {
		if (file.isFile()) {
			return file.delete();
		} else if (file.isDirectory()) {
			return delDir(file);
		}
		return false;
	}

	/**
	 * Deletion continues past failures and accumulates the result. The directory itself is removed
	 * only if every child was deleted.
	 */
	public static boolean delDir(File dir) {
		boolean ret = true;
		for (String subItem : dir.list()) {
			File file = new File(dir, subItem);
			if (file.isDirectory()) {
				ret &= delDir(file);
			} else {
				ret &= file.delete();
			}
		}
		return ret && dir.delete();
	}
}
