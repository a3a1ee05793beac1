/*
 * Describes a whole index: its name and source, its id and balance fields, the popularity scoring
 * config, the default query field, the field schemas, the NRT, filter, merge and hot-query
 * settings, storeAll, and free-form query properties. Balance fields exist in a deprecated
 * single-string form and in an array form, and getBalanceFields moves a legacy single value into
 * the array the first time it is read. toString renders the whole schema as JSON through the
 * shared converter.
 */
package com.netease.ndir.common.schema;

import com.netease.ndir.common.util.IJsonConv;
import com.netease.ndir.common.util.JacksonConv;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;

public class IndexSchema {
	
    /**
     * One converter shared by all instances and used only by toString.
     */
    private static final IJsonConv jsonConv = JacksonConv.getDefaultInstance();

    private String name;

    private String sourceName;

    private String[] idFields;

    /**
     * Legacy single balance field, held apart from balanceFields until getBalanceFields migrates
     * it.
     */
    @Deprecated
    private String balanceField;

    private String[] balanceFields;

    private PopScoreConfig popScore;

    private String defaultQueryField;

    private Collection<FieldSchema> fields;
    
    private IndexNRTConfig nrtConfig;
    
    private FilterConfig filterConfig; 
    
    private MergeConfig mergeConfig;

    private HotQueryConfig hotQueryConfig;

    /**
     * Boxed, so null is a third value distinct from true and false; equals and hashCode both
     * handle it.
     */
    private Boolean storeAll;
    //可自由扩展的一些查询属性
    private QueryStructrueMeta queryStructure;
    
    /**
    该函数已经不推荐使用，请按需使用getBalanceFields
     */
    @Deprecated
    public String getBalanceField() {
    	// Returns the legacy field whenever it is set or the array is null, so the result may be
    	// null. Otherwise a one-element array gives its entry, e.g. {"city"} returns "city". Any
    	// other length, an empty array included, throws.
    	if(balanceField!=null || balanceFields==null)
    		return balanceField;
    	else if(balanceFields.length==1)
    		return balanceFields[0];
    	throw new IllegalArgumentException("Multi Balance Fields");
    }
    
    /**
    该函数已经不推荐使用，请按需使用setBalanceFields
     */
    @Deprecated
    public void setBalanceField(String balanceField) {
    	// Writes only the array form, wrapping the value in a one-element array; a null argument
    	// gives {null}. The legacy field is left as it is, so if it is already set, the next
    	// getBalanceFields call replaces this array with it.
    	this.balanceFields = new String[]{balanceField};
    }
    
    public PopScoreConfig getPopScore() {
        return popScore;
    }

    public void setPopScore(PopScoreConfig popScore) {
        this.popScore = popScore;
    }

    public Collection<FieldSchema> getFields() {
        return fields;
    }

    public void setFields(Collection<FieldSchema> fields) {
        this.fields = fields;
    }

    public IndexSchema() {
    }
    
    /**
     * Shallow copy: the arrays, the fields collection and the config objects are shared with src,
     * so a change made through one schema shows in the other. The deprecated balanceField is not
     * copied.
     */
    public IndexSchema(IndexSchema src) {
    	this.name = src.name;
    	this.sourceName = src.sourceName;
    	this.idFields = src.idFields;
    	this.balanceFields = src.balanceFields;
    	this.popScore = src.popScore;
    	this.defaultQueryField = src.defaultQueryField;
    	this.fields=src.fields;
        this.nrtConfig = src.nrtConfig;
        this.filterConfig = src.filterConfig;
        this.mergeConfig = src.mergeConfig;
        this.hotQueryConfig = src.hotQueryConfig;
    	this.storeAll = src.storeAll;
    	this.queryStructure = src.queryStructure;
    }

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public String[] getIdFields() {
		return idFields;
	}

	public void setIdFields(String[] idFields) {
		this.idFields = idFields;
	}

	public String getDefaultQueryField() {
		return defaultQueryField;
	}

	public void setDefaultQueryField(String defaultQueryField) {
		this.defaultQueryField = defaultQueryField;
	}

	public IndexNRTConfig getNrtConfig() {
		return nrtConfig;
	}

	public void setNrtConfig(IndexNRTConfig nrtConfig) {
		this.nrtConfig = nrtConfig;
	}

	public FilterConfig getFilterConfig() {
		return filterConfig;
	}

	public void setFilterConfig(FilterConfig filterConfig) {
		this.filterConfig = filterConfig;
	}

	@Override
	public String toString() {
		try {
            // Falls back to Object's identity string if the JSON conversion throws IOException.
            return jsonConv.toJsonStr(this);
        } catch (IOException e) {
            return super.toString();
        }
	}

	public String[] getBalanceFields() {
		// A getter with a side effect: a set legacy value overwrites the array with a one-element
		// array and is then cleared, so later reads and equals see only the array.
		if(balanceField!=null){
			this.balanceFields = new String[]{balanceField};
			balanceField = null;
		}
		return balanceFields;
	}

	public void setBalanceFields(String[] balanceFields) {
		this.balanceFields = balanceFields;
	}

	public MergeConfig getMergeConfig() {
		return mergeConfig;
	}

	public void setMergeConfig(MergeConfig mergeConfig) {
		this.mergeConfig = mergeConfig;
	}

	public void setHotQueryConfig(HotQueryConfig config){
		this.hotQueryConfig = config;
	}

	public HotQueryConfig getHotQueryConfig(){
		return this.hotQueryConfig;
	}

	public Boolean getStoreAll() {
		return storeAll;
	}

	public void setStoreAll(Boolean storeAll) {
		this.storeAll = storeAll;
	}

	public QueryStructrueMeta getQueryStructure() {
		return queryStructure;
	}

	public void setQueryStructure(QueryStructrueMeta queryStructure) {
		this.queryStructure = queryStructure;
	}

	@Override
	public int hashCode() {
		// Folds the fields with the usual 31 multiplier; null references contribute 0 and arrays
		// are hashed by content.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((balanceFields == null) ? 0 : Arrays.hashCode(balanceFields));
		result = prime * result + Arrays.hashCode(balanceFields);
		result = prime
				* result
				+ ((defaultQueryField == null) ? 0 : defaultQueryField
						.hashCode());
		result = prime * result + ((fields == null) ? 0 : fields.hashCode());
		result = prime * result
				+ ((filterConfig == null) ? 0 : filterConfig.hashCode());
		result = prime * result + Arrays.hashCode(idFields);
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result
				+ ((nrtConfig == null) ? 0 : nrtConfig.hashCode());
		result = prime * result
				+ ((popScore == null) ? 0 : popScore.hashCode());
		result = prime * result
		        + ((mergeConfig == null) ? 0 : mergeConfig.hashCode());
		result = prime * result
                + ((storeAll == null) ? 0 : storeAll.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		IndexSchema other = (IndexSchema) obj;
		if (!Arrays.equals(balanceFields, other.balanceFields))
			return false;
		if (defaultQueryField == null) {
			if (other.defaultQueryField != null)
				return false;
		} else if (!defaultQueryField.equals(other.defaultQueryField))
			return false;
		if (fields == null) {
			if (other.fields != null)
				return false;
		} else if (!fields.equals(other.fields))
			return false;
		if (filterConfig == null) {
			if (other.filterConfig != null)
				return false;
		} else if (!filterConfig.equals(other.filterConfig))
			return false;
		if (!Arrays.equals(idFields, other.idFields))
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (nrtConfig == null) {
			if (other.nrtConfig != null)
				return false;
		} else if (!nrtConfig.equals(other.nrtConfig))
			return false;
		if (popScore == null) {
			if (other.popScore != null)
				return false;
		} else if (!popScore.equals(other.popScore))
			return false;

		if (mergeConfig == null) {
            if (other.mergeConfig != null)
                return false;
        } else if (!mergeConfig.equals(other.mergeConfig))
            return false;
        if (hotQueryConfig == null) {
			if (other.hotQueryConfig != null)
				return false;
		} else if (!hotQueryConfig.equals(other.hotQueryConfig))
			return false;
        if (storeAll == null) {
			if (other.storeAll != null)
				return false;
		} else if (!storeAll.equals(other.storeAll))
			return false;
		return true;
	}

}
