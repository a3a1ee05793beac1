/*
 * Settings for hot-query tracking: hour and minute periods, a limit, a span, a start hour and
 * minute, a base type, and a map of suggestion strings. All numbers default to 0, the type
 * defaults to BASEHOUR and the map starts as an empty HashMap.
 */
package com.netease.ndir.common.schema;

import java.util.HashMap;
import java.util.Map;

public class HotQueryConfig {
	
	private int hotQueryPeriodHour=0;
	private int hotQueryPeriodMin=0;
	private int hotQueryLimit=0;
	private int hotQuerySpan=0;
	private int hotQueryStart_Hour=0;
	private int hotQueryStart_Min=0;
    private HotQueryType type=HotQueryType.BASEHOUR;
    /**
     * The getter returns this live map, so edits made by callers change the config; the setter
     * replaces the map outright.
     */
    private Map<String,String> suggestMap =new HashMap<String,String>();
	
	
	public Map<String, String> getSuggestMap() {
		return suggestMap;
	}

	public void setSuggestMap(Map<String, String> suggestMap) {
		this.suggestMap = suggestMap;
	}

	public HotQueryType getType() {
		return type;
	}

	public void setType(HotQueryType type) {
		this.type = type;
	}

	public HotQueryConfig(){
		
	}
	
	/**
	 * The period argument sets only the hour period; the minute period, start time, type and map
	 * keep their defaults.
	 */
	public HotQueryConfig(int period,int limit,int span){
		this.hotQueryPeriodHour = period;
		this.hotQuerySpan = span;
		this.hotQueryLimit = limit;
	}
	
	public  void setHotQuerySpan(int second) {
		hotQuerySpan = second;
	}
	
	public int getHotQuerySpan(){
		return hotQuerySpan;
	}
	public  void setHotQueryLimit(int limit) {
		hotQueryLimit = limit;
	}
	
	public int getHotQueryLimit(){
		return hotQueryLimit;
	}
	
	public  void setHotQueryPeriodHour(int hour) {
		hotQueryPeriodHour = hour;
	}
	
	public int getHotQueryPeriodHour(){
		return hotQueryPeriodHour;
	}
	
	public  void setHotQueryPeriodMin(int min) {
		hotQueryPeriodMin = min;
	}
	
	public int getHotQueryPeriodMin(){
		return hotQueryPeriodMin;
	}
	
	/**
	 * Alias of setHotQueryStartHour: both write the same field, and getHotQueryStart and
	 * getHotQueryStartHour both read it.
	 */
	public  void setHotQueryStart(int hour) {
		hotQueryStart_Hour = hour;
	}
	
	public int getHotQueryStart(){
		return hotQueryStart_Hour;
	}

	public int getHotQueryStartHour() {
		return hotQueryStart_Hour;
	}

	public void setHotQueryStartHour(int hotQueryStartHour) {
		hotQueryStart_Hour = hotQueryStartHour;
	}

	public int getHotQueryStartMin() {
		return hotQueryStart_Min;
	}

	public void setHotQueryStartMin(int hotQueryStartMin) {
		hotQueryStart_Min = hotQueryStartMin;
	}
	
	
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof HotQueryConfig){
			HotQueryConfig other = (HotQueryConfig)obj;
			if(this.hotQueryLimit != other.hotQueryLimit)
				return false;
			if(this.hotQueryPeriodHour != other.hotQueryPeriodHour)
				return false;
			if(this.hotQueryPeriodMin != other.hotQueryPeriodMin)
				return false;
			if(this.hotQuerySpan != other.hotQuerySpan)
				return false;
			if(this.hotQueryStart_Hour != other.hotQueryStart_Hour)
				return false;
			if(this.hotQueryStart_Min != other.hotQueryStart_Min)
				return false;
			if(this.type != other.type)
				return false;
			return true;
		}
		else
			return false;
	}

}
