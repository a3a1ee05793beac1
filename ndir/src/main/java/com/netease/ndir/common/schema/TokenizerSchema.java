package com.netease.ndir.common.schema;

import java.util.List;

/**
 * A tokenizer known by its id: the tokenizer factory and the filters over it
 */
public class TokenizerSchema {
	private String id;
	private ObjectDef tokenizer;
	private List<ObjectDef> filters;

	public TokenizerSchema() {
	}

	/**
	 * The filters list is kept as passed in, not copied, so later changes by the caller show
	 * through getFilters.
	 */
	public TokenizerSchema(String id, ObjectDef tokenizer, List<ObjectDef> filters) {
		this.id = id;
		this.tokenizer = tokenizer;
		this.filters = filters;
	}

	public String getId() {
		return id;
	}

	public ObjectDef getTokenizer() {
		return tokenizer;
	}

	public List<ObjectDef> getFilters() {
		return filters;
	}
}
