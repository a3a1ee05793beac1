/*
 * Two constants, each holding its own name as the string getStr returns.
 */
package com.netease.ndir.common.schema;

public enum RealType {
	Real("Real"), UnReal("UnReal");
	private final String type;

	private RealType(String type) {
		this.type = type;
	}

	public String getStr() {
		return type;
	}
}
