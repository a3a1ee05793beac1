/*
 * Tag set by each NDirQuery constructor, telling which payload field is populated.
 */
package com.netease.ndir.common.syntax;

public enum QueryType
{
	RANGE, PHRASE, CLAUSE, PREFIX, TERMS, FUZZY
}
