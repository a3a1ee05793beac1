/*
 * Two outcome states, success and fail, each holding its own name as a string.
 */
package com.netease.ndir.logstat;

public enum StatusType {
	success("success"), fail("fail");

	private final String status;

	StatusType(String status) {
		this.status = status;
	}

	public final String getStatus() {
		return status;
	}
}
