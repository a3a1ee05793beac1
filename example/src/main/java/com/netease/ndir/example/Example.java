/*
 * Runs a command-line demo against a single server URL, which is the only shared state. main adds
 * three index requests through the index client, then queries the same index "hot" with two search
 * clients and a hot-query client, each built fresh from that URL. Results go to standard output.
 */
package com.netease.ndir.example;

import com.netease.ndir.client.NDirHotQueryClient;
import com.netease.ndir.client.NDirIndexClient;
import com.netease.ndir.client.NDirSearchClient;
import com.netease.ndir.client.NDirSearchClient2;
import com.netease.ndir.client.config.SearchConfig;
import com.netease.ndir.client.config.SortField;
import com.netease.ndir.common.hotquery.HotQueryView;
import com.netease.ndir.common.index.IndexDocRequest;
import com.netease.ndir.common.schema.FieldType;
import com.netease.ndir.common.search.NDirScoreDocView;
import com.netease.ndir.common.search.SearchResultView;

/**
 * Adds three documents of two users to the index "hot", searches them with both
 * search clients, and prints the hits and the hot queries of "name".
 */
public class Example {

    /**
     * Each field carries an explicit FieldType; print later reads id as long, name as string and
     * price as float, so those types should stay in step with the getters there.
     */
    private static IndexDocRequest doc(long id, String userId, String name, float price, boolean onSale) {
        IndexDocRequest doc = new IndexDocRequest();
        doc.setDataValue("id", id, FieldType.LONG);
        doc.setDataValue("userId", userId, FieldType.STRING);
        doc.setDataValue("name", name, FieldType.STRING);
        doc.setDataValue("price", price, FieldType.FLOAT);
        doc.setDataValue("onSale", onSale, FieldType.BOOLEAN);
        return doc;
    }

    private static void print(String title, SearchResultView result) {
        System.out.println(title + ": " + result.getTotalHit() + " hit(s)");
        for (NDirScoreDocView doc : result.getDocs()) {
            System.out.println("  id=" + doc.getLong("id") + " name=" + doc.getString("name") + " price=" + doc.getFloat("price"));
        }
    }

    public static void main(String[] args) throws Exception {
        // Exits with status 1 unless exactly one argument is given, which guarantees args[0] below
        // exists.
        if (args.length != 1) {
            System.err.println("Usage: Example <server url>, such as http://127.0.0.1:8701/");
            System.exit(1);
        }
        String url = args[0];
        NDirIndexClient indexClient = new NDirIndexClient(url);
        // All three adds target index "hot" and pass the same final argument "1".
        indexClient.add("hot", doc(1, "alice", "red apple", 3.5f, true), "1");
        indexClient.add("hot", doc(2, "alice", "green apple", 2.0f, false), "1");
        indexClient.add("hot", doc(3, "bob", "red pepper", 1.5f, true), "1");

        print("alice's apples", new NDirSearchClient(url).personalSearch("hot", "alice", "apple"));

        SearchConfig config = new SearchConfig();
        config.setSortFields(new SortField("price", true));
        // Requests exactly the three fields that print reads from each hit.
        config.setFieldList("id", "name", "price");
        print("everything red, dearest first", new NDirSearchClient2(url).globalSearch("hot", "red", 0, 10, config));

        System.out.println("hot queries of name:");
        // Prints each entry for field "name" of index "hot" as its getQuery and getNum values.
        for (HotQueryView view : new NDirHotQueryClient(url).hotQuery("hot", "name").getList()) {
            System.out.println("  " + view.getQuery() + " : " + view.getNum());
        }
    }
}
