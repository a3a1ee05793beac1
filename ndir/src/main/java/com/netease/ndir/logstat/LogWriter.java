/*
 * Formats a map as key=value pairs separated by tabs and sends that line to a log4j logger at
 * debug level.
 */
package com.netease.ndir.logstat;

import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class LogWriter {
	private static final Logger logger = Logger.getLogger(LogWriter.class);

	/**
	 * write log
	 * 
	 * @param infoMap
	 */
	public static void writeLog(Map<String, Object> infoMap) {
		StringBuilder infoBuilder = new StringBuilder();
		// Pairs follow the map's iteration order; a tab goes only between pairs, so an empty map
		// logs an empty line.
		for (Iterator<Map.Entry<String, Object>> iter = infoMap.entrySet().iterator(); iter.hasNext();) {
			Map.Entry<String, Object> entry = iter.next();
			infoBuilder.append(entry.getKey() + "=" + entry.getValue());
			if (iter.hasNext()) {
				infoBuilder.append("\t");
			}
		}
		logger.debug(infoBuilder.toString());
	}
}
