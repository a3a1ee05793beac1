/*
 * Wraps a base tokenizer factory so each stream it creates passes through a chain of filter
 * factories. Both create methods build the raw stream with the base tokenizer, then hand it to
 * initFilter, which feeds each filter's output into the next.
 */
package com.netease.ndir.common.tokenizer;

import java.io.Reader;
import java.util.List;

public class FilteredTokenizerFactory<T> implements ITokenizerFactory<T> {

    private ITokenizerFactory<T> tokenizer;
    private List<ITokenFilterFactory<T>> filters;

    public FilteredTokenizerFactory(ITokenizerFactory<T> tokenizer, List<ITokenFilterFactory<T>> filters) {
        this.tokenizer = tokenizer;
        this.filters = filters;
    }

    @Override
    public T create(Reader reader) {
        T tokenStream = tokenizer.create(reader);
        return initFilter(tokenStream);
    }

    @Override
    public T create(String input) {
        T tokenStream = tokenizer.create(input);
        return initFilter(tokenStream);
    }

    /**
     * Filters run in list order, so the first filter wraps the raw stream and the last one wraps
     * all the others. An empty list returns the stream unchanged.
     */
    protected T initFilter(T tokenStream) {
        for (ITokenFilterFactory<T> f : filters) {
            tokenStream = f.create(tokenStream);
        }
        return tokenStream;
    }

    public List<ITokenFilterFactory<T>> getFilters() {
        return filters;
    }

    public ITokenizerFactory<T> getTokenizer() {
        return tokenizer;
    }
}
