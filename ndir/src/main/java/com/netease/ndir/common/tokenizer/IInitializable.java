/*
 * Contract for objects that take a parameter set after construction and may throw any exception
 * while doing so.
 */
package com.netease.ndir.common.tokenizer;

import com.netease.ndir.common.util.NDirParms;

public interface IInitializable {
    public void init(NDirParms param) throws Exception;
}
