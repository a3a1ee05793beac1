/*
 * Abstracts the JSON library: one method serializes request bodies and three parse the index,
 * search and hot query responses into typed ResponseView objects, each behind the same signatures.
 */
package com.netease.ndir.client.util;

import com.netease.ndir.client.NDirIndexClient;
import com.netease.ndir.common.ResponseView;
import com.netease.ndir.common.hotquery.NDirHotQueryView;
import com.netease.ndir.common.search.SearchResultView;

import java.io.IOException;
import java.util.List;

public interface IJsonAdaptor {
    public String toJson(Object obj) throws IOException;
    
    public ResponseView<List<NDirIndexClient.IDResultPerDoc>> parseIndexResp(String jsonStr) throws IOException;
    
    public ResponseView<SearchResultView> parseSearchResp(String jsonStr) throws IOException;
    
    public ResponseView<NDirHotQueryView> parseHotQueryResp(String jsonStr) throws IOException;
}
