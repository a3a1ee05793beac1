/*
 * Contract for wrapping one token stream of type T in another of the same type.
 */
package com.netease.ndir.common.tokenizer;

public interface ITokenFilterFactory<T> {
    public T create(T tokenStream);
}
