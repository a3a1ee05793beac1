/*
 * Holds one index dispatcher's url, parsed from its metastore node's JSON by
 * IndexDispatcherManager.
 */
package com.netease.ndir.metastore.manager.cluster.indexdispatcher;

public class IndexDispatcherNodeInfo {
    private String url;

    public IndexDispatcherNodeInfo() {
    }

    public IndexDispatcherNodeInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
