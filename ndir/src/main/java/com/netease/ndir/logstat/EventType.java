/*
 * Enumerates event kinds, each carrying a string identical to its constant name, returned by
 * getEvent for use as text.
 */
package com.netease.ndir.logstat;

public enum EventType {
	getmsg("getmsg"),
	ackmsg("ackmsg"),
	getrequest("getrequest"), 
	getquery("getquery"), 
	ackquery("ackquery"), 
	recievequery("recievequery"), 
	searchquery("searchquery"), 
	searchshow("searchshow"), 
	searchclick("searchclick");

	private final String event;

	EventType(String event) {
		this.event = event;
	}

	public final String getEvent() {
		return event;
	}
}
