/*
 * Adds an IndexOperation to the document fields of IndexDocRequest; op stays null until setOp, and
 * toString shows both.
 */
package com.netease.ndir.common.index;

public class IndexRequest extends IndexDocRequest {
    private IndexOperation op;
    
    public IndexOperation getOp() {
        return op;
    }
    
    public void setOp(IndexOperation op) {
        this.op = op;
    }
    
    @Override
    public String toString() {
        return "IndexRequest [op=" + op + ", dataFields=" + getDataMap() + "]";
    }
}
