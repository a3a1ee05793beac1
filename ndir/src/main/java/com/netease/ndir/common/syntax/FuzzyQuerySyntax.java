/*
 * Describes an approximate match of a string on a field. Chained constructors fill in similarity
 * and prefix length, which keep their defaults of 0.5 and 0 when shorter forms are used.
 */
package com.netease.ndir.common.syntax;

public class FuzzyQuerySyntax extends FieldQuerySyntax
{

	private String fuzzy;

	private float similarity = 0.5f;

	private int prefixLength = 0;

	protected FuzzyQuerySyntax()
	{

	}
	
	public FuzzyQuerySyntax(String field, String fuzzy)
	{
		super(field);
		this.fuzzy = fuzzy;
	}
	
	public FuzzyQuerySyntax(String field, String fuzzy, float similarity)
	{
		this(field, fuzzy);
		this.similarity = similarity;
	}
	
	public FuzzyQuerySyntax(String field, String fuzzy, float similarity, int prefixLength)
	{
		// Delegates through the three-argument and then the two-argument constructor, so field,
		// fuzzy and similarity are set before prefixLength.
		this(field, fuzzy, similarity);
		this.prefixLength = prefixLength;
	}

	public String getFuzzy()
	{
		return fuzzy;
	}

	public float getSimilarity()
	{
		return similarity;
	}

	public int getPrefixLength()
	{
		return prefixLength;
	}

	
}
