package com.netease.ndir.metastore.manager.mapping.partition;

/**
 * getPartitionIDs does not read this; it hashes whatever value it is given.
 */
public enum PMappingType {
    // buckets of the first balance field's value
    BUCKET,
    // buckets of a MultiBFValue of all the balance fields' values
    MULTI_BUCKET
}
