/*
 * Tests NDirExplain.parseFromString on explain text, where each line is a score, an equals sign
 * and a description, indented two spaces per level. The parse yields the pop score, the text score
 * from the sum under the custom score, and sub-query entries keyed by field and ExplainType, with
 * entries sharing both keys summed together. fullFill then adds zero-score entries only for
 * requested pairs that are still missing. Scores written in exponent form are read as well.
 */
package com.netease.ndir.common.search.explain;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;

public class NDirExplainTest {

    /**
     * Scores to trace: ConstantScore(valid:1) at 1.0E-1 is 0.1. The name weights 0.5 and 0.9 are
     * one field and type. title gives 4.4 through a bare fieldWeight. Sum 5.9 is the text score
     * and 4.0E1 is the pop score of 40. The nested queryWeight and fieldWeight lines under a
     * weight must not add to their field.
     */
    private static final String EXPLAIN = "45.9 = (MATCH) custom(+name:apple, popscore) STRICT, product of:\n"
            + "45.9 = custom score: sum of:\n"
            + "  5.9 = (MATCH) sum of:\n"
            + "    1.0E-1 = (MATCH) ConstantScore(valid:1), product of:\n"
            + "      1.0 = boost\n"
            + "    0.5 = (MATCH) weight(name:red in 7), product of:\n"
            + "      0.2 = queryWeight(name:red), product of:\n"
            + "        0.2 = queryNorm\n"
            + "      2.5 = (MATCH) fieldWeight(name:red in 7), product of:\n"
            + "        1.0 = tf(termFreq(name:red)=1)\n"
            + "    0.9 = (MATCH) weight(name:apple in 7), product of:\n"
            + "      0.3 = queryWeight(name:apple), product of:\n"
            + "      3.0 = (MATCH) fieldWeight(name:apple in 7), product of:\n"
            + "    4.4 = (MATCH) fieldWeight(title:apple in 7), product of:\n"
            + "      1.0 = fieldNorm(field=title, doc=7)\n"
            + "  4.0E1 = (MATCH) popscore, product of:\n"
            + "    40.0 = popscore(doc=7)\n"
            + "1.0 = queryBoost";

    @Test
    public void explainGivesPopScoreTextScoreAndOneEntryPerFieldAndType() {
        NDirExplain explain = new NDirExplain();
        explain.parseFromString(EXPLAIN);
        assertEquals(40f, explain.getPopScore(), 1e-4f);
        assertEquals(5.9f, explain.getTextScore(), 1e-4f);
        Map<String, Float> scores = new HashMap<String, Float>();
        for (QueryExplain q : explain.getSubQuerys()) {
            scores.put(q.getField() + "-" + q.getType(), q.getScore());
        }
        // Exactly three field and type pairs: valid-ConstantScore, name-VectorScore and
        // title-VectorScore.
        assertEquals(3, scores.size());
        assertEquals(0.1f, scores.get("valid-ConstantScore"), 1e-6f);
        // The two weight lines for name are summed: 0.5 + 0.9 = 1.4.
        assertEquals(1.4f, scores.get("name-VectorScore"), 1e-6f);
        assertEquals(4.4f, scores.get("title-VectorScore"), 1e-6f);

        // name-VectorScore already exists and keeps 1.4. name-ConstantScore is missing, so it is
        // added with score 0, taking the count from 3 to 4.
        explain.fullFill(new HashSet<QueryExplain>(Arrays.asList(new QueryExplain("name", ExplainType.VectorScore, 0f),
                new QueryExplain("name", ExplainType.ConstantScore, 0f))));
        assertEquals(4, explain.getSubQuerys().size());
        for (QueryExplain q : explain.getSubQuerys()) {
            if (q.getField().equals("name")) {
                assertEquals(q.getType() == ExplainType.VectorScore ? 1.4f : 0f, q.getScore(), 1e-6f);
            }
        }

        NDirExplain small = new NDirExplain();
        // A tiny pop score in exponent form must come back as exactly 1.0E-5.
        small.parseFromString("1.0E-5 = (MATCH) custom(+name:apple, popscore) STRICT, product of:\n"
                + "  1.0E-5 = (MATCH) popscore, product of:");
        assertEquals(1.0E-5f, small.getPopScore(), 0f);
    }
}
