/*
 * Tests NDirSearchClient on indexFour's documents. It covers personal and global searches with
 * sorting, paging and field lists, and the rejection of bad arguments and query strings. It also
 * checks hot-query counts through NDirHotQueryClient and both HTTP client types with their
 * settings. The static HTTP client type is restored in finally, so later tests see UP42.
 */
package com.netease.ndir.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.netease.ndir.client.base.NDirHttpClientBase;
import com.netease.ndir.client.env.HashURLClientContext;
import com.netease.ndir.client.util.HttpClientType;
import com.netease.ndir.common.ResponseCode;
import com.netease.ndir.common.exception.NDirException;
import com.netease.ndir.common.hotquery.HotQueryView;
import com.netease.ndir.common.search.SearchResultView;
import com.netease.ndir.common.syntax.NDirQuery;
import com.netease.ndir.common.syntax.TermsQuerySyntax;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class NDirSearchClientTest extends StubTestBase {

    @Test
    public void personalAndGlobalSearches() throws Exception {
        indexFour();
        NDirSearchClient client = new NDirSearchClient(url);
        assertEquals(Arrays.asList(1L, 2L), ids(client.personalSearch("hot", "alice", "apple")));
        // bob has no green document, so the terms query on yellow or green matches only 4.
        assertEquals(Arrays.asList(4L), ids(client.personalSearch("hot", "bob",
                new NDirQuery(new TermsQuerySyntax("name", Arrays.asList("yellow", "green"), false)))));
        // the apples by price: 2 (2.0), 4 (2.5), 1 (3.5); from the second on, without their names
        SearchResultView page = client.globalSearch("hot", "apple", true, 1, 10, Arrays.asList("price"), Arrays.asList("id", "price"));
        // The total counts all three apples even though the page starts at offset 1.
        assertEquals(3, page.getTotalHit());
        assertEquals(Arrays.asList(4L, 1L), ids(page));
        // The field list leaves out name, so it comes back null.
        assertNull(page.getDocs().get(0).getString("name"));
    }

    @Test
    public void emptyBalanceValueAndUnknownFieldAreRefused() throws Exception {
        NDirSearchClient client = new NDirSearchClient(url);
        try {
            // An empty balance value fails with IllegalArgumentException, not with an
            // NDirException carrying a code.
            client.personalSearch("hot", "", "apple");
            fail("searched without a balance value");
        } catch (IllegalArgumentException e) {
            // expected
        }
        try {
            // The schema has no color field, so the query string is refused with QSTR_ERROR.
            client.globalSearch("hot", "color:red");
            fail("searched an unknown field");
        } catch (NDirException e) {
            assertEquals(ResponseCode.QSTR_ERROR, e.getResCode());
        }
    }

    @Test
    public void hotQueriesComeMostSearchedFirst() throws Exception {
        indexFour();
        NDirSearchClient search = new NDirSearchClient(url);
        // The counts under name work out as follows: "name:red" adds red once, and the global
        // "apple" and bob's personal "apple" both count, giving apple:2 then red:1.
        search.globalSearch("hot", "name:red");
        search.globalSearch("hot", "apple");
        search.personalSearch("hot", "bob", "apple");
        // url ends in "/", so appending "hq" gives a path under the stub's base URL.
        NDirHotQueryClient client = new NDirHotQueryClient(url + "hq");
        List<String> hot = new ArrayList<String>();
        for (HotQueryView view : client.hotQuery("hot", "name").getList()) {
            hot.add(view.getQuery() + ":" + view.getNum());
        }
        assertEquals(Arrays.asList("apple:2", "red:1"), hot);
        // A field that no one searched yields null, not an empty view.
        assertNull(client.hotQuery("hot", "price"));
    }

    @Test
    public void bothHttpClientTypesSearchAndSettingsLockAfterUse() throws Exception {
        indexFour();
        try {
            for (HttpClientType type : HttpClientType.values()) {
                NDirHttpClientBase.setHttpClientType(type);
                NDirSearchClient client = new NDirSearchClient(url);
                // All settings go in before the first search, because after it a setter throws
                // IllegalStateException.
                client.setConnTimeout(2000);
                client.setReadTimeout(2000);
                client.setMaxConn(10);
                client.setMaxConnPerRoute(5);
                client.setConnTTL(60000);
                assertEquals(3, client.globalSearch("hot", "apple").getTotalHit());
                try {
                    client.setMaxConn(20);
                    fail("changed a setting after use");
                } catch (IllegalStateException e) {
                    // expected
                }
                // After the refused setter, reOpenHttpClient must leave the client able to search
                // again.
                client.reOpenHttpClient();
                assertEquals(3, client.globalSearch("hot", "apple").getTotalHit());
            }
        } finally {
            NDirHttpClientBase.setHttpClientType(HttpClientType.UP42);
        }
        // A negative hash must still map to a valid URL: -1 over two URLs gives the second, "b/".
        assertEquals("b/", new HashURLClientContext(Arrays.asList("a/", "b/")).getServerURL(-1));
    }
}
