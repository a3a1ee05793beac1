/*
 * Reads one index's partitionmap node and parses its JSON into a PartitionMapping. Each call goes
 * back to the metastore, and nothing is cached here.
 */
package com.netease.ndir.metastore.manager.mapping.partition;

import com.netease.ndir.common.util.JacksonConv;
import com.netease.ndir.metastore.IMetaStoreConn;
import com.netease.ndir.metastore.exception.MetaStoreException;

import java.io.IOException;

/**
 * The partition mapping of each index, at /<app>/partitionmap/<index>
 */
public class PartitionMapManager {
    public static final String PARTITION_MAP_PATH = "partitionmap";

    private final IMetaStoreConn conn;

    public PartitionMapManager(IMetaStoreConn conn) {
        this.conn = conn;
    }

    public PartitionMapping getMapping(String index) throws MetaStoreException, IOException {
        // A node that can't be read surfaces as the MetaStoreException from the connection.
        byte[] data = conn.getData(PARTITION_MAP_PATH + "/" + index);
        return JacksonConv.getDefaultInstance().fromJson(data, PartitionMapping.class);
    }
}
