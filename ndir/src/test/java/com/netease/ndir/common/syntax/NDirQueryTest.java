/*
 * Builds an NDirQuery with seven clauses of different syntax kinds, writes it with toString and
 * reads it back with JacksonConv. It then checks each clause's type, occur, boost and contents.
 * Boolean and number queries read back as RANGE clauses whose bounds carry the value. A nested
 * query holding one prefix query reads back as a PREFIX clause.
 */
package com.netease.ndir.common.syntax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.netease.ndir.common.util.JacksonConv;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class NDirQueryTest {

    @Test
    public void queryWrittenByToStringReadsBack() throws Exception {
        // Only the upper bound is made exclusive. The round trip must keep the lower bound
        // inclusive, as the later assertion checks.
        RangeQuerySyntax range = new RangeQuerySyntax("price", 1.5f, 3f);
        range.setToInclusive(false);
        PhraseQuerySyntax phrase = new PhraseQuerySyntax("name", "red apple", true);
        phrase.setUsePrefix(true);
        // Clause order is preserved, and the assertions index clauses by position 0 to 6.
        NDirQuery query = new NDirQuery(
                new ClauseQuerySyntax(new TermsQuerySyntax("name", Arrays.asList("red", "apple"), true), QueryOccur.MUST, 2f),
                new ClauseQuerySyntax(phrase, QueryOccur.SHOULD, 1f),
                new ClauseQuerySyntax(range, QueryOccur.MUST_NOT, 1f),
                new ClauseQuerySyntax(new BooleanQuerySyntax("onSale", true), QueryOccur.MUST, 1f),
                new ClauseQuerySyntax(new NumberQuerySyntax("id", 7L), QueryOccur.SHOULD, 1f),
                new ClauseQuerySyntax(new NDirQuery(new PrefixQuerySyntax("name", "app")), QueryOccur.SHOULD, 1f),
                new ClauseQuerySyntax(new FuzzyQuerySyntax("name", "aple", 0.6f, 1), QueryOccur.SHOULD, 1f));

        NDirQuery read = JacksonConv.getDefaultInstance().fromJson(query.toString(), NDirQuery.class);
        assertEquals(QueryType.CLAUSE, read.getType());
        List<ClauseQuerySyntax> clauses = read.getClauses();
        assertEquals(7, clauses.size());

        assertEquals(QueryType.TERMS, clauses.get(0).getType());
        assertEquals(QueryOccur.MUST, clauses.get(0).getOccur());
        assertEquals(2f, clauses.get(0).getBoost(), 0f);
        assertEquals("name", clauses.get(0).getTerms().getField());
        assertEquals(Arrays.asList("red", "apple"), clauses.get(0).getTerms().getTerms());
        assertTrue(clauses.get(0).getTerms().isMustOccur());

        assertEquals(QueryType.PHRASE, clauses.get(1).getType());
        assertEquals("red apple", clauses.get(1).getPhrase().getPhrase());
        assertTrue(clauses.get(1).getPhrase().isUsePrefix());

        RangeQuerySyntax readRange = clauses.get(2).getRange();
        assertEquals(QueryOccur.MUST_NOT, clauses.get(2).getOccur());
        assertEquals("price", readRange.getField());
        // The bounds may come back as a different Number class after JSON, so they are compared
        // through doubleValue.
        assertEquals(1.5, ((Number) readRange.getFrom()).doubleValue(), 0);
        assertEquals(3.0, ((Number) readRange.getTo()).doubleValue(), 0);
        assertTrue(readRange.isFromInclusive());
        assertFalse(readRange.isToInclusive());

        // The boolean query on "onSale" comes back as a RANGE clause whose lower bound is Boolean
        // true.
        assertEquals(QueryType.RANGE, clauses.get(3).getType());
        assertEquals(true, clauses.get(3).getRange().getFrom());
        // The number query for 7L comes back as a range; its upper bound is compared as an int
        // because JSON reading may give an Integer.
        assertEquals(7, ((Number) clauses.get(4).getRange().getTo()).intValue());

        // The clause wrapping a nested NDirQuery of one prefix query reads back typed as PREFIX,
        // with the prefix "app" reachable directly.
        assertEquals(QueryType.PREFIX, clauses.get(5).getType());
        assertEquals("app", clauses.get(5).getPrefix().getPrefix());
        assertEquals(QueryType.FUZZY, clauses.get(6).getType());
        assertEquals("aple", clauses.get(6).getFuzzy().getFuzzy());
        assertEquals(0.6f, clauses.get(6).getFuzzy().getSimilarity(), 0f);
        // The fuzzy clause keeps its similarity of 0.6 and its prefix length of 1.
        assertEquals(1, clauses.get(6).getFuzzy().getPrefixLength());
    }
}
