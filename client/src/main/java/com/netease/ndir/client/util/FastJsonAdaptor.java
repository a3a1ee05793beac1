/*
 * Implements the JSON adaptor with fastjson behind one shared default instance. Serialization goes
 * straight to JSON.toJSONString. Each parse method passes an anonymous TypeReference, so the full
 * generic response type reaches the parser.
 */
package com.netease.ndir.client.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.netease.ndir.client.NDirIndexClient;
import com.netease.ndir.common.ResponseView;
import com.netease.ndir.common.hotquery.NDirHotQueryView;
import com.netease.ndir.common.search.SearchResultView;

import java.io.IOException;
import java.util.List;

public class FastJsonAdaptor implements IJsonAdaptor {
    /**
     * The class has no instance fields, so one shared instance can serve every caller.
     */
    private static FastJsonAdaptor defInstance =  new FastJsonAdaptor();
    
    public static FastJsonAdaptor getDefaultInstance()
    {
        return defInstance;
    }

    @Override
    public String toJson(Object obj) throws IOException {
        return JSON.toJSONString(obj);
    }
    
    @Override
    public ResponseView<List<NDirIndexClient.IDResultPerDoc>> parseIndexResp(String jsonStr) throws IOException {
        // The anonymous subclass keeps the nested type arguments at runtime. Parsing against
        // ResponseView.class alone would leave fastjson no element type, and list items would not
        // become IDResultPerDoc objects.
        TypeReference<ResponseView<List<NDirIndexClient.IDResultPerDoc>>> ref = 
                new TypeReference<ResponseView<List<NDirIndexClient.IDResultPerDoc>>>(){};
        return JSON.parseObject(jsonStr, ref);
    }
    
    @Override
    public ResponseView<SearchResultView> parseSearchResp(String jsonStr) throws IOException {
        TypeReference<ResponseView<SearchResultView>> ref = 
                new TypeReference<ResponseView<SearchResultView>>(){};
        // Same TypeReference technique, binding the data field to SearchResultView.
        return JSON.parseObject(jsonStr, ref);
    }

    @Override
    public ResponseView<NDirHotQueryView> parseHotQueryResp(String jsonStr) throws IOException {
        TypeReference<ResponseView<NDirHotQueryView>> ref = 
                new TypeReference<ResponseView<NDirHotQueryView>>(){};
        // Same technique again, for the hot query payload.
        return JSON.parseObject(jsonStr, ref);
    }


}
