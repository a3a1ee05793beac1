/*
 * Describes a match of terms on a field that begin with the given prefix string.
 */
package com.netease.ndir.common.syntax;

public class PrefixQuerySyntax extends FieldQuerySyntax
{
	private String prefix;

	protected PrefixQuerySyntax()
	{

	}

	public PrefixQuerySyntax(String field, String prefix)
	{
		super(field);
		this.prefix = prefix;
	}

	public String getPrefix()
	{
		return prefix;
	}

}
