/*
 * Tuning values for near-real-time indexing: a RAM limit as a count and one in bytes, a pending
 * limit, merge size and delay, sync delay, the log pull interval and a RealType mode. Each value
 * has a default and plain accessors.
 */
package com.netease.ndir.common.schema;

import java.util.Objects;

public class IndexNRTConfig {
	
	public IndexNRTConfig()
	{
		
	}
	
	/**
	 * The byte cap is separate from maxRamSize; the two are set and compared independently.
	 */
	private long maxRamSizeInByte = 134217728;
	private int pendingLimit = 5000;
	private int mergeSize = 10000;
	//默认10W
	private int maxRamSize = 100000;
	//超过30min合一次
	private int mergeDelay = 1800000;
	//1s同步一次
	private int syncDelay = 1000;
	private RealType type=RealType.Real;
	//默认间隔10s拉取日志队列中的日志
	public int pullInterval = 10000;
	
	public int getMaxRamSize() {
		return maxRamSize;
	}

	public void setMaxRamSize(int maxRamSize){
		this.maxRamSize = maxRamSize;
	}
	
	public int getMergeDelay() {
		return mergeDelay;
	}

	public void setMergeDelay(int mergeDelay) {
		this.mergeDelay = mergeDelay;
	}
	
	public int getSyncDelay(){
		return this.syncDelay;
	}
	
	public void setSyncDelay(int syncDelay){
		this.syncDelay=syncDelay;
				
	}

	/**
	 * @return the maxRamSizeInByte
	 */
	public long getMaxRamSizeInByte() {
		return maxRamSizeInByte;
	}

	/**
	 * @param ramSizeInByte the maxRamSizeInByte to set
	 */
	public void setMaxRamSizeInByte(long ramSizeInByte) {
		this.maxRamSizeInByte = ramSizeInByte;
	}

	public int getMergeSize() {
		return mergeSize;
	}

	public void setMergeSize(int mergeSize) {
		this.mergeSize = mergeSize;
	}
	
	/**
	 * @return the pendingLimit
	 */
	public int getPendingLimit() {
		return pendingLimit;
	}

	/**
	 * @param pendingLimit the pendingLimit to set
	 */
	public void setPendingLimit(int pendingLimit) {
		this.pendingLimit = pendingLimit;
	}
	
	/**
	 * The accessors call this mode realType, while the field itself is named type.
	 */
	public void setRealType(RealType type){
		this.type = type;
	}
	
	public RealType getRealType(){
		return type;
	}

	/**
	 * Has the same effect as assigning the public pullInterval field directly.
	 */
	public void setPullInterval(int interval) {
		pullInterval = interval;
	}
	
	public int getPullInterval(){
		return pullInterval;
	}

	@Override
	public int hashCode() {
		return Objects.hash(maxRamSizeInByte, pendingLimit, mergeSize, maxRamSize, mergeDelay, syncDelay, type, pullInterval);
	}

	@Override
	public boolean equals(Object obj) {
		if(obj instanceof IndexNRTConfig){
			IndexNRTConfig other = (IndexNRTConfig)obj;
			if(this.maxRamSize != other.maxRamSize)
				return false;
			if(this.maxRamSizeInByte != other.maxRamSizeInByte)
				return false;
			if(this.mergeDelay != other.mergeDelay)
				return false;
			if(this.pendingLimit != other.pendingLimit)
				return false;
			if(this.pullInterval != other.pullInterval)
				return false;
			if(this.syncDelay != other.syncDelay)
				return false;
			if(this.type != other.type)
				return false;
			if(this.mergeSize != other.mergeSize)
				return false;
			return true;
		}
		else
			return false;
	}

}
