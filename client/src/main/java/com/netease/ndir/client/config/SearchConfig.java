/*
 * Mutable holder for search options: returned fields, either explicit sort fields or popularity
 * scoring, highlight fields with optional tags and fragment size, categories, and three boolean
 * flags. Sort fields and popularity scoring exclude each other, and each setter throws
 * IllegalStateException when the other is already active. popScore has three states: null before
 * either is chosen, true after withPopScore, and false after withoutPopScore or setSortFields.
 */
package com.netease.ndir.client.config;

import java.util.List;

/**
 * 
 * @Description 查询配置
 * 
 */

public class SearchConfig {

    private String[] fieldList;
    private SortField[] sortFields;
    /**
     * Boxed so that "not chosen" (null) differs from an explicit false.
     */
    private Boolean popScore;
    private String popScoreType;
    private String[] hightlightFields;
    private String hlPreTag;
    private String hlPostTag;
    private Integer hlFragmentSize;
    private boolean hlParseHtml = false;
    private boolean openExp = false;
    private boolean lenCord = false;
    private String[] categorys;

    public void setFieldList(String... fieldList) {
        this.fieldList = fieldList;
    }

    public void setSortFields(SortField... sortFields) {
        // Autoboxing true always yields the cached Boolean.TRUE, so this identity check matches
        // any value set by withPopScore.
        if (popScore == Boolean.TRUE) {
            throw new IllegalStateException("Not compatible with pop score");
        }
        this.sortFields = sortFields;
        // Sets popularity off explicitly, so getWithPopScore returns false rather than null after
        // sort fields are given.
        this.popScore = false;
    }

    /**
     * 开启流行度排序，不能与sortFields同时使用
     */
    public void withPopScore() {
        // Any non-null array blocks this, even an empty one; withoutPopScore does not clear
        // sortFields.
        if (sortFields != null) {
            throw new IllegalStateException("Not compatible with sortFields");
        }
        this.popScore = true;
    }

    /**
     * 不启用流行度排序
     */
    public void withoutPopScore() {
        this.popScore = false;
    }

    /**
     * 开启流行度排序，并指定流行度类型
     * 
     * @param type
     */
    public void withPopScore(String type) {
        // The type is stored only if withPopScore did not throw.
        withPopScore();
        this.popScoreType = type;
    }

    public String[] getFieldList() {
        return fieldList;
    }

    public SortField[] getSortFields() {
        return sortFields;
    }

    public Boolean getWithPopScore() {
        return popScore;
    }

    public String getPopScoreType() {
        return popScoreType;
    }

    public String[] getHightlightFields() {
        return hightlightFields;
    }

    public String getHlPreTag() {
        return hlPreTag;
    }

    public String getHlPostTag() {
        return hlPostTag;
    }

    public Integer getHlFragmentSize() {
        return hlFragmentSize;
    }

    /**
     * 高亮字段，不指定前后缀
     * 
     * @param fields
     */
    public void withHighlight(String... fields) {
        // Leaves any tags and fragment size from an earlier call in place.
        this.hightlightFields = fields;
    }

    /**
     * 高亮字段，前后缀以及片段长度
     * 
     * @param fields
     * @param preTag
     * @param postTag
     * @param fragmentSize
     */
    public void withHighlight(List<String> fields, String preTag, String postTag, int fragmentSize) {
        // Copies the list into a new array; a null list throws NullPointerException.
        this.hightlightFields = fields.toArray(new String[fields.size()]);
        this.hlPreTag = preTag;
        this.hlPostTag = postTag;
        // Autoboxed to Integer; it stays null if only the varargs overload was used.
        this.hlFragmentSize = fragmentSize;
    }

    /**
     * 高亮字段，前后缀以及片段长度
     * 
     * @param fields
     * @param preTag
     * @param postTag
     * @param fragmentSize
     */
    public void withHighlight(String[] fields, String preTag, String postTag, int fragmentSize) {
        // Keeps the caller's array itself, so later changes to its elements are visible here.
        this.hightlightFields = fields;
        this.hlPreTag = preTag;
        this.hlPostTag = postTag;
        this.hlFragmentSize = fragmentSize;
    }

    public boolean isHlParseHtml() {
        return hlParseHtml;
    }

    public void setHlParseHtml(boolean hlParseHtml) {
        this.hlParseHtml = hlParseHtml;
    }

    /**
     * 类目
     * 
     * @param categorys
     */
    public void setCategorys(String... categorys) {
        this.categorys = categorys;
    }

    public String[] getCategorys() {
        return categorys;
    }

    public boolean isOpenExp() {
        return openExp;
    }

    public void setOpenExp(boolean openExp) {
        this.openExp = openExp;
    }

    public boolean isLenCord() {
        return lenCord;
    }

    public void setLenCord(boolean lenCord) {
        this.lenCord = lenCord;
    }
}
