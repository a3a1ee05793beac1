/*
 * Adds index-time and query-time tokenizer factories to a field schema. The constructors only
 * forward to FieldSchema, and the factories stay null until their setters are called, which
 * RuntimeIndexSchema does for analyzed string fields when it is given tokenizers.
 */
package com.netease.ndir.common.schema;

import com.netease.ndir.common.tokenizer.ITokenizerFactory;

/**
 * 暂时只支持String域的分词
 */
public class RuntimeFieldSchema<T> extends FieldSchema {
	/**
	 * Null until setIndexTokenizerFty is called; the query factory below works the same way.
	 */
	private ITokenizerFactory<T> indexTokenizerFty;
	private ITokenizerFactory<T> queryTokenizerFty;
	
	
	public RuntimeFieldSchema() {
		super();
	}

	public RuntimeFieldSchema(FieldSchema src) {
		super(src);
	}

	/**
	 * Same as the eight-argument constructor with sort passed as false.
	 */
	public RuntimeFieldSchema(String name, FieldType type, boolean store,
			boolean index, boolean analyze, String indexAnalyzer,
			String queryAnalyzer) {
		super(name, type, store, index, analyze, false,indexAnalyzer, queryAnalyzer);
	}
	public RuntimeFieldSchema(String name, FieldType type, boolean store,
			boolean index, boolean analyze, boolean sort, String indexAnalyzer,
			String queryAnalyzer) {
		super(name, type, store, index, analyze, sort, indexAnalyzer, queryAnalyzer);
	}
	/**
	 * Passes false for sort through the five-argument FieldSchema constructor, as the next
	 * constructor does with an explicit value.
	 */
	public RuntimeFieldSchema(String name, FieldType type, boolean store,
			boolean index) {
		super(name, type, store, index, false);
	}
	
	public RuntimeFieldSchema(String name, FieldType type, boolean store,
			boolean index, boolean sort) {
		super(name, type, store, index, sort);
	}
	
	

	public ITokenizerFactory<T> getIndexTokenizerFty() {
		return indexTokenizerFty;
	}

	public void setIndexTokenizerFty(ITokenizerFactory<T> indexTokenizerFty) {
		this.indexTokenizerFty = indexTokenizerFty;
	}

	public ITokenizerFactory<T> getQueryTokenizerFty() {
		return queryTokenizerFty;
	}

	public void setQueryTokenizerFty(ITokenizerFactory<T> queryTokenizerFty) {
		this.queryTokenizerFty = queryTokenizerFty;
	}
	
}
