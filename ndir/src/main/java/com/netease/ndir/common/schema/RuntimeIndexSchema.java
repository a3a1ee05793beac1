/*
 * Holds the runtime form of an IndexSchema: its settings are copied over and each field is wrapped
 * as a RuntimeFieldSchema in a map keyed by name, with tokenizer factories looked up for analyzed
 * string fields when a TokenizerInitiallizer is given. IsConfigNeedChange, IdConfigNeedChange and
 * SdConfigNeedChange each check a new IndexSchema against this one over a different set of
 * settings. Each returns true at the first difference it finds and hands the pop-score and
 * per-field checks to methods of the same name on those objects. equals and hashCode compare the
 * stored values directly, and toString renders the object as JSON.
 */
package com.netease.ndir.common.schema;

import com.netease.ndir.common.tokenizer.ITokenizerFactory;
import com.netease.ndir.common.tokenizer.TokenizerInitiallizer;
import com.netease.ndir.common.util.IJsonConv;
import com.netease.ndir.common.util.JacksonConv;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RuntimeIndexSchema<T> {
	/**
	 * Shared converter used only by toString.
	 */
	private static final IJsonConv jsonConv=JacksonConv.getDefaultInstance();
	private String name;
	private String[] idFields;
	private String[] balanceFields;
	private PopScoreConfig popScore;
	private String defaultQueryField;
	/**
	 * Null after the no-argument constructor until setFields runs; getField and the three
	 * comparison methods call it without a null check.
	 */
	private Map<String, RuntimeFieldSchema<T>> fields = null;
	private IndexNRTConfig nrtConfig;
	private MergeConfig mergeConfig;
	private HotQueryConfig hotQueryConfig;
	private Boolean storeAll;
	
	private QueryStructrueMeta qStructMeta;

	private FilterConfig filterConfig;

	public FilterConfig getFilterConfig() {
		return filterConfig;
	}

	public void setFilterConfig(FilterConfig filterConfig) {
		this.filterConfig = filterConfig;
	}

	public QueryStructrueMeta getqStructMeta() {
		return qStructMeta;
	}

	public Map<String, RuntimeFieldSchema<T>> getFields() {
		return fields;
	}

	public void setFields(Map<String, RuntimeFieldSchema<T>> fields) {
		this.fields = fields;
	}

	/**
	 * With the HashMap the constructor builds, an unknown name gives null.
	 */
	public RuntimeFieldSchema<T> getField(String name) {
		return this.fields.get(name);
	}

	public RuntimeIndexSchema() {
	}

	public RuntimeIndexSchema(IndexSchema src) {
		// With no tokenizer source, no factories are resolved, so every runtime field keeps null
		// factories.
		this(src, null);

	}

	public RuntimeIndexSchema(IndexSchema src,
			TokenizerInitiallizer<T> tokenizers) {
		this.balanceFields = src.getBalanceFields();
		this.defaultQueryField = src.getDefaultQueryField();
		this.idFields = src.getIdFields();
		this.name = src.getName();
		this.popScore = src.getPopScore();
		this.nrtConfig = src.getNrtConfig();
		this.mergeConfig = src.getMergeConfig();
		this.hotQueryConfig = src.getHotQueryConfig();
		this.storeAll = src.getStoreAll();
		this.qStructMeta = src.getQueryStructure();
		this.filterConfig = src.getFilterConfig();
		this.fields = new HashMap<String, RuntimeFieldSchema<T>>();
		// Fields with the same name overwrite each other in the map, so the last one wins.
		for (FieldSchema f : src.getFields()) {
			RuntimeFieldSchema<T> fsRuntime = new RuntimeFieldSchema<T>(f);
			this.fields.put(f.getName(), fsRuntime);
			// Only analyzed STRING fields get factories, and only when a tokenizer source was
			// passed; all other fields are stored without them.
			if (f.getType() == FieldType.STRING && f.isAnalyze()
					&& tokenizers != null) {
				ITokenizerFactory<T> indexTkn = tokenizers.getTokenizer(f
						.getIndexTokenizer());
				ITokenizerFactory<T> queryTkn = tokenizers.getTokenizer(f
						.getQueryTokenizer());
				// Both lookups must succeed. If either is missing, the whole construction fails
				// with the field's name in the message.
				if (indexTkn != null && queryTkn != null) {
					fsRuntime.setIndexTokenizerFty(indexTkn);
					fsRuntime.setQueryTokenizerFty(queryTkn);
				} else {
					throw new IllegalArgumentException(
							"Tokenizer not found for field:" + f.getName());
				}
			}

		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String[] getIdFields() {
		return idFields;
	}

	public void setIdFields(String[] idFields) {
		this.idFields = idFields;
	}

	public PopScoreConfig getPopScore() {
		return popScore;
	}

	public void setPopScore(PopScoreConfig popScore) {
		this.popScore = popScore;
	}

	public String getDefaultQueryField() {
		return defaultQueryField;
	}

	public void setDefaultQueryField(String defaultQueryField) {
		this.defaultQueryField = defaultQueryField;
	}

	@Override
	public String toString() {
		// If the JSON conversion throws IOException, this falls back to Object's default string.
		try {
			return jsonConv.toJsonStr(this);
		} catch (IOException e) {
			return super.toString();
		}
	}

	@Override
	public int hashCode() {
		// Depends only on name, which equals also compares, so equal objects get equal hashes; a
		// null name throws NullPointerException here.
		return this.name.hashCode();
	}

	public IndexNRTConfig getNrtConfig() {
		return nrtConfig;
	}

	public void setNrtConfig(IndexNRTConfig zoieConfig) {
		this.nrtConfig = zoieConfig;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		// Checks balanceFields, defaultQueryField, fields, idFields, name, nrtConfig, popScore,
		// mergeConfig and storeAll. hotQueryConfig, filterConfig and qStructMeta are not compared.
		RuntimeIndexSchema other = (RuntimeIndexSchema) obj;
		if (this.balanceFields == null) {
			if (other.balanceFields != null)
				return false;
		} else if (other.balanceFields == null
				|| !Arrays.equals(this.balanceFields, other.balanceFields))
			return false;
		if (this.defaultQueryField == null) {
			if (other.defaultQueryField != null)
				return false;
		} else if (!this.defaultQueryField.equals(other.defaultQueryField))
			return false;
		if (this.fields == null) {
			if (other.fields != null)
				return false;
		} else if (!this.fields.equals(other.fields))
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
		if (storeAll == null) {
			if (other.storeAll != null)
				return false;
		} else if (!storeAll.equals(other.storeAll))
			return false;
		return true;
	}

	public String[] getBalanceFields() {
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

	public HotQueryConfig getHotQueryConfig() {
		return hotQueryConfig;
	}

	public void setHotQueryConfig(HotQueryConfig config) {
		this.hotQueryConfig = config;
	}

	public Boolean getStoreAll() {
		return storeAll;
	}

	public void setStoreAll(Boolean storeAll) {
		this.storeAll = storeAll;
	}

	/**
	 * Compares the balance and id arrays, pop score, NRT, merge and filter configs, storeAll and
	 * the field set. The default query field, hot-query config and query structure are not part of
	 * this check.
	 */
	public boolean IsConfigNeedChange(IndexSchema schema) {
		if (!Arrays.equals(this.balanceFields, schema.getBalanceFields())) {
			return true;
		}
		if (!Arrays.equals(this.idFields, schema.getIdFields())) {
			return true;
		}
		if (this.popScore == null) {
			if (schema.getPopScore() != null) {
				return true;
			}
		} else {
			// A null pop score in the new schema counts as a change; otherwise the decision goes
			// to PopScoreConfig's own check.
			if (schema.getPopScore() == null
					|| this.popScore.IsConfigNeedChange(schema.getPopScore())) {
				return true;
			}
		}
		if (this.nrtConfig == null) {
			if (schema.getNrtConfig() != null) {
				return true;
			}
		} else if (schema.getNrtConfig() == null
				|| !this.nrtConfig.equals(schema.getNrtConfig())) {
			return true;
		}

		if (this.mergeConfig == null) {
			if (schema.getMergeConfig() != null) {
				return true;
			}
		} else if (schema.getMergeConfig() == null
				|| !this.mergeConfig.equals(schema.getMergeConfig())) {
			return true;
		}

		if (this.getFilterConfig() == null) {
			if (schema.getFilterConfig() != null) {
				return true;
			}
		} else if (schema.getFilterConfig() == null
				|| !this.getFilterConfig().equals(schema.getFilterConfig())) {
			return true;
		}

		// A null storeAll matches only a null value in the new schema.
		if (this.storeAll == null ? schema.getStoreAll() != null : !this.storeAll.equals(schema.getStoreAll())) {
			return true;
		}

		// Each new field is ticked off a copy of the current names, so anything left over was
		// dropped. For example, current {a,b} against new [a] leaves b, so the result is true;
		// against new [a,c], c is missing from the map, so it returns true at once.
		Set<String> curFields = new HashSet<String>(this.fields.keySet());
		for (FieldSchema fieldSchema : schema.getFields()) {
			String field = fieldSchema.getName();
			if (!this.fields.containsKey(field)) {
				return true;
			}
			if (this.fields.get(field).IsConfigNeedChange(fieldSchema)) {
				return true;
			} else {
				curFields.remove(field);
			}
		}
		if (!curFields.isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * Compares only the balance and id arrays, the pop score and the fields, using the Id variants
	 * of the pop-score and field checks.
	 */
	public boolean IdConfigNeedChange(IndexSchema schema) {
		if (!Arrays.equals(this.balanceFields, schema.getBalanceFields())) {
			return true;
		}
		if (!Arrays.equals(this.idFields, schema.getIdFields())) {
			return true;
		}
		if (this.popScore == null) {
			if (schema.getPopScore() != null) {
				return true;
			}
		} else {
			if (schema.getPopScore() == null
					|| this.popScore.IdConfigNeedChange(schema.getPopScore())) {
				return true;
			}
		}
		Set<String> curFields = new HashSet<String>(this.fields.keySet());
		for (FieldSchema fieldSchema : schema.getFields()) {
			String field = fieldSchema.getName();
			if (!this.fields.containsKey(field)) {
				return true;
			}
			if (this.fields.get(field).IdConfigNeedChange(fieldSchema)) {
				return true;
			} else {
				curFields.remove(field);
			}
		}
		if (!curFields.isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * Compares the balance array, default query field, pop score, fields and query structure. Id
	 * fields are not checked here.
	 */
	public boolean SdConfigNeedChange(IndexSchema schema) {
		if (!Arrays.equals(this.balanceFields, schema.getBalanceFields())) {
			return true;
		}
		if (defaultQueryField == null ? schema.getDefaultQueryField() != null : !defaultQueryField.equals(schema.getDefaultQueryField())) {
			return true;
		}
		if (this.popScore == null) {
			if (schema.getPopScore() != null) {
				return true;
			}
		} else {
			if (schema.getPopScore() == null
					|| this.popScore.SdConfigNeedChange(schema.getPopScore())) {
				return true;
			}
		}
		Set<String> curFields = new HashSet<String>(this.fields.keySet());
		for (FieldSchema fieldSchema : schema.getFields()) {
			String field = fieldSchema.getName();
			if (!this.fields.containsKey(field)) {
				return true;
			}
			if (this.fields.get(field).SdConfigNeedChange(fieldSchema)) {
				return true;
			} else {
				curFields.remove(field);
			}
		}
		if (!curFields.isEmpty()) {
			return true;
		}

		// compare query structure descriptions
		if (this.qStructMeta == null && schema.getQueryStructure() != null) {
			return true;
		}
		// The earlier return guarantees qStructMeta is non-null whenever the new structure is
		// non-null at this point.
		if (schema.getQueryStructure() != null
				&& !this.qStructMeta.SdConfigNeedChange(schema.getQueryStructure())) {
			return false;
		}
		return schema.getQueryStructure() != null || this.qStructMeta != null;
	}
}
