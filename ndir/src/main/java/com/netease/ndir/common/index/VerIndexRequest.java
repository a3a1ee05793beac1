/*
 * Extends IndexRequest with a version string.
 */
package com.netease.ndir.common.index;

/*****************************************************
 * 
 *  Doc Index Request Standard Object Data Structure With Version
 *
 ****************************************************/
public class VerIndexRequest extends IndexRequest {

    private String version;

    public VerIndexRequest() {

    }

    /**
     * Shares, rather than copies, the given document's field map, so later changes through either
     * object show in both; op and version stay unset.
     */
    public VerIndexRequest(IndexDocRequest doc) {
        setDataFields(doc.getDataMap());
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
