/*
 * Holds a filter's class name and Java source. Two configs are equal when both fields match, nulls
 * included, and hashCode covers the same two fields, so equal configs hash alike.
 */
package com.netease.ndir.common.schema;

import java.util.Objects;

/**
 * The request filter of an index: the Java source of an IRequestFilter,
 * compiled under NDIRConsts.FILTER_PACKAGE_PREFIX
 */
public class FilterConfig {
	private String className;
	private String javaContent;

	public FilterConfig() {
	}

	public FilterConfig(String className, String javaContent) {
		this.className = className;
		this.javaContent = javaContent;
	}

	@Override
	public int hashCode() {
		return Objects.hash(className, javaContent);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		FilterConfig other = (FilterConfig) obj;
		return Objects.equals(className, other.className)
				&& Objects.equals(javaContent, other.javaContent);
	}
}
