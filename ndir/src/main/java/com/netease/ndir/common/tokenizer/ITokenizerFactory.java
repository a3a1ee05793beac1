/*
 * Contract for producing a token stream of type T from either a Reader or a String.
 */
package com.netease.ndir.common.tokenizer;

import java.io.Reader;

public interface ITokenizerFactory<T> {

    public T create(Reader reader);

    public T create(String input);

}
