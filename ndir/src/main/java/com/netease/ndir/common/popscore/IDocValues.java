/*
 * Typed, per-document value lookup keyed by document id, read by popularity functions.
 */
package com.netease.ndir.common.popscore;

/**
 * 计算流行度所需要的docValues
 * 
 *
 */
public interface IDocValues {
	boolean boolVal(int docId);

	int intVal(int docId);

	long longVal(int docId);

	float floatVal(int docId);

	double doubleVal(int docId);

	String strVal(int docId);
}
