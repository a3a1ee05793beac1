/*
 * A list of terms to match on one field, with a flag saying whether they must occur.
 */
package com.netease.ndir.common.syntax;

import java.util.List;

public class TermsQuerySyntax extends IndistinctQuery
{
	/**
	 * Stored by reference from the constructor, and null when the no-argument constructor is used.
	 */
	private List<String> terms;

	private boolean mustOccur;

	public TermsQuerySyntax()
	{
	}

	public TermsQuerySyntax(String field, List<String> terms, boolean mustOccur)
	{
		super(field);
		this.terms = terms;
		this.mustOccur = mustOccur;
	}

	public List<String> getTerms()
	{
		return terms;
	}

	/**
	 * @return the mustOccur
	 */
	public boolean isMustOccur()
	{
		return mustOccur;
	}

}
