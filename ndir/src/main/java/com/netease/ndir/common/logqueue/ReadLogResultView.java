/*
 * Plain bean for one log-queue read result: the returned log items, the target read, and the
 * starting and next position strings. It has no logic; each accessor only stores or returns its
 * field.
 */
package com.netease.ndir.common.logqueue;

import java.util.List;

public class ReadLogResultView {
	private List<LogItemView> logs;
	private String nextPosition;
	private String target;
	private String fromPosition;
	
	public List<LogItemView> getLogs() {
		return logs;
	}
	public void setLogs(List<LogItemView> logs) {
		this.logs = logs;
	}
	public String getNextPosition() {
		return nextPosition;
	}
	public void setNextPosition(String nextPosition) {
		this.nextPosition = nextPosition;
	}
	public String getTarget() {
		return target;
	}
	public void setTarget(String target) {
		this.target = target;
	}
	public String getFromPosition() {
		return fromPosition;
	}
	public void setFromPosition(String fromPosition) {
		this.fromPosition = fromPosition;
	}
	
}
