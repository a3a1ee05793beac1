package com.netease.ndir.common.schema;

public class QueryStructrueMeta {

	public boolean isUse() {
		return use;
	}

	public void setUse(boolean use) {
		this.use = use;
	}

	/* It defines a structure about query field ,in the form of json style.
	 * If the fields in query do not belong to this structure, 
	 * then search engine can decide whether reject it or not.
	 * for example, the structure may like this:
	 * 
	 * {"0":["Name:common.string","EnhId:common.string","email:common.string",
	 * "nickname:common.string",]}
	 * 
	 * where 0 is the depth of structure, and then query field can locate in a common field or a specific field.
	 * like follows:
	 * 
	 * Name:name;EnhId:nickname;common:"any";email:<address>
	 * 
	 * where Name is in structure and EnhId is not in structure but in common
	 *  and email is in structure.*/
	private boolean use = false;

	/**
	 * Giving a description turns use on. The no-arg constructor leaves use false and the
	 * description null.
	 */
	public QueryStructrueMeta(String des){
		use = true;
		queryStructureDes = des;
	}
	
	public QueryStructrueMeta(){
		
	}
	
	public String getQueryStructureDes() {
		return queryStructureDes;
	}

	public void setQueryStructureDes(String queryStructureDes) {
		this.queryStructureDes = queryStructureDes;
	}

	private String queryStructureDes;
	
	/**
	 * True when use differs or the descriptions differ, with null matching null. For example, both
	 * disabled with null descriptions gives false. newDes must be non-null.
	 */
	public boolean SdConfigNeedChange(QueryStructrueMeta newDes) {
		if(use != newDes.use){
			return true;
		}
		if(queryStructureDes == null && newDes.queryStructureDes!= null){
			return true;
		}
		if(newDes.queryStructureDes == null ? queryStructureDes == null : newDes.queryStructureDes.equals(queryStructureDes)){
			return false;
		}
		return true;
	}
}
