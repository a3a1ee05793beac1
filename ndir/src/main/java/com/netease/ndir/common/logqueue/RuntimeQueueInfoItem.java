/*
 * Holds a queue's log count and a map of per-reader counts, and renders both as text for display.
 */
package com.netease.ndir.common.logqueue;

import java.util.Iterator;
import java.util.Map;

public class RuntimeQueueInfoItem {

	private int logNum;

	private Map<Integer, Integer> readerInfo;

	public int getLogNum() {
		return logNum;
	}

	public void setLogNum(int logNum) {
		this.logNum = logNum;
	}

	public Map<Integer, Integer> getReaderInfo() {
		return readerInfo;
	}

	public void setReaderInfo(Map<Integer, Integer> readerInfo) {
		this.readerInfo = readerInfo;
	}

	public RuntimeQueueInfoItem(int logNum) {
		this.logNum = logNum;
	}

	public RuntimeQueueInfoItem() {
	}
	
	/**
	 * Builds "logQueue size : N", then one "cid : K, un read logs size : V" line per map key, in
	 * the map's iteration order. readerInfo must be set first, because it is iterated without a
	 * null check.
	 */
	public String toPrint(){
		StringBuilder sb = new StringBuilder();
		sb.append("logQueue size : " + logNum);
		sb.append("\nReader info : ");
		for(Iterator<Integer> it = readerInfo.keySet().iterator(); it.hasNext();){
			Integer cid = it.next();
			sb.append("\n");
			sb.append("cid : " + cid + ", un read logs size : " + readerInfo.get(cid));
		}
		return sb.toString();
	}

}
