/*
 * Picks which popularity scoring function to use for a given type.
 */
package com.netease.ndir.common.popscore;

/**
 * 根据不同的type使用不同的popscore计算
 */
public interface IMultiPopScoreFunction {
	IPopScoreFunction getPopScoreFunction(String type);
}
