/*
 * Turns a configured Java source into a popularity scoring object for one index. It loads the
 * source through a dynamic class loader and adapts the resulting instance to
 * IMultiPopScoreFunction.
 */
package com.netease.ndir.common.popscore;

import com.netease.ndir.common.classloader.DymContentClassLoader;
import com.netease.ndir.common.consts.NDIRConsts;
import com.netease.ndir.common.schema.PopScoreConfig;

import java.io.File;
import java.io.IOException;

public class PopScoreFuncLoader {

	public static IMultiPopScoreFunction compilePopScoreClass(String indexName, PopScoreConfig popScore, File[] classpath)
			throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {

		// Rejects a missing config, class name or source before any loading starts.
		if (popScore == null || popScore.getClassName() == null || popScore.getJavaContent() == null) {
			throw new IllegalArgumentException("PopScore type not match");
		}

		// The package is the constant prefix joined to indexName by a dot, e.g. the prefix plus
		// ".news" for index "news", so each index loads into its own package.
		DymContentClassLoader classLoader = new DymContentClassLoader(NDIRConsts.POPSCORE_FUNCTION_PACKAGE_PREFIX + "." + indexName, popScore.getClassName(), classpath);

		Class<?> clazz = classLoader.updateClass(popScore.getJavaContent());
		Object tmpObj = clazz.newInstance();
		// The multi interface is checked first, so a class that implements both is returned as is.
		// A single function is wrapped, so only a null type reaches it.
		if (tmpObj instanceof IMultiPopScoreFunction) {
			return (IMultiPopScoreFunction) tmpObj;
		}
		else if (tmpObj instanceof IPopScoreFunction) {
			return new DefaultMultiPopScoreFunction((IPopScoreFunction) tmpObj);
		} else {
			throw new ClassCastException("Unknown PopScoreFunction type:" + tmpObj.getClass().getName());
		}

	}

}
