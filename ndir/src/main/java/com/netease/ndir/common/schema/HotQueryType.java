/*
 * Base unit for hot-query periods; each constant's type string equals its own name.
 */
package com.netease.ndir.common.schema;

public enum HotQueryType {
	BASEHOUR("BASEHOUR"),BASEMIN("BASEMIN");
	
	private String type;
	
	HotQueryType(String type)
	{
		this.type = type;
	}
	
	public String getType() {
		return type;
	}

}
