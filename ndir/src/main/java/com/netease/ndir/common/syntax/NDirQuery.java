/*
 * A query node tagged with a QueryType, where each public constructor sets the tag and exactly one
 * matching payload field and leaves the others null. Callers read getType first and then the
 * matching getter. Nesting happens through the clause list, whose elements are themselves
 * NDirQuery subclasses. toString renders the node as JSON.
 */
package com.netease.ndir.common.syntax;

import com.netease.ndir.common.util.JacksonConv;

import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public class NDirQuery
{
	private static final Logger logger = Logger.getLogger(NDirQuery.class);

	protected QueryType type;

	protected RangeQuerySyntax range;

	protected PhraseQuerySyntax phrase;

	protected List<ClauseQuerySyntax> clauses;

	protected PrefixQuerySyntax prefix;

	protected TermsQuerySyntax terms;

	protected FuzzyQuerySyntax fuzzy;

	/**
	 * Leaves the type and all payloads null; ClauseQuerySyntax uses this path and assigns the
	 * fields itself.
	 */
	protected NDirQuery()
	{

	}

	/**
	 * Stays at -1 until setClarity is called; ClauseQuerySyntax copies it from the wrapped query.
	 */
	private float clarity = -1;

	public NDirQuery(TermsQuerySyntax terms)
	{
		this.type = QueryType.TERMS;
		this.terms = terms;
	}

	public NDirQuery(RangeQuerySyntax range)
	{
		this.type = QueryType.RANGE;
		this.range = range;
	}

	public NDirQuery(PhraseQuerySyntax phrase)
	{
		this.type = QueryType.PHRASE;
		this.phrase = phrase;
	}

	public NDirQuery(ClauseQuerySyntax... clauses)
	{
		// Arrays.asList returns a fixed-size list backed by the varargs array, so adding to or
		// removing from getClauses on such a node throws.
		this(Arrays.asList(clauses));
	}

	public NDirQuery(List<ClauseQuerySyntax> clauses)
	{
		this.type = QueryType.CLAUSE;
		this.clauses = clauses;
	}

	public NDirQuery(PrefixQuerySyntax prefix)
	{
		this.type = QueryType.PREFIX;
		this.prefix = prefix;
	}

	public NDirQuery(FuzzyQuerySyntax fuzzy)
	{
		this.type = QueryType.FUZZY;
		this.fuzzy = fuzzy;
	}

	/**
	 * @return the type
	 */
	public QueryType getType()
	{
		return type;
	}

	/**
	 * @return the range
	 */
	public RangeQuerySyntax getRange()
	{
		return range;
	}

	/**
	 * @return the phrase
	 */
	public PhraseQuerySyntax getPhrase()
	{
		return phrase;
	}

	/**
	 * @return the clauses
	 */
	public List<ClauseQuerySyntax> getClauses()
	{
		return clauses;
	}

	/**
	 * @return the prefix
	 */
	public PrefixQuerySyntax getPrefix()
	{
		return prefix;
	}

	/**
	 * @return the terms
	 */
	public TermsQuerySyntax getTerms()
	{
		return terms;
	}

	/**
	 * @return the fuzzy
	 */
	public FuzzyQuerySyntax getFuzzy()
	{
		return fuzzy;
	}

	/**
	 * @return the clarity
	 */
	public float getClarity()
	{
		return clarity;
	}

	/**
	 * @param clarity the clarity to set
	 */
	public void setClarity(float clarity)
	{
		this.clarity = clarity;
	}

	@Override
	public String toString()
	{
		// Any Throwable from serialization is logged and replaced by a fixed marker string, so
		// toString never throws.
		try
		{
			return JacksonConv.getDefaultInstance().toJsonStr(this);
		}
		catch (Throwable e)
		{
			logger.error("", e);
			return "Error toJson";
		}
	}

}
