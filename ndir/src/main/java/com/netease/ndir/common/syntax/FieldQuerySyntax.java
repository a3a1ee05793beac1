/*
 * Base for field-targeted query syntax, holding only the field name; the protected constructor
 * leaves it null.
 */
package com.netease.ndir.common.syntax;

public class FieldQuerySyntax
{
	private String field;

	protected FieldQuerySyntax()
	{

	}

	public FieldQuerySyntax(String field)
	{
		this.field = field;
	}

	public String getField()
	{
		return field;
	}
}
