/*
 * Holds global constants shared across the program: a partition count cap, a raw field name and
 * two package prefix strings.
 */
package com.netease.ndir.common.consts;

/************************************************
 * Desc:
 *      NDIR Global Consts Definition Class
 ***********************************************/
public class NDIRConsts {

    /**
     * 65535 is the largest unsigned 16-bit value.
     */
    public static final int MAX_PARTITION_COUNT = 65535;

    public static final String SORTED_FIELD_RAW_FNAME = "_RAW";
    public static final String FILTER_PACKAGE_PREFIX = "com.netease.ndir.reqfilter.autogen";
    public static final String POPSCORE_FUNCTION_PACKAGE_PREFIX = "com.netease.ndir.popscore.function.autogen";

}
