/*
 * Lists every child of the indexdispatcher node and parses each child's JSON into an
 * IndexDispatcherNodeInfo, keyed by node name. Children are read one by one after the listing.
 */
package com.netease.ndir.metastore.manager.cluster.indexdispatcher;

import com.netease.ndir.common.util.JacksonConv;
import com.netease.ndir.metastore.IMetaStoreConn;
import com.netease.ndir.metastore.exception.MetaStoreException;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * The index dispatchers, one child of /<app>/indexdispatcher each
 */
public class IndexDispatcherManager {
    public static final String INDEX_DISPATCHER_PATH = "indexdispatcher";

    private final IMetaStoreConn conn;

    public IndexDispatcherManager(IMetaStoreConn conn) {
        this.conn = conn;
    }

    public Map<String, IndexDispatcherNodeInfo> getAllNode() throws MetaStoreException, IOException {
        // A TreeMap, so dispatchers come out in name order; any failed read or parse aborts the
        // call and returns no partial map.
        Map<String, IndexDispatcherNodeInfo> ret = new TreeMap<String, IndexDispatcherNodeInfo>();
        for (String node : conn.getChildren(INDEX_DISPATCHER_PATH)) {
            byte[] data = conn.getData(INDEX_DISPATCHER_PATH + "/" + node);
            ret.put(node, JacksonConv.getDefaultInstance().fromJson(data, IndexDispatcherNodeInfo.class));
        }
        return ret;
    }
}
