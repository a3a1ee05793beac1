/*
 * How a clause's match combines with its siblings in a clause list.
 */
package com.netease.ndir.common.syntax;

public enum QueryOccur
{
	MUST, SHOULD, MUST_NOT
}
