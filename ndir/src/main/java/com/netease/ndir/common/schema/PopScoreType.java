/*
 * Fixed set of four numeric kinds for popularity scores; it has no behavior.
 */
package com.netease.ndir.common.schema;

public enum PopScoreType {
	BYTE, SHORT, FLOAT,INT
}
