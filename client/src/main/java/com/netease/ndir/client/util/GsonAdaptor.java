/*
 * Implements the JSON adaptor with one static Gson that every call shares. Parsing targets small
 * named subclasses of ResponseView whose superclass fixes the generic argument, so Gson can read
 * the payload type from the class alone.
 */
package com.netease.ndir.client.util;

import com.google.gson.Gson;
import com.netease.ndir.client.NDirIndexClient;
import com.netease.ndir.common.ResponseView;
import com.netease.ndir.common.hotquery.NDirHotQueryView;
import com.netease.ndir.common.search.SearchResultView;

import java.io.IOException;
import java.util.List;

public class GsonAdaptor implements IJsonAdaptor {
    private static GsonAdaptor defInstance =  new GsonAdaptor();
    /**
     * Shared by all calls; Gson keeps no per-call state between toJson and fromJson.
     */
    private static Gson gson = new Gson();

    public static GsonAdaptor getDefaultInstance()
    {
        return defInstance;
    }
   
    @Override
    public String toJson(Object obj) throws IOException {
        return gson.toJson(obj);
    }
    
    /**
     * 为解决Type泛型被擦除的问题，定义额外的类型来容纳实际的泛型类型参数
     */
    public static class IndexResView extends ResponseView<List<NDirIndexClient.IDResultPerDoc>> {}
    
    /**
     * Same role as IndexResView, for search and for hot query responses.
     */
    public static class SearchResView extends ResponseView<SearchResultView> {}

    public static class HotQueryResView extends ResponseView<NDirHotQueryView> {}



    @Override
    public ResponseView<List<NDirIndexClient.IDResultPerDoc>> parseIndexResp(String jsonStr) throws IOException {
        // Passing IndexResView.class lets Gson resolve List<IDResultPerDoc> from the superclass
        // signature.
        return gson.fromJson(jsonStr, IndexResView.class);
    }
    
    @Override
    public ResponseView<SearchResultView> parseSearchResp(String jsonStr) throws IOException {
        return gson.fromJson(jsonStr, SearchResView.class);
    }

    @Override
    public ResponseView<NDirHotQueryView> parseHotQueryResp(String jsonStr) throws IOException {
        return gson.fromJson(jsonStr, HotQueryResView.class);
    }
    
    
}
