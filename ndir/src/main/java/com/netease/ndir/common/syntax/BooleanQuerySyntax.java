/*
 * Expresses a boolean match as a range whose two bounds are the same value.
 */
package com.netease.ndir.common.syntax;

public class BooleanQuerySyntax extends RangeQuerySyntax
{

	public BooleanQuerySyntax(String field, boolean value)
	{
		super(field, value, value);
	}

	public boolean getValue()
	{
		return (Boolean)from;
	}
}
