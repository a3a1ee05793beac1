/*
 * Carries one page of search results: the total hit count, the offset of this page, the hits as
 * NDirScoreDocView objects and a two-level map keyed by strings with integer values. It is a plain
 * bean with no checks, and each field holds exactly what its setter was given.
 */
package com.netease.ndir.common.search;

import java.util.List;
import java.util.Map;

public class SearchResultView {
    private int totalHit;
    private int offset;
    private List<NDirScoreDocView> docs;
    private Map<String, Map<String, Integer>> facetMap;

    public int getTotalHit() {
        return totalHit;
    }

    public void setTotalHit(int hitCount) {
        this.totalHit = hitCount;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int start) {
        this.offset = start;
    }

    public List<NDirScoreDocView> getDocs() {
        return docs;
    }

    public void setDocs(List<NDirScoreDocView> docs) {
        this.docs = docs;
    }

    public Map<String, Map<String, Integer>> getFacetMap() {
        return facetMap;
    }

    public void setFacetMap(Map<String, Map<String, Integer>> facetMap) {
        this.facetMap = facetMap;
    }
}
