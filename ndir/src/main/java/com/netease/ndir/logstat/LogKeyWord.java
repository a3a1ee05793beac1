/*
 * Enumerates field names for a log line, such as application, index, timestamps, status, error
 * message and cost time; each constant holds a string identical to its name, returned by
 * getKeyWord.
 */
package com.netease.ndir.logstat;

public enum LogKeyWord {
	workflowtype("workflowtype"), 
	appname("appname"), 
	indexname("indexname"),
	requesttimestamp("requesttimestamp"), 
	querytimestamp("querytimestamp"), 
	querystring("querystring"), 
	primarykeys("primarykeys"),
	event("event"), 
	datalength("datalength"), 
	status("status"), 
	timestamp("timestamp"), 
	nodeid("nodeid"), 
	errormsg("errormsg"), 
	costtime("costtime"), 
	userid("userid");

	private final String keyWord;

	LogKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public final String getKeyWord() {
		return keyWord;
	}
}
