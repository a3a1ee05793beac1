package com.netease.ndir.common.syntax;

public class IndistinctQuery extends FieldQuerySyntax
{
	/**
	 * Stays -1 until setClaritiy is called.
	 */
	private float clarity = -1;

	public IndistinctQuery()
	{

	}

	/**
	 * @param field
	 */
	public IndistinctQuery(String field)
	{
		super(field);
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
	public void setClaritiy(float clarity)
	{
		this.clarity = clarity;
	}

}
