/*
 * Adds textScore and popScore with no weighting, e.g. 1.5 + 0.25 = 1.75; subclasses implement only
 * popScore.
 */
package com.netease.ndir.common.popscore;

/**
 * 基础PopScore计算： 使用文本相关性分数加上流行度分数
 * 
 *
 */
public abstract class BasePopScoreFunction implements IPopScoreFunction {

	@Override
	public float score(int docId, float textScore, float popScore) {
		return textScore + popScore;
	}

}
