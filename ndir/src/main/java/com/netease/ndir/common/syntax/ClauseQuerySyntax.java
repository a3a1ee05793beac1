/*
 * Wraps one query node as a clause of a clause list, adding how it must occur and its weight. The
 * defaults are SHOULD and 1.0 for the protected constructor.
 */
package com.netease.ndir.common.syntax;

import java.util.List;

public class ClauseQuerySyntax extends NDirQuery
{
	private QueryOccur occur = QueryOccur.SHOULD;

	/**
	 * the weight
	 */
	private float boost = 1.0f;

	protected ClauseQuerySyntax()
	{

	}

	/**
	 * @param query
	 * @param occur
	 * @param boost
	 */
	public ClauseQuerySyntax(NDirQuery query, QueryOccur occur, float boost)
	{
		// Copies every query-shape reference and the clarity from the given query, so the clause
		// shares the same sub-objects and list rather than copies of them. Whichever payload the
		// type tag names is the one later readers use.
		this.type = query.type;
		this.range = query.range;
		this.phrase = query.phrase;
		this.clauses = query.clauses;
		this.prefix = query.prefix;
		this.terms = query.terms;
		this.fuzzy = query.fuzzy;
		this.setClarity(query.getClarity());
		this.occur = occur;
		this.boost = boost;
		
	}

	/**
	 * Builds a nested clause group: the superclass tags it CLAUSE, and the group's own occur and
	 * boost apply to it as a whole.
	 */
	public ClauseQuerySyntax(List<ClauseQuerySyntax> clauses, QueryOccur occur, float boost)
	{
		super(clauses);
		this.occur = occur;
		this.boost = boost;
	}

	/**
	 * This constructor and the ones below let the NDirQuery constructor set the type tag that
	 * matches the argument, then add occur and boost.
	 */
	public ClauseQuerySyntax(PhraseQuerySyntax phrase, QueryOccur occur, float boost)
	{
		super(phrase);
		this.occur = occur;
		this.boost = boost;
	}

	public ClauseQuerySyntax(PrefixQuerySyntax prefix, QueryOccur occur, float boost)
	{
		super(prefix);
		this.occur = occur;
		this.boost = boost;
	}

	public ClauseQuerySyntax(RangeQuerySyntax range, QueryOccur occur, float boost)
	{
		super(range);
		this.occur = occur;
		this.boost = boost;
	}

	public ClauseQuerySyntax(TermsQuerySyntax terms, QueryOccur occur, float boost)
	{
		super(terms);
		this.occur = occur;
		this.boost = boost;
	}

	public ClauseQuerySyntax(FuzzyQuerySyntax fuzzy, QueryOccur occur, float boost)
	{
		super(fuzzy);
		this.occur = occur;
		this.boost = boost;
	}

	/**
	 * @return the boost
	 */
	public float getBoost()
	{
		return boost;
	}

	/**
	 * @return the occur
	 */
	public QueryOccur getOccur()
	{
		return occur;
	}
}
