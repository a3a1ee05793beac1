/*
 * Exercises NDirIndexClient against the stub that StubTestBase starts for each test, and checks
 * the outcome through NDirSearchClient searches. add and id build minimal requests, and
 * indexAndSearchRound runs one add-update-delete cycle that two tests reuse. The other tests cover
 * per-document failure reporting and indexing through dispatchers registered in an embedded
 * ZooKeeper. The JSON type is static on NDirHttpClientBase, so the test that switches it resets it
 * in finally to keep it from leaking into later tests.
 */
package com.netease.ndir.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.netease.ndir.client.base.NDirHttpClientBase;
import com.netease.ndir.client.exception.NDirIndexException;
import com.netease.ndir.client.util.JsonType;
import com.netease.ndir.common.ResponseCode;
import com.netease.ndir.common.consts.NDIRConsts;
import com.netease.ndir.common.exception.NDirException;
import com.netease.ndir.common.index.IndexDocRequest;
import com.netease.ndir.common.index.IndexOperation;
import com.netease.ndir.common.index.VerIndexRequest;
import com.netease.ndir.common.schema.FieldType;
import com.netease.ndir.common.search.SearchResultView;
import com.netease.ndir.common.syntax.NDirQuery;
import com.netease.ndir.common.syntax.PrefixQuerySyntax;
import com.netease.ndir.metastore.EmbeddedZooKeeper;
import com.netease.ndir.stub.NDirServerStub;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class NDirIndexClientTest extends StubTestBase {

    /**
     * Wraps a document in a VerIndexRequest marked ADD, the form indexAll takes.
     */
    private static VerIndexRequest add(IndexDocRequest doc) {
        VerIndexRequest ret = new VerIndexRequest(doc);
        ret.setOp(IndexOperation.ADD);
        return ret;
    }

    /**
     * Builds a document holding only the LONG id, which is enough to address an existing document
     * for update or delete.
     */
    private static IndexDocRequest id(long id) {
        IndexDocRequest doc = new IndexDocRequest();
        doc.setDataValue("id", id, FieldType.LONG);
        return doc;
    }

    /**
     * Indexes ids 1 to 3, renames 2 and deletes 3, then checks the result. "apple" finds 1 and 2,
     * and doc 2 keeps price 2.0 although the update sent only id and name. "pepper" finds nothing
     * after 3's delete. alice's prefix search on "ripe" finds only 2, showing the new name was
     * indexed.
     */
    private void indexAndSearchRound() throws Exception {
        NDirIndexClient client = new NDirIndexClient(url);
        client.add("hot", doc(1, "alice", "red apple", 3.5f), "1");
        client.add("hot", doc(2, "alice", "green apple", 2.0f), "1");
        client.add("hot", doc(3, "bob", "red pepper", 1.5f), "1");
        IndexDocRequest rename = id(2);
        rename.setDataValue("name", "ripe green apple", FieldType.STRING);
        client.update("hot", rename, "2");
        client.delete("hot", id(3), "2");

        NDirSearchClient search = new NDirSearchClient(url);
        SearchResultView apples = search.globalSearch("hot", "apple");
        assertEquals(Arrays.asList(1L, 2L), ids(apples));
        assertEquals("ripe green apple", apples.getDocs().get(1).getString("name"));
        assertEquals(2.0f, apples.getDocs().get(1).getFloat("price"), 0f);
        assertEquals(0, search.globalSearch("hot", "pepper").getTotalHit());
        assertEquals(Arrays.asList(2L), ids(search.personalSearch("hot", "alice", new NDirQuery(new PrefixQuerySyntax("name", "ripe")))));
    }

    @Test
    public void addUpdateDeleteThenSearchSeesExactlyThat() throws Exception {
        indexAndSearchRound();
    }

    @Test
    public void everyJsonTypeCarriesTheRound() throws Exception {
        try {
            // Both rounds hit the same stub, which starts once per test, so the second round adds
            // ids 1 to 3 again over the first round's documents and must still give the same
            // results.
            for (JsonType type : new JsonType[] { JsonType.FASTJSON, JsonType.GSON }) {
                NDirHttpClientBase.setJsonType(type);
                // Confirms that setJsonType took effect by checking the simple class name of the
                // instance getJosonInstance returns.
                assertTrue(NDirHttpClientBase.getJosonInstance().getClass().getSimpleName().startsWith(
                        type == JsonType.GSON ? "Gson" : "FastJson"));
                indexAndSearchRound();
            }
        } finally {
            // Resets to JACKSON even when an assertion fails, because the setting is static.
            NDirHttpClientBase.setJsonType(JsonType.JACKSON);
        }
    }

    @Test
    public void failedDocumentsComeBackBesideTheOthers() throws Exception {
        // Doc 2 carries its price as the string "cheap", which the server is expected to reject
        // with PARAMETER while docs 1 and 3 go in.
        IndexDocRequest cheap = doc(2, "alice", "green apple", 2.0f);
        cheap.setDataValue("price", "cheap", FieldType.STRING);
        NDirIndexClient client = new NDirIndexClient(url);
        try {
            client.indexAll("hot", Arrays.asList(add(doc(1, "alice", "red apple", 3.5f)), add(cheap), add(doc(3, "bob", "red pepper", 1.5f))));
            fail("a price of 'cheap' was indexed");
        } catch (NDirIndexException e) {
            // The batch reports NOT_DETAIL overall, with one sub-result per request in request
            // order.
            assertEquals(ResponseCode.NOT_DETAIL, e.getResCode());
            assertEquals(3, e.getSubResult().size());
            assertEquals(ResponseCode.OK, e.getSubResult().get(0).getCode());
            assertEquals(ResponseCode.PARAMETER, e.getSubResult().get(1).getCode());
            assertEquals(ResponseCode.OK, e.getSubResult().get(2).getCode());
        }
        // A search for "red" still finds 1 and 3, so the failed document did not keep the others
        // out.
        assertEquals(Arrays.asList(1L, 3L), ids(new NDirSearchClient(url).globalSearch("hot", "red")));
        try {
            client.add("nosuch", doc(1, "alice", "red apple", 3.5f), "1");
            fail("indexed into an unknown index");
        } catch (NDirException e) {
            assertEquals(ResponseCode.NOT_EXIST, e.getResCode());
        }
    }

    /**
     * The timeout stops the test from hanging if the embedded ZooKeeper or a dispatcher never
     * answers.
     */
    @Test(timeout = 60000)
    public void indexThroughTheMetastoreToTheDispatcherOfEachPartition() throws Exception {
        // with two partitions, alice's bucket falls in the second and bob's in the first
        assertTrue(Math.floorMod("alice".hashCode(), NDIRConsts.MAX_PARTITION_COUNT) >= NDIRConsts.MAX_PARTITION_COUNT / 2);
        // These checks guard the premise of the test: if either user's bucket moved, both
        // documents could land on one dispatcher and the other would go untested.
        assertTrue(Math.floorMod("bob".hashCode(), NDIRConsts.MAX_PARTITION_COUNT) < NDIRConsts.MAX_PARTITION_COUNT / 2);
        try (EmbeddedZooKeeper zk = new EmbeddedZooKeeper()) {
            NDirServerStub twoPorts = new NDirServerStub(Collections.singletonList(hotSchema()));
            // start returns the two bound ports, and register then records them under the
            // application "app" in ZooKeeper.
            List<Integer> ports = twoPorts.start(0, 0);
            try {
                twoPorts.register(zk.getConnectString(), "app", ports);
                // Built from the connect string and application name, so the client finds
                // dispatchers and partition mappings through the metastore rather than through a
                // fixed URL.
                NDirIndexClient client = new NDirIndexClient(zk.getConnectString(), "app");
                client.indexAll("hot", Arrays.asList(add(doc(1, "alice", "red apple", 3.5f)),
                        add(doc(3, "bob", "red pepper", 1.5f)), add(doc(2, "alice", "green apple", 2.0f))));
                // Queries only the first port, with an empty query sorted by id and no field list,
                // and expects all three ids in id order.
                SearchResultView all = new NDirSearchClient("http://127.0.0.1:" + ports.get(0)).globalSearch("hot", "", true, 0, 10, Arrays.asList("id"), null);
                assertEquals(Arrays.asList(1L, 2L, 3L), ids(all));
                try {
                    client.indexAll("nosuch", Arrays.asList(add(doc(4, "bob", "yellow apple", 2.5f))));
                    fail("indexed into an index the metastore doesn't hold");
                } catch (NDirException e) {
                    // The failure message must name the missing index.
                    assertTrue(e.getMessage().contains("nosuch"));
                }
                // a dispatcher registered with a port no socket can have fails its part, and the call
                twoPorts.register(zk.getConnectString(), "badport", Arrays.asList(ports.get(0), 70000));
                try {
                    new NDirIndexClient(zk.getConnectString(), "badport").indexAll("hot", Arrays.asList(
                            add(doc(5, "alice", "red cherry", 4.5f)), add(doc(6, "bob", "red onion", 0.5f))));
                    fail("indexed through a dispatcher on port 70000");
                } catch (NDirException e) {
                    // The address error must surface as the cause of the NDirException rather than
                    // be lost.
                    assertTrue(e.getCause() instanceof IllegalArgumentException);
                }
            } finally {
                twoPorts.stop();
            }
        }
    }
}
