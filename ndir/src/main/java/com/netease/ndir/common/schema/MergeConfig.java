/*
 * Merge settings compared by value: two configs are equal when all three fields match. The
 * defaults are a factor of 10, a document cap of Integer.MAX_VALUE and 2048 MB.
 */
package com.netease.ndir.common.schema;

import java.util.Objects;

/**
 * The index merge settings
 */
public class MergeConfig {
	private int mergeFactor = 10;
	private int maxMergeDocs = Integer.MAX_VALUE;
	private double maxMergeMB = 2048;

	@Override
	public int hashCode() {
		return Objects.hash(mergeFactor, maxMergeDocs, maxMergeMB);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		MergeConfig other = (MergeConfig) obj;
		return mergeFactor == other.mergeFactor
				&& maxMergeDocs == other.maxMergeDocs
				&& maxMergeMB == other.maxMergeMB;
	}
}
