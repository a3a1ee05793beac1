package com.netease.ndir.common.schema;

import java.util.Map;

/**
 * A class to instantiate by name, with the attributes handed to its
 * IInitializable.init
 */
public class ObjectDef {
	private String clazz;
	/**
	 * Keeps the map reference it was given, so later changes by the caller show through, and a
	 * null map stays null.
	 */
	private Map<String, Object> attributes;

	public ObjectDef() {
	}

	public ObjectDef(String clazz, Map<String, Object> attributes) {
		this.clazz = clazz;
		this.attributes = attributes;
	}

	public String getClazz() {
		return clazz;
	}

	public Map<String, Object> getAttributes() {
		return attributes;
	}
}
