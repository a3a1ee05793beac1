/*
 * Shared fixture for the client tests. startStub and stopStub bracket each test with a fresh stub
 * holding the "hot" schema, and the url set in startStub is the base that every client in a test
 * uses. The static helpers build documents, read result ids in order, and give a URL whose port
 * was free when checked.
 */
package com.netease.ndir.client;

import com.netease.ndir.common.index.IndexDocRequest;
import com.netease.ndir.common.schema.FieldType;
import com.netease.ndir.common.schema.IndexSchema;
import com.netease.ndir.common.search.NDirScoreDocView;
import com.netease.ndir.common.search.SearchResultView;
import com.netease.ndir.common.util.JacksonConv;
import com.netease.ndir.stub.NDirServerStub;

import java.io.FileReader;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;

/**
 * Starts the NDir server stand-in, with the schema of "hot" it ships, on a free
 * loopback port before each test, and stops it after
 */
public abstract class StubTestBase {
    protected NDirServerStub stub;
    protected String url;

    static IndexSchema hotSchema() throws IOException {
        // The path is resolved against the working directory, so it reaches the stubs folder only
        // when the tests run from a module directory next to it.
        return JacksonConv.getDefaultInstance().fromJson(new FileReader("../stubs/hot.json"), IndexSchema.class);
    }

    @Before
    public void startStub() throws Exception {
        stub = new NDirServerStub(Collections.singletonList(hotSchema()));
        // Port 0 goes to start, and the first port it returns forms url, which ends in "/" so that
        // suffixes such as "hq" become paths.
        url = "http://127.0.0.1:" + stub.start(0).get(0) + "/";
    }

    @After
    public void stopStub() throws Exception {
        stub.stop();
    }

    static String deadUrl() throws IOException {
        // try-with-resources closes the socket before the URL is used, so the port has no listener
        // unless something else binds it in the meantime.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    static IndexDocRequest doc(long id, String userId, String name, float price) {
        IndexDocRequest doc = new IndexDocRequest();
        doc.setDataValue("id", id, FieldType.LONG);
        doc.setDataValue("userId", userId, FieldType.STRING);
        doc.setDataValue("name", name, FieldType.STRING);
        doc.setDataValue("price", price, FieldType.FLOAT);
        return doc;
    }

    /** alice's "red apple" 1 and "green apple" 2, bob's "red pepper" 3 and "yellow apple" 4 */
    void indexFour() throws Exception {
        NDirIndexClient client = new NDirIndexClient(url);
        client.add("hot", doc(1, "alice", "red apple", 3.5f), "1");
        client.add("hot", doc(2, "alice", "green apple", 2.0f), "1");
        client.add("hot", doc(3, "bob", "red pepper", 1.5f), "1");
        client.add("hot", doc(4, "bob", "yellow apple", 2.5f), "1");
    }

    static List<Long> ids(SearchResultView result) {
        List<Long> ret = new ArrayList<Long>();
        for (NDirScoreDocView doc : result.getDocs()) {
            // Keeps the order of the result's documents, so tests can check sort order by
            // comparing lists.
            ret.add(doc.getLongUnSafe("id"));
        }
        return ret;
    }
}
