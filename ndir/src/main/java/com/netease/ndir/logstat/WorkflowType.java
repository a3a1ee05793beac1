/*
 * Two workflow kinds, index and search, each holding its own name as a string.
 */
package com.netease.ndir.logstat;

public enum WorkflowType {
	index("index"), search("search");

	private final String type;

	WorkflowType(String type) {
		this.type = type;
	}

	public final String getType() {
		return type;
	}
}
