/*
 * Tests the metastore managers against an EmbeddedZooKeeper. The node tree under the application
 * root "app" is created by hand with JSON bodies, and the dispatcher, schema and partition map
 * managers must read it back through a ZooKeeperConn. PartitionMapping bucket lookup is also
 * tested without a server. A last test checks that connecting where nothing listens fails with
 * IOException only after the given timeout.
 */
package com.netease.ndir.metastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.netease.ndir.common.consts.NDIRConsts;
import com.netease.ndir.common.schema.IndexSchema;
import com.netease.ndir.common.util.JacksonConv;
import com.netease.ndir.common.util.SegmentTree;
import com.netease.ndir.metastore.connection.zookeeper.ZooKeeperConn;
import com.netease.ndir.metastore.manager.cluster.indexdispatcher.IndexDispatcherManager;
import com.netease.ndir.metastore.manager.cluster.indexdispatcher.IndexDispatcherNodeInfo;
import com.netease.ndir.metastore.manager.indexschema.IndexSchemaManager;
import com.netease.ndir.metastore.manager.indexschema.IndexSchemaMeta;
import com.netease.ndir.metastore.manager.mapping.partition.MultiBFValue;
import com.netease.ndir.metastore.manager.mapping.partition.PMappingType;
import com.netease.ndir.metastore.manager.mapping.partition.PartitionMapManager;
import com.netease.ndir.metastore.manager.mapping.partition.PartitionMapping;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.ZooDefs;
import org.apache.zookeeper.ZooKeeper;
import org.junit.Test;

public class MetaStoreTest {

    private static void create(ZooKeeper zk, String path, Object data) throws Exception {
        // A null body is written as an empty byte array, and anything else as Jackson JSON. Nodes
        // are persistent with an open ACL, and a parent must exist before its children.
        byte[] bytes = data == null ? new byte[0] : JacksonConv.getDefaultInstance().toJsonByte(data);
        zk.create(path, bytes, ZooDefs.Ids.OPEN_ACL_UNSAFE, CreateMode.PERSISTENT);
    }

    /**
     * Maps buckets 0 to 32766 to partition 0 and 32767 to 60000 to partition 1. The tree is stored
     * in its encoded form, value to range text.
     */
    private static PartitionMapping halves(PMappingType type) {
        SegmentTree<Integer> tree = new SegmentTree<Integer>();
        tree.setSegmentValue(0, 32766, 0);
        tree.setSegmentValue(32767, 60000, 1);
        return new PartitionMapping(type, SegmentTree.encode(tree));
    }

    @Test
    public void managersReadTheApplicationsNodes() throws Exception {
        try (EmbeddedZooKeeper server = new EmbeddedZooKeeper()) {
            // Connects with the server's address and the root "app", using 10000 as the timeout.
            ZooKeeperConn conn = new ZooKeeperConn(new MetaStoreURI(server.getConnectString(), "app"), 10000, null);
            ZooKeeper zk = conn.getZooKeeper();
            IndexSchema schema = new IndexSchema();
            schema.setName("hot");
            schema.setBalanceFields(new String[] { "userId" });
            // Creation goes top-down: the root, then each manager's parent path, then its
            // children, because ZooKeeper refuses a node whose parent is missing.
            create(zk, "/app", null);
            create(zk, "/app/" + IndexDispatcherManager.INDEX_DISPATCHER_PATH, null);
            create(zk, "/app/" + IndexDispatcherManager.INDEX_DISPATCHER_PATH + "/d0", new IndexDispatcherNodeInfo("http://127.0.0.1:1/"));
            create(zk, "/app/" + IndexDispatcherManager.INDEX_DISPATCHER_PATH + "/d1", new IndexDispatcherNodeInfo("http://127.0.0.1:2/"));
            create(zk, "/app/" + IndexSchemaManager.INDEX_SCHEMA_PATH, null);
            create(zk, "/app/" + IndexSchemaManager.INDEX_SCHEMA_PATH + "/hot", new IndexSchemaMeta(schema));
            create(zk, "/app/" + PartitionMapManager.PARTITION_MAP_PATH, null);
            create(zk, "/app/" + PartitionMapManager.PARTITION_MAP_PATH + "/hot", halves(PMappingType.BUCKET));

            // Dispatcher nodes come back keyed by their child node names, d0 and d1.
            Map<String, IndexDispatcherNodeInfo> nodes = new IndexDispatcherManager(conn).getAllNode();
            assertEquals("http://127.0.0.1:1/", nodes.get("d0").getUrl());
            assertEquals("http://127.0.0.1:2/", nodes.get("d1").getUrl());
            Map<String, IndexSchemaMeta> schemas = new IndexSchemaManager(conn).getAllIndexSchema();
            assertEquals(Collections.singleton("hot"), schemas.keySet());
            assertEquals(schema, schemas.get("hot").getSchema());
            PartitionMapping mapping = new PartitionMapManager(conn).getMapping("hot");
            assertEquals(PMappingType.BUCKET, mapping.getType());
            // 40000 lies in 32767 to 60000, so it goes to partition 1.
            assertEquals(Collections.singletonList(1), mapping.getPartitionIDs(40000));
            // The client is closed before the server shuts down in close.
            zk.close();
        }
    }

    @Test
    public void partitionMappingSendsValuesToTheRangesHoldingTheirBuckets() {
        PartitionMapping mapping = halves(PMappingType.MULTI_BUCKET);
        // an Integer's hash code is itself, a list's 31 + its one value's
        assertEquals(Collections.singletonList(0), mapping.getPartitionIDs(5));
        // The test expects adding MAX_PARTITION_COUNT to 40000 to leave the partition unchanged.
        assertEquals(Collections.singletonList(1), mapping.getPartitionIDs(40000));
        assertEquals(Collections.singletonList(1), mapping.getPartitionIDs(40000 + NDIRConsts.MAX_PARTITION_COUNT));
        // The list [1] gives 31 + 1 = 32, which lies in 0 to 32766. The list [40000] gives 31 +
        // 40000 = 40031, which lies in 32767 to 60000.
        assertEquals(Collections.singletonList(0), mapping.getPartitionIDs(new MultiBFValue(Arrays.<Object> asList(1))));
        assertEquals(Collections.singletonList(1), mapping.getPartitionIDs(new MultiBFValue(Arrays.<Object> asList(40000))));
        // MultiBFValue equality compares the listed values, so two built from the same values are
        // equal.
        assertEquals(new MultiBFValue(Arrays.<Object> asList("u1", 7)), new MultiBFValue(Arrays.<Object> asList("u1", 7)));
        // buckets that no range holds, -1 falling in the last one
        assertEquals(Collections.emptyList(), mapping.getPartitionIDs(60001));
        assertEquals(Collections.emptyList(), mapping.getPartitionIDs(-1));
    }

    @Test
    public void connectingWhereNothingListensFailsAfterTheTimeout() throws Exception {
        int port;
        // Binds a free port and closes it again, so that nothing listens there when the connection
        // is tried.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        long start = System.currentTimeMillis();
        try {
            new ZooKeeperConn(new MetaStoreURI("127.0.0.1:" + port, "app"), 1000, null);
            fail("connected to a dead port");
        } catch (IOException e) {
            // The IOException must come only after at least the 1000 ms timeout has passed.
            assertTrue(System.currentTimeMillis() - start >= 1000);
        }
    }
}
