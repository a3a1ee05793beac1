package com.netease.ndir.metastore.manager.mapping.partition;

import com.netease.ndir.common.consts.NDIRConsts;
import com.netease.ndir.common.util.SegmentTree;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Which partition holds a balance value: the value's bucket is its hash code
 * modulo MAX_PARTITION_COUNT, and each partition holds some ranges of buckets
 */
public class PartitionMapping {
    private PMappingType type;
    // partition id to its bucket ranges, as SegmentTree.encode writes them
    private Map<Integer, String> mapping;
    // the mapping decoded, on first use
    private transient SegmentTree<Integer> buckets;

    public PartitionMapping() {
    }

    public PartitionMapping(PMappingType type, Map<Integer, String> mapping) {
        this.type = type;
        this.mapping = mapping;
    }

    public PMappingType getType() {
        return type;
    }

    public Collection<Integer> getPartitionIDs(Object value) {
        // Decoded on first call and reused afterwards.
        if (buckets == null) {
            buckets = SegmentTree.decode(mapping);
        }
        // floorMod keeps the bucket non-negative: with a count of 8, hash -3 gives bucket 5 where
        // % gives -3.
        Integer pid = buckets.getSegmentValue(Math.floorMod(value.hashCode(), NDIRConsts.MAX_PARTITION_COUNT));
        // A bucket no partition holds gives an empty list; otherwise the list has exactly one id.
        if (pid == null) {
            return Collections.emptyList();
        }
        return Collections.singletonList(pid);
    }
}
