/*
 * Records one score contribution for a field and explain type, and lets further contributions be
 * summed in with addScore. Two instances are equal when field and type match, whatever their
 * scores, so hashed collections keep one entry per field and type pair.
 */
package com.netease.ndir.common.search.explain;

public class QueryExplain
{
	private String field;

	private ExplainType type;

	private float score = 0f;

	public QueryExplain()
	{
	}

	public QueryExplain(String field, ExplainType type, float score)
	{
		this.field = field;
		this.type = type;
		this.score = score;
	}

	public String getField()
	{
		return field;
	}

	public ExplainType getType()
	{
		return type;
	}

	public float getScore()
	{
		return score;
	}

	public void setScore(float score)
	{
		this.score = score;
	}

	public void addScore(float score)
	{
		this.score += score;
	}

	/**
	 * Both field and type must be non-null before equals or hashCode is called, since each
	 * dereferences them; score is never compared.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if(obj instanceof QueryExplain)
		{
			QueryExplain oExplain = (QueryExplain)obj;
			if(!field.equals(oExplain.field))
			{
				return false;
			}
			if(type!=oExplain.type)
			{
				return false;
			}
			return true;
		}
		return false;
	}
	@Override
	public int hashCode()
	{
		return field.hashCode()*31 + type.hashCode();
	}
}
