/*
 * Reads every child of the indexschema node as JSON into an IndexSchemaMeta and returns them keyed
 * by index name. Child names are joined back onto the path before each read.
 */
package com.netease.ndir.metastore.manager.indexschema;

import com.netease.ndir.common.util.JacksonConv;
import com.netease.ndir.metastore.IMetaStoreConn;
import com.netease.ndir.metastore.exception.MetaStoreException;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * The index schemas, one child of /<app>/indexschema each, named by its index
 */
public class IndexSchemaManager {
    public static final String INDEX_SCHEMA_PATH = "indexschema";

    private final IMetaStoreConn conn;

    public IndexSchemaManager(IMetaStoreConn conn) {
        this.conn = conn;
    }

    public Map<String, IndexSchemaMeta> getAllIndexSchema() throws MetaStoreException, IOException {
        // The TreeMap keeps index names sorted; a single unreadable or malformed child fails the
        // whole call.
        Map<String, IndexSchemaMeta> ret = new TreeMap<String, IndexSchemaMeta>();
        for (String index : conn.getChildren(INDEX_SCHEMA_PATH)) {
            byte[] data = conn.getData(INDEX_SCHEMA_PATH + "/" + index);
            ret.put(index, JacksonConv.getDefaultInstance().fromJson(data, IndexSchemaMeta.class));
        }
        return ret;
    }
}
