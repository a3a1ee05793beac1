/*
 * Wraps a single IPopScoreFunction so it can be used as an IMultiPopScoreFunction.
 */
package com.netease.ndir.common.popscore;

public class DefaultMultiPopScoreFunction implements IMultiPopScoreFunction {
	private IPopScoreFunction defFunc;

	public DefaultMultiPopScoreFunction(IPopScoreFunction defFunc) {
		this.defFunc = defFunc;
	}

	/**
	 * Only a null type gets the wrapped function; any non-null type gets null, so callers must
	 * check the result.
	 */
	@Override
	public IPopScoreFunction getPopScoreFunction(String type) {
		if (type == null) {
			return defFunc;
		}

		return null;
	}

}
