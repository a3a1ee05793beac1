/*
 * Holds an index's pop score class name, Java source and score type, and compares them field by
 * field. The three change checks differ: IsConfigNeedChange and SdConfigNeedChange report any
 * difference from the other config, while IdConfigNeedChange reports only a change of type.
 */
package com.netease.ndir.common.schema;

import java.util.Objects;

/**
 * The pop score function of an index: the Java source of the class
 * PopScoreFuncLoader compiles, and the type of its scores
 */
public class PopScoreConfig {
	private String className;
	private String javaContent;
	private PopScoreType type;

	public PopScoreConfig() {
	}

	public PopScoreConfig(String className, String javaContent, PopScoreType type) {
		this.className = className;
		this.javaContent = javaContent;
		this.type = type;
	}

	public String getClassName() {
		return className;
	}

	public String getJavaContent() {
		return javaContent;
	}

	@Override
	public int hashCode() {
		return Objects.hash(className, javaContent, type);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		PopScoreConfig other = (PopScoreConfig) obj;
		return Objects.equals(className, other.className)
				&& Objects.equals(javaContent, other.javaContent)
				&& type == other.type;
	}

	/**
	 * Returns true for null as well, since equals rejects null.
	 */
	public boolean IsConfigNeedChange(PopScoreConfig config) {
		return !this.equals(config);
	}

	/**
	 * Reads config.type directly, so config must be non-null; a config that differs only in source
	 * or class name gives false.
	 */
	public boolean IdConfigNeedChange(PopScoreConfig config) {
		if (type != config.type)
			return true;
		return false;
	}

	public boolean SdConfigNeedChange(PopScoreConfig config) {
		return this.IsConfigNeedChange(config);
	}
}
