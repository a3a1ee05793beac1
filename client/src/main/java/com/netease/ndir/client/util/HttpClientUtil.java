/*
 * Builds JSON POST requests and turns HTTP responses into typed ResponseView objects, using the
 * adaptor returned by NDirHttpClientBase.getJosonInstance in both directions. A caller gets an
 * HttpPost from preProcessRequest and executes it elsewhere. It then passes the HttpResponse to
 * the post-processing method for that endpoint: index, search or hot query. All three
 * post-processing methods share one shape: read the whole body as UTF-8 text, log it at debug
 * level, parse it, and close the reader and stream whatever happens.
 */
package com.netease.ndir.client.util;

import com.netease.ndir.client.NDirIndexClient;
import com.netease.ndir.client.base.NDirHttpClientBase;
import com.netease.ndir.client.exception.NDirClientException;
import com.netease.ndir.common.ResponseCode;
import com.netease.ndir.common.ResponseView;
import com.netease.ndir.common.exception.NDirException;
import com.netease.ndir.common.hotquery.NDirHotQueryView;
import com.netease.ndir.common.search.SearchResultView;
import com.netease.ndir.common.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.log4j.Logger;

public class HttpClientUtil {
    private static final Logger logger = Logger.getLogger(HttpClientUtil.class);

    /**
     * 构建Post请求，请求体对象序列化为json
     */
    public static HttpPost preProcessRequest(String url, Object requestBodyObj)
            throws NDirException, NDirClientException {
        // With a null body object the request carries no entity at all.
        HttpPost request = new HttpPost(url);
        if (requestBodyObj != null) {
            try {
                // Serialization goes through the configured adaptor, so switching the JSON library
                // changes the exact bytes sent.
                String requestBodyStr = NDirHttpClientBase.getJosonInstance().toJson(requestBodyObj);
                // Explicit UTF-8 keeps non-ASCII text intact whatever the platform default charset
                // is.
                StringEntity requestBody = new StringEntity(requestBodyStr, "UTF-8");
                if (logger.isDebugEnabled()){
                	logger.debug("Post Content to Server " + url + " : " + requestBodyStr);
                }
                // Overrides the entity's content type so the server reads the body as JSON.
                requestBody.setContentType("application/json");
                request.setEntity(requestBody);
            } catch (IOException e) {
                // Serialization failures are rethrown as NDirException with code UNKNOWN, keeping
                // only the message text.
                throw new NDirException(ResponseCode.UNKNOWN, e.getMessage());
            }
        }
        return request;
    }
    
    /**
     * 对Post方法后置处理，json反序列化为 ResponseView对象集合
     */
    public static ResponseView<List<NDirIndexClient.IDResultPerDoc>> postIndexProcessResponse(HttpResponse response)
            throws IOException, NDirClientException {
        InputStream in = null;
        Reader reader = null;
        ResponseView<List<NDirIndexClient.IDResultPerDoc>> resp;
        try {
            in = response.getEntity().getContent();
            // Decodes the body as UTF-8 whatever charset the response headers declare.
            reader = new InputStreamReader(in, "UTF-8");
            // The whole body is buffered as one string, so the debug log and the parser see the
            // same text.
            final String str = StringUtil.fromReader(reader);
            // Checking the level first skips building the log string when debug is off.
            if (logger.isDebugEnabled()) {
                logger.debug("Recieving  from Server:" + str);
                resp = NDirHttpClientBase.getJosonInstance().parseIndexResp(str);
            } else {
                resp = NDirHttpClientBase.getJosonInstance().parseIndexResp(str);
            }
        } finally {
            // Closing the reader also closes the wrapped stream. The separate stream close covers
            // the case where the reader was never created. Errors from either close are ignored,
            // so they cannot replace an exception thrown while reading or parsing.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable tt) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable tt) {
                }
            }
        }
        // A parse failure from the adaptor propagates only after both resources are closed.
        return resp;
    }

    /**
     * 对Post方法后置处理，json反序列化为 SearchResultView对象
     */
    public static ResponseView<SearchResultView> postSearchProcessResponse(HttpResponse response)
            throws IOException, NDirClientException {
        InputStream in = null;
        Reader reader = null;
        ResponseView<SearchResultView> resp;
        try {
            in = response.getEntity().getContent();
            reader = new InputStreamReader(in, "UTF-8");
            // Same read, log, parse and close steps as the index variant, parsed as a search
            // response.
            final String str = StringUtil.fromReader(reader);
            if (logger.isDebugEnabled()) {
                logger.debug("Recieving  from Server:" + str);
                resp = NDirHttpClientBase.getJosonInstance().parseSearchResp(str);
            } else {
                resp = NDirHttpClientBase.getJosonInstance().parseSearchResp(str);
            }
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable tt) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable tt) {
                }
            }
        }
        return resp;
    }

    /**
     * 对Post方法后置处理，json反序列化为 NDirHotQueryView对象
     */
    public static ResponseView<NDirHotQueryView> postHotQueryProcessResponse(HttpResponse response)
            throws IOException, NDirClientException {
        InputStream in = null;
        Reader reader = null;
        ResponseView<NDirHotQueryView> resp;
        try {
            in = response.getEntity().getContent();
            reader = new InputStreamReader(in, "UTF-8");
            // Same steps again, parsed as a hot query response.
            final String str = StringUtil.fromReader(reader);
            if (logger.isDebugEnabled()) {
                logger.debug("Recieving  from Server:" + str);
                resp = NDirHttpClientBase.getJosonInstance().parseHotQueryResp(str);
            } else {
                resp = NDirHttpClientBase.getJosonInstance().parseHotQueryResp(str);
            }
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable tt) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable tt) {
                }
            }
        }
        return resp;
    }

}
