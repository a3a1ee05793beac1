/*
 * Fetches the hot-query list for one field of an index from a server with an HTTP GET and returns
 * the decoded view. hotQuery builds the request address with createURI from the server URL in the
 * inherited client context, then sends it through the base class's execute. A non-200 status, or
 * any result code other than OK or NOT_MODIFY, becomes an NDirException, and IO and client errors
 * are rethrown wrapped as UNKNOWN. main is a small driver that prints each query with its count.
 */
package com.netease.ndir.client;

import com.netease.ndir.client.base.NDirHttpClientBase;
import com.netease.ndir.client.exception.NDirClientException;
import com.netease.ndir.client.util.HttpClientUtil;
import com.netease.ndir.common.ResponseCode;
import com.netease.ndir.common.ResponseView;
import com.netease.ndir.common.exception.NDirException;
import com.netease.ndir.common.hotquery.HotQueryView;
import com.netease.ndir.common.hotquery.NDirHotQueryView;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.log4j.Logger;

public class NDirHotQueryClient extends NDirHttpClientBase {
    private static Logger logger = Logger.getLogger(NDirHotQueryClient.class);
    public NDirHotQueryClient(String uri) {
        super(uri);
    }

    /**
     * NOT_MODIFY is not treated as an error: it is only logged at debug level, and whatever result
     * the response carries is returned, so callers must be ready for null, as main is.
     */
    public NDirHotQueryView hotQuery(String index, String field) throws NDirException {
        HttpGet req = new HttpGet();
        ResponseView<NDirHotQueryView> resp = null;
        try {
            req.setURI(createURI(index, field));
            HttpResponse response = this.execute(req);
            // The status is checked before the body is parsed, so an error page is never handed to
            // the response decoder.
            if(response.getStatusLine().getStatusCode() != 200) {
                throw new NDirException(ResponseCode.UNKNOWN, "Http status code:" + response.getStatusLine().getStatusCode() + ", msg:" + response.getStatusLine().getReasonPhrase());
            }
            // Process response
            resp = HttpClientUtil.postHotQueryProcessResponse(response);
            if (resp.getCode() != ResponseCode.OK.getResCode() && resp.getCode() != ResponseCode.NOT_MODIFY.getResCode()) {
                ResponseCode resCode = ResponseCode.fromInt(resp.getCode());
                throw new NDirException(resCode, resp.getMessage());
            }
            if (resp.getCode() == ResponseCode.NOT_MODIFY.getResCode()) {
                logger.debug("there is no hotquery for " + index + "-" + field + " current.");
            }
            return resp.getResult();
        } catch (IOException e) {
            throw new NDirException(ResponseCode.UNKNOWN, "Unknown exception", e);
        } catch (NDirClientException e) {
            throw new NDirException(ResponseCode.UNKNOWN, "Unknown exception", e);
        }
    }

    /**
     * The server URL is appended as is, so it is expected to end with '/'. Index and field are
     * form-encoded as UTF-8, so index "hot" and field "name" give
     * "<server>service/hotquery?index=hot&field=name". A URISyntaxException is rethrown as
     * IOException, so hotQuery's single IOException handler covers it.
     */
    private URI createURI(String index, String field) throws IOException {
        StringBuilder sb = new StringBuilder(clientContext.getServerURL());
        sb.append("service/hotquery?index=");
        sb.append(URLEncoder.encode(index, "UTF-8"));
        sb.append("&field=");
        sb.append(URLEncoder.encode(field, "UTF-8"));
        try {
            return new URI(sb.toString());
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }

    public static void main(String[] args) throws NDirException {
        // The server URL can be overridden with the ndir.hotquery.url system property.
        NDirHotQueryClient client = new NDirHotQueryClient(System.getProperty("ndir.hotquery.url", "http://hotquery-host.example:7589/hq"));
        NDirHotQueryView resView = client.hotQuery("hot", "name");
        List<HotQueryView> list = null;
        if (resView != null) {
            list = resView.getList();
        }
        if (list != null) {
            for (HotQueryView view : list) {
                System.out.println(view.getQuery()+" : " + view.getNum());
            }
        }
    }
}
