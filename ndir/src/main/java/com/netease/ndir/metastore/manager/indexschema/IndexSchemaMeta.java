/*
 * Wraps one IndexSchema; IndexSchemaManager parses the JSON of each indexschema child node into
 * it.
 */
package com.netease.ndir.metastore.manager.indexschema;

import com.netease.ndir.common.schema.IndexSchema;

public class IndexSchemaMeta {
    private IndexSchema schema;

    public IndexSchemaMeta() {
    }

    public IndexSchemaMeta(IndexSchema schema) {
        this.schema = schema;
    }

    public IndexSchema getSchema() {
        return schema;
    }
}
