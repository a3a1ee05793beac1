/*
 * Range of int values from from to to, possibly a single value, with a text form of
 * comma-separated items such as "3,5-8". encodeSegmentList and decodeSegmentList convert between a
 * list and that form, and toString prints one range the same way.
 */
package com.netease.ndir.common.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SegmentRange {

	private int from;
	private int to;
	
	/**
	 * Single-value range, with from and to equal.
	 */
	public SegmentRange(int node) {
		this.from=node;
		this.to=node;
	}
	public SegmentRange(int from,int to) {
		this.from=from;
		this.to=to;
	}
	
	public int getFrom() {return from;}
	public int getTo() {return to;}
	
	public String toString() {
		if (from==to)
			return Integer.toString(from);
		else
			return from+"-"+to;
	}
	
	/**
	 * An empty list gives "", and [(3,3),(5,8)] gives "3,5-8". Ranges are written in list order
	 * with no sorting or merging.
	 */
	public static String encodeSegmentList(List<SegmentRange> ranges) {
		StringBuilder str=new StringBuilder();
		Iterator<SegmentRange> iter=ranges.iterator();
		if (!iter.hasNext())
			return "";
		SegmentRange r=iter.next();
		str.append(r.getFrom());
		if (r.getFrom()!=r.getTo()) {
			str.append('-');
			str.append(r.getTo());
		}
		while (iter.hasNext()) {
			r=iter.next();
			str.append(',');
			str.append(r.getFrom());
			if (r.getFrom()!=r.getTo()) {
				str.append('-');
				str.append(r.getTo());
			}
		}
		return str.toString();
	}
	
	/**
	 * Splits items on ',' and each item on its first '-'. For example, "3,5-8" gives (3,3) and
	 * (5,8), while an empty string throws NumberFormatException.
	 */
	public static List<SegmentRange> decodeSegmentList(String listStr) {
		String[] segs=listStr.split(",");
		List<SegmentRange> ret=new ArrayList<SegmentRange>(segs.length);
		for (String seg:segs) {
			int i=seg.indexOf('-');
			if (i==-1) {
				int pid=Integer.parseInt(seg);
				ret.add(new SegmentRange(pid));
			}
			else {
				int fromPid=Integer.parseInt(seg.substring(0, i));
				int toPid=Integer.parseInt(seg.substring(i+1));
				ret.add(new SegmentRange(fromPid, toPid));
			}
		}
		return ret;
	}
	/**
	 * Two ranges are equal only when both bounds match, so new SegmentRange(3) equals new
	 * SegmentRange(3,3).
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SegmentRange other = (SegmentRange) obj;
		if (from != other.from)
			return false;
		if (to != other.to)
			return false;
		return true;
	}
	
	
}
