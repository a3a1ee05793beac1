/*
 * Value types for fields; each one fixes whether text analysis applies and whether it counts as a
 * number.
 */
package com.netease.ndir.common.schema;

public enum FieldType {

    /**
     * Only STRING can be analyzed, and every other constant, BOOLEAN included, is marked numeric.
     */
    INT(false, true),

    LONG(false, true),

    FLOAT(false, true),

    DOUBLE(false, true),

    STRING(true, false),
    
    BOOLEAN(false, true);

    private final boolean canAnalyze;
    private final boolean isNumber;

    private FieldType(boolean canAnalyze, boolean isNumber) {
        this.canAnalyze = canAnalyze;
        this.isNumber = isNumber;
    }

    public boolean isCanAnalyze() {
        return canAnalyze;
    }

	public boolean isNumber() {
		return isNumber;
	}

}
