/*
 * Expresses an exact numeric match as a range with equal bounds. The overload chosen decides the
 * boxed type stored.
 */
package com.netease.ndir.common.syntax;

public class NumberQuerySyntax extends RangeQuerySyntax
{

	public NumberQuerySyntax(String field, int value)
	{
		super(field, value, value);
	}
	
	public NumberQuerySyntax(String field, float value)
	{
		super(field, value, value);
	}
	
	public NumberQuerySyntax(String field, long value)
	{
		super(field, value, value);
	}
	
	public NumberQuerySyntax(String field, double value)
	{
		super(field, value, value);
	}

	/**
	 * For example, new NumberQuerySyntax("age", 5) stores Integer 5 in both bounds, so this
	 * returns an Integer; the double overload yields a Double.
	 */
	public Number getValue()
	{
		return (Number)from;
	}
}
