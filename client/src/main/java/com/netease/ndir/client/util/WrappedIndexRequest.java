/*
 * Plain mutable holder for the service/pushData body: each setter stores its argument as given and
 * each getter returns it, so the reqDocs list is shared with the caller rather than copied, and
 * timeout stays 0 unless set.
 */
package com.netease.ndir.client.util;

import com.netease.ndir.client.NDirIndexClient;

import java.util.List;

/**
 * The body posted to service/pushData: the index, the timeout and the documents
 */
public class WrappedIndexRequest {
    private String index;
    private int timeout;
    private List<NDirIndexClient.VerIndexRequestForClient> reqDocs;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public List<NDirIndexClient.VerIndexRequestForClient> getReqDocs() {
        return reqDocs;
    }

    public void setReqDocs(List<NDirIndexClient.VerIndexRequestForClient> reqDocs) {
        this.reqDocs = reqDocs;
    }
}
