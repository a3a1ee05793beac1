/*
 * popScore derives popularity from doc values; score merges it with the text score.
 */
package com.netease.ndir.common.popscore;

import java.util.List;

/**
 * 根据文档流行度分数计算最终排序分数
 * 
 *
 */
public interface IPopScoreFunction {
	float popScore(int docId, List<IDocValues> docValueList);

	float score(int docId, float textScore, float popScore);
}
