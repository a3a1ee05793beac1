/*
 * Implements the JSON adaptor by delegating both directions to the shared JacksonConv default
 * instance. As in the Gson adaptor, parsing targets named subclasses of ResponseView, so the
 * generic payload type survives erasure and Jackson can bind the data field to concrete classes.
 */
package com.netease.ndir.client.util;

import com.netease.ndir.client.NDirIndexClient;
import com.netease.ndir.common.ResponseView;
import com.netease.ndir.common.hotquery.NDirHotQueryView;
import com.netease.ndir.common.search.SearchResultView;
import com.netease.ndir.common.util.JacksonConv;

import java.io.IOException;
import java.util.List;

public class JacksonAdaptor implements IJsonAdaptor {
    /**
     * Holds no state of its own and hands all work to JacksonConv, so one shared instance is
     * enough.
     */
    private static JacksonAdaptor defInstance =  new JacksonAdaptor();
    
    public static JacksonAdaptor getDefaultInstance()
    {
        return defInstance;
    }
   
    @Override
    public String toJson(Object obj) throws IOException {
        return JacksonConv.getDefaultInstance().toJsonStr(obj);
    }
    
    /**
     * 为解决Type泛型被擦除的问题，定义额外的类型来容纳实际的泛型类型参数
     */
    public static class IndexResView extends ResponseView<List<NDirIndexClient.IDResultPerDoc>> {}
    
    /**
     * Counterparts of IndexResView for search and hot query payloads.
     */
    public static class SearchResView extends ResponseView<SearchResultView> {}

    public static class HotQueryResView extends ResponseView<NDirHotQueryView> {}

    @Override
    public ResponseView<List<NDirIndexClient.IDResultPerDoc>> parseIndexResp(String jsonStr) throws IOException {
        // The result is an IndexResView, usable wherever the declared ResponseView type is
        // expected.
        return JacksonConv.getDefaultInstance().
                fromJson(jsonStr, IndexResView.class);
    }
    
    @Override
    public ResponseView<SearchResultView> parseSearchResp(String jsonStr) throws IOException {
        return JacksonConv.getDefaultInstance().fromJson(jsonStr, SearchResView.class);
    }

    @Override
    public ResponseView<NDirHotQueryView> parseHotQueryResp(String jsonStr) throws IOException {
        return JacksonConv.getDefaultInstance().
                fromJson(jsonStr, HotQueryResView.class);
    }
    
    
}
