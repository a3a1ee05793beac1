/*
 * Tests NDirSearchClient2 on the four documents that indexFour writes. It covers personal, global
 * and partial searches under a SearchConfig, failover between two URLs, the three delete-by-query
 * calls, and click and show logging. Each test builds its own client against the stub that
 * StubTestBase starts.
 */
package com.netease.ndir.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.netease.ndir.client.config.SearchConfig;
import com.netease.ndir.client.config.SortField;
import com.netease.ndir.common.exception.NDirException;
import com.netease.ndir.common.syntax.NDirQuery;
import com.netease.ndir.common.syntax.PrefixQuerySyntax;
import com.netease.ndir.common.syntax.RangeQuerySyntax;

import java.util.Arrays;

import org.junit.Test;

public class NDirSearchClient2Test extends StubTestBase {

    @Test
    public void personalGlobalAndPartialSearchWithAConfig() throws Exception {
        indexFour();
        SearchConfig config = new SearchConfig();
        // With true, the price sort runs high to low here: bob's 4 (2.5) comes before 3 (1.5), and
        // the apple page of size 2 is 1 (3.5) then 4 (2.5), leaving out 2 (2.0).
        config.setSortFields(new SortField("price", true));
        config.setFieldList("id", "name");
        NDirSearchClient2 client = new NDirSearchClient2(url);
        assertEquals(Arrays.asList(4L, 3L), ids(client.personalSearch("hot", "bob", "", 0, 10, config)));
        assertEquals(Arrays.asList(1L, 4L), ids(client.globalSearch("hot", "apple", 0, 2, config)));
        // Of alice's 1 (3.5) and 2 (2.0), only 2 lies in the price range 1 to 3.
        assertEquals(Arrays.asList(2L), ids(client.partialSearch("hot", new Object[] { "alice" },
                new NDirQuery(new RangeQuerySyntax("price", 1f, 3f)), 0, 10, config)));
    }

    @Test
    public void searchesFailOverToTheLiveUrl() throws Exception {
        indexFour();
        NDirSearchClient2 client = new NDirSearchClient2(deadUrl(), url);
        // Repeating the search six times means that however the client picks among its URLs on
        // each call, every search must end on the live one.
        for (int i = 0; i < 6; i++) {
            assertEquals(3, client.globalSearch("hot", "apple", 0, 10).getTotalHit());
        }
        try {
            new NDirSearchClient2(deadUrl(), deadUrl()).globalSearch("hot", "apple", 0, 10);
            fail("answered with no server");
        } catch (NDirException e) {
            // expected
        }
    }

    @Test
    public void deletesRemoveWhatTheirQueryMatched() throws Exception {
        indexFour();
        NDirSearchClient2 client = new NDirSearchClient2(url);
        // alice's "green" removes 2, the "yellow" prefix removes 4, and bob's "red" removes 3 but
        // not alice's red apple, so only 1 remains.
        assertTrue(client.deleteDocsWithPersonalSearch("hot", new Object[] { "alice" }, "green"));
        assertTrue(client.deleteDocsWithGlobalSearch("hot", new NDirQuery(new PrefixQuerySyntax("name", "yellow"))));
        assertTrue(client.deleteDocsWithPartialSearch("hot", new Object[] { "bob" }, "red"));
        assertEquals(Arrays.asList(1L), ids(client.globalSearch("hot", "", 0, 10)));
    }

    @Test
    public void clicksAndShowsAreLogged() throws Exception {
        NDirSearchClient2 client = new NDirSearchClient2(url);
        assertTrue(client.searchClick("hot", "apple", "1", "alice"));
        // searchShow accepts null as its last argument.
        assertTrue(client.searchShow("hot", "apple", new String[] { "1", "2" }, null));
    }
}
