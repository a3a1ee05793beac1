/*
 * Describes one index field: its name, its value type, flags for storing, indexing, sorting,
 * analysis and length norms, and tokenizer names for indexing and querying. Equality and hashing
 * cover name, type, store, index, analyze and both tokenizers. The three ...ConfigNeedChange
 * methods compare two schemas over all or part of those same fields and report whether they
 * differ.
 */
package com.netease.ndir.common.schema;

import java.util.Objects;

public class FieldSchema {
	private String name;
	private FieldType type;

	/**
	 * Defaults: not stored, indexed, not sorted, analyzed when the type allows it, no length norm.
	 */
	private boolean store = false;
	
	private boolean index = true;
    private boolean sort = false;
    private boolean analyze = true;
    
    private String indexTokenizer;
    private String queryTokenizer;
    private boolean lenNorm = false;
	
    public FieldSchema() {
    }
    
    /**
     * Copies every field from src. Strings and the enum are immutable, so the copy shares nothing
     * mutable with src.
     */
    public FieldSchema(FieldSchema src) {
    	this.name = src.name;
    	this.type = src.type;
    	this.store = src.store;
    	this.index = src.index;
    	this.sort = src.sort;
    	this.analyze = src.analyze;
    	this.indexTokenizer = src.indexTokenizer;
    	this.queryTokenizer = src.queryTokenizer;
    	this.lenNorm = src.lenNorm;
    }
    
    /**
     * Leaves analyze at its default of true and both tokenizers null.
     */
    public FieldSchema(String name, FieldType type, boolean store, boolean index, boolean sort) {
        super();
        this.name = name;
        this.type = type;
        this.store = store;
        this.index = index;
        this.sort = sort;
    }
    
    /**
     * The analyzer parameters are stored as the index and query tokenizer names; lenNorm keeps its
     * default of false.
     */
    public FieldSchema(String name, FieldType type, boolean store,
			boolean index, boolean analyze, boolean sort, String indexAnalyzer,
			String queryAnalyzer) {
		super();
		this.name = name;
		this.type = type;
		this.store = store;
		this.index = index;
		this.analyze = analyze;
		this.sort = sort;
		this.indexTokenizer = indexAnalyzer;
		this.queryTokenizer = queryAnalyzer;
	}

    public FieldSchema(String name, FieldType type, boolean store,
			boolean index, boolean analyze, boolean sort, String indexAnalyzer,
			String queryAnalyzer, boolean lenNorm) {
    	this(name, type, store, index, analyze, sort, indexAnalyzer, queryAnalyzer);
    	this.lenNorm = lenNorm;
    }

	public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public FieldType getType() {
        return type;
    }

    public void setType(FieldType type) {
        this.type = type;
    }

    public boolean isStore() {
        return store;
    }

    public void setStore(boolean store) {
        this.store = store;
    }

    /**
     * Derived rather than returned raw: it is true only when the field is indexed, analysis is
     * requested and the type allows analysis. For example, an indexed STRING with analyze on gives
     * true, while an INT always gives false. Because of short-circuiting, type is read only when
     * index and analyze are both true, so a null type throws only in that case.
     */
    public boolean isAnalyze() {
        return index && analyze && type.isCanAnalyze();
    }

    public void setAnalyze(boolean analyze) {
        this.analyze = analyze;
    }

    public boolean isIndex() {
        return index;
    }

    public void setIndex(boolean index) {
        this.index = index;
    }

    public String getIndexTokenizer() {
        return indexTokenizer;
    }

    public void setIndexTokenizer(String indexAnalyzer) {
        this.indexTokenizer = indexAnalyzer;
    }

    public String getQueryTokenizer() {
        return queryTokenizer;
    }

    public void setQueryTokenizer(String queryAnalyzer) {
        this.queryTokenizer = queryAnalyzer;
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, so equal schemas always get equal
        // hashes.
        return Objects.hash(analyze, index, indexTokenizer, name, queryTokenizer, store, type);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        FieldSchema other = (FieldSchema) obj;
        if (analyze != other.analyze)
            return false;
        if (index != other.index)
            return false;
        if (indexTokenizer == null) {
            if (other.indexTokenizer != null)
                return false;
        } else if (!indexTokenizer.equals(other.indexTokenizer))
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        if (queryTokenizer == null) {
            if (other.queryTokenizer != null)
                return false;
        } else if (!queryTokenizer.equals(other.queryTokenizer))
            return false;
        if (store != other.store)
            return false;
        if (type != other.type)
            return false;
        return true;
    }

	/**
	 * Returns true as soon as any of analyze, index, indexTokenizer, name, queryTokenizer, store
	 * or type differs. This is the inverse of equals without the class check. It reads the raw
	 * analyze flag, not isAnalyze, and schema must not be null.
	 */
	public boolean IsConfigNeedChange(FieldSchema schema) {
		if (analyze != schema.analyze)
			return true;
		if (index != schema.index)
			return true;
		if (indexTokenizer == null) {
			if (schema.indexTokenizer != null)
				return true;
		} else if (!indexTokenizer.equals(schema.indexTokenizer))
			return true;
		if (name == null) {
			if (schema.name != null)
				return true;
		} else if (!name.equals(schema.name))
			return true;
		if (queryTokenizer == null) {
			if (schema.queryTokenizer != null)
				return true;
		} else if (!queryTokenizer.equals(schema.queryTokenizer))
			return true;
		if (store != schema.store)
			return true;
		if (type != schema.type)
			return true;
		return false;
	}

	/**
	 * Only a change of value type counts here; changes to flags or tokenizers return false.
	 */
	public boolean IdConfigNeedChange(FieldSchema schema) {
		if (type != schema.type)
			return true;
		return false;
	}

	/**
	 * Uses exactly the same test as IsConfigNeedChange.
	 */
	public boolean SdConfigNeedChange(FieldSchema schema) {
		return this.IsConfigNeedChange(schema);
	}

	public boolean isSort() {
		return sort;
	}

	public void setSort(boolean sort) {
		this.sort = sort;
	}

	public boolean isLenNorm() {
		return lenNorm;
	}

	public void setLenNorm(boolean lenNorm) {
		this.lenNorm = lenNorm;
	}

}
