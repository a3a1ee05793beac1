/*
 * Builds request paths for a search service and sends them with failover across the configured
 * servers. Every public search, delete or click call first assembles a relative path
 * "service/<type>?..." through createUrl and the append helpers. It then hands that path to a
 * doSearch variant, which sends a GET with an encoded q parameter or a POST prepared by
 * HttpClientUtil. doSafeSearch puts each server URL in turn before the path, starting from a
 * random one, until one answers. execute turns HTTP and service errors into NDirException so they
 * take the same retry path, and the delete and click calls reduce the parsed result to a boolean.
 */
package com.netease.ndir.client;

import com.netease.ndir.client.base.NDirHttpClientBase;
import com.netease.ndir.client.config.SearchConfig;
import com.netease.ndir.client.config.SortField;
import com.netease.ndir.client.env.IClientContext;
import com.netease.ndir.client.exception.NDirClientException;
import com.netease.ndir.client.util.HttpClientUtil;
import com.netease.ndir.common.ResponseCode;
import com.netease.ndir.common.ResponseView;
import com.netease.ndir.common.exception.NDirException;
import com.netease.ndir.common.search.SearchResultView;
import com.netease.ndir.common.search.SearchType;
import com.netease.ndir.common.syntax.NDirQuery;
import com.netease.ndir.logstat.EventType;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.log4j.Logger;

/**
 * TODO: 异常处理的过程比较混乱, 走IOException还是NDirException并不清晰
 *
 */
public class NDirSearchClient2 extends NDirHttpClientBase {

    /**
     * Receives a warning, with the exception, each time doSafeSearch gives up on one server and
     * moves to the next.
     */
    private final static Logger logger = Logger.getLogger(NDirSearchClient2.class);
    /**
     * Concrete subclass that fixes ResponseView's result type to SearchResultView.
     */
    public static class SearchView extends ResponseView<SearchResultView> { }
    
    ////////////////////////////////////////////////////////////////////////
    public NDirSearchClient2(IClientContext context) {
        // The base keeps the context as clientContext, whose server URL list doSafeSearch reads
        // again on every request.
        super(context);
    }

    public NDirSearchClient2(String... urls) {
        super(urls);
    }
    
    /**
     * 基本URL, index,stype,offset,length,searchconfig
     * 
     * @param index
     * @param stype
     * @param offset
     * @param length
     * @param config
     * @param type
     * @return
     * @throws UnsupportedEncodingException
     */
    private final static StringBuilder createUrl(String index, SearchType stype,
            Integer offset, Integer length, SearchConfig config, String type)
            throws UnsupportedEncodingException {

        // The path is relative, with no host or leading slash, because setUrl only concatenates it
        // after a server URL.
        StringBuilder url = new StringBuilder();
        url.append("service/");
        url.append(type);
        // Index is encoded as UTF-8; a null index, or a null stype at the switch below, throws
        // NullPointerException before anything is sent.
        url.append("?index=").append(URLEncoder.encode(index, "UTF-8"));
        // Maps the search type to the numeric code sent as stype: PERSONAL 0, GLOBAL 1, PARTIAL 2;
        // any other constant fails at once with IllegalArgumentException.
        switch (stype) {
        case PERSONAL:
            url.append("&stype=0");
            break;
        case GLOBAL:
            url.append("&stype=1");
            break;
        case PARTIAL:
            url.append("&stype=2");
            break;
        default:
            throw new IllegalArgumentException("Unsupported stype:" + stype);
        }
        // Offset and length are boxed so the delete and click paths can pass null and leave them
        // out; the public search methods always supply both.
        if (offset != null) {
            url.append("&offset=").append(offset);
        }
        if (length != null) {
            url.append("&length=").append(length);
        }
        if (config != null) {
            // Three cases: Boolean.TRUE sends ps=true, plus psType when set, and skips sorting
            // entirely; Boolean.FALSE sends ps=false and still allows sort; null sends no ps
            // parameter and also allows sort.
            if (config.getWithPopScore() == Boolean.TRUE) {
                url.append("&ps=true");
                if (config.getPopScoreType() != null) {
                    url.append("&psType=").append(URLEncoder.encode(config.getPopScoreType(), "UTF-8"));
                }
            } else {
                if (config.getWithPopScore() == Boolean.FALSE) {
                    url.append("&ps=false");
                }
                // sort
                SortField[] sortFields = config.getSortFields();
                if (sortFields != null && sortFields.length != 0) {
                    url.append("&sort=");
                    for (SortField sf : sortFields) {
                        // Each field name is encoded on its own, then a literal '+', the direction
                        // and a comma are added; fields price desc and id asc yield
                        // &sort=price+desc,id+asc after the trim below.
                        url.append(URLEncoder.encode(sf.getField(), "UTF-8")).append(
                                sf.isDesc() ? "+desc," : "+asc,");
                    }
                    // Drops the trailing comma left by the loop; the length check above guarantees
                    // at least one field was written, so the removed character is a comma.
                    url.setLength(url.length() - 1);
                }
            }

            // fl
            String[] fieldList = config.getFieldList();
            // Names are encoded one by one before joining, so a comma inside a name becomes %2C
            // and cannot be read as a separator.
            if (fieldList != null && fieldList.length != 0) {
                url.append("&fl=");
                for (String f : fieldList) {
                    url.append(URLEncoder.encode(f, "UTF-8")).append(',');
                }
                url.setLength(url.length() - 1);
            }

            // highlight
            fieldList = config.getHightlightFields();
            // Tags, fragment size and parseHtml are only sent when at least one highlight field is
            // present; without one they are not sent even if set.
            if (fieldList != null && fieldList.length != 0) {
                url.append("&highlightFields=");
                for (String f : fieldList) {
                    url.append(URLEncoder.encode(f, "UTF-8")).append(',');
                }
                url.setLength(url.length() - 1);
                if (config.getHlPreTag() != null) {
                    url.append("&pretag=").append(URLEncoder.encode(config.getHlPreTag(), "UTF-8"));
                }
                if (config.getHlPostTag() != null) {
                    url.append("&postag=").append(
                            URLEncoder.encode(config.getHlPostTag(), "UTF-8"));
                }

                if (config.getHlFragmentSize() != null) {
                    url.append("&fragmentSize=").append(config.getHlFragmentSize());
                }

                // Only true is written; false adds nothing to the path.
                if (config.isHlParseHtml()) {
                    url.append("&parseHtml=").append(true);
                }
            }
            	
            String[] categorys = config.getCategorys();
            // Categories are sent whenever the array is non-null, joined with commas the same way
            // as the field list.
            if(categorys != null) {
                url.append("&category=");
                for(String category :categorys) {
                    url.append(URLEncoder.encode(category, "UTF-8")).append(",");
                }
                url.setLength(url.length() - 1);
            } 
            // openExp and lenCord are written as true or false for every non-null config, unlike
            // the optional parameters above.
            url.append("&openExp=");
            url.append(config.isOpenExp());
            
            url.append("&lenCord=");
            url.append(config.isLenCord());
            
        }
        // With a null config, as the delete and click paths pass, the path holds only the service
        // type, index, stype and any offset or length.
        return url;
    }

    private final static StringBuilder createUrl(String index, SearchType stype,
            Integer offset, Integer length, SearchConfig config)
            throws UnsupportedEncodingException {
        // Every search method uses the "query" service through this form; deletes and clicks call
        // the six-argument form with "deletedocs" or "click".
        return createUrl(index, stype, offset, length, config, "query");
    }

    /**
     * bfValue, bfValue1, bfValue2...
     * 
     * @param url
     * @param bfValues
     * @throws UnsupportedEncodingException
     */
    private final static void appendBfValues(StringBuilder url, Object[] bfValues)
            throws UnsupportedEncodingException {
        // The first value gets the plain name and later ones a numeric suffix: {"u1","u2","u3"}
        // gives &bfValue=u1&bfValue1=u2&bfValue2=u3. The array and each element must be non-null,
        // since the loop and toString dereference them.
        int i = 0;
        for (Object bfValue : bfValues) {
            if (i == 0) {
                url.append("&bfValue=");
            } else {
                url.append("&bfValue").append(i).append('=');
            }
            url.append(URLEncoder.encode(bfValue.toString(), "UTF-8"));
            i++;
        }
    }

    private final static void setUrl(HttpRequestBase req, String urlPrefix, String urlPostfix)
            throws IOException {
        try {
            // Plain string concatenation with no separator inserted, so the server URL must
            // already end where the relative path should begin.
            URI uri = new URI(urlPrefix + urlPostfix);
            req.setURI(uri);
        } catch (URISyntaxException e) {
            // Wrapping the syntax error as IOException lets doSafeSearch treat a malformed server
            // URL like a failed server and move on to the next one.
            throw new IOException(e);
        }
    }

    /**
     * 附加q参数, UrlBuilder参见createUrl系列方法
     * 
     * @param url
     * @param qStr
     * @return
     * @throws IOException
     * @throws NDirException
     */
    private SearchResultView doSearch(StringBuilder url, String qStr) throws IOException, NDirException {
        // The string query travels URL-encoded in the q parameter of a GET; the NDirQuery overload
        // sends a POST instead.
        url.append("&q=").append(URLEncoder.encode(qStr, "UTF-8"));
        HttpGet req = new HttpGet();
        return doSafeSearch(req, url.toString());
    }

    /**
     * Chooses the starting server for each request, so successive requests start from varying
     * servers; one java.util.Random instance may be shared by concurrent calls.
     */
    private final Random random = new Random();
    private static <E extends Throwable> int checkThrowException(int i, int fromIndex, int size, E throwable) throws E {
        // Advances to the next server cyclically and rethrows once it wraps back to fromIndex,
        // meaning every server has failed; the generic parameter keeps the checked type. Example:
        // size 3 and fromIndex 1 try servers 1, 2, 0, then throw the failure from 0.
        i = (i+1) % size;
        if (i == fromIndex) {
            throw throwable;
        } else {
            // Earlier failures are only logged, so the caller sees just the exception from the
            // last server tried.
            logger.warn("Error doSafeSearch, will retry", throwable);
        }
        return i;
    }
    
    private SearchResultView doSafeSearch(HttpRequestBase req, String urlPostfix) throws IOException, NDirException {
        // The list is fetched anew on each call; an empty list makes nextInt(0) throw
        // IllegalArgumentException before any request is made.
        List<String> urls = clientContext.getAllServerURLs();
        int fromIndex = random.nextInt(urls.size());
        int size = urls.size();
        int i = fromIndex;
        // The loop ends only by returning a result or by checkThrowException rethrowing, which
        // bounds it to one attempt per server; the same request object is reused with only its URI
        // replaced.
        while (true) {
            try {
                setUrl(req, urls.get(i), urlPostfix);
                return execute(req);
            } catch (IOException e) {
                i = checkThrowException(i, fromIndex, size, e);
            } catch (NDirException e) {
                // NDirException also covers error codes the server returned in a well-formed
                // reply, so those are retried on the remaining servers too.
                i = checkThrowException(i, fromIndex, size, e);
            } catch (RuntimeException e) {
                // Runtime failures are retried as well, so an unexpected exception on one server
                // does not end the request.
                i = checkThrowException(i, fromIndex, size, e);
            }
        }
    }

    /**
     * 利用POST传输定制复杂q参数
     * 
     * @param url urlBuilder参见createUrl系列方法
     * @param q
     * @return
     * @throws IOException
     * @throws NDirException
     * @throws NDirClientException
     */
    private SearchResultView doSearch(StringBuilder url, NDirQuery q) throws IOException,
            NDirException,NDirClientException {
        // The query goes to HttpClientUtil.preProcessRequest instead of being appended as q; any
        // URI it sets is replaced inside doSafeSearch by setUrl with the server prefix plus this
        // same path.
        HttpPost req = HttpClientUtil.preProcessRequest(url.toString(), q);
        return doSafeSearch(req, url.toString());
    }

    private SearchResultView execute(HttpRequestBase request) throws NDirException {
        HttpResponse response = null;
        ResponseView<SearchResultView> resp = null;
        try {
            response = super.execute(request);
            // Any status other than 200 is a failure with code UNKNOWN, carrying the status and
            // reason phrase in the message.
            if (response.getStatusLine().getStatusCode() != 200) {
                throw new NDirException(ResponseCode.UNKNOWN, "Http status code:"
                        + response.getStatusLine().getStatusCode() + ", msg:"
                        + response.getStatusLine().getReasonPhrase());
            }
            resp = HttpClientUtil.postSearchProcessResponse(response);
            // A 200 reply can still carry a service error code; it is mapped back through
            // ResponseCode.fromInt so the caller sees the server's own code.
            if (resp.getCode() != ResponseCode.OK.getResCode()) {
                ResponseCode resCode = ResponseCode.fromInt(resp.getCode());
                throw new NDirException(resCode, resp.getMessage());
            }
            return resp.getResult();
        } catch (IOException e) {
            // Transport and client-side parsing errors both become NDirException with UNKNOWN, the
            // one checked type leaving this method.
            throw new NDirException(ResponseCode.UNKNOWN, "Unknown exception", e);
        } catch (NDirClientException e) {
            throw new NDirException(ResponseCode.UNKNOWN, "Unknown exception:" + e.getMessage(), e);
        }
    }
    ////////////////////////////////////////////////////////////////////////

    public SearchResultView personalSearch(String index, Object[] bfValue, String query,
            int offset, int length, SearchConfig config) throws IOException, NDirException {
        // Personal and partial searches add bf values after the config parameters and before q;
        // global searches send none.
        StringBuilder url = createUrl(index, SearchType.PERSONAL, offset, length,
                config);
        appendBfValues(url, bfValue);
        return doSearch(url, query);
    }

    public SearchResultView personalSearch(String index, Object[] bfValue, NDirQuery query, int offset,
            int length, SearchConfig config) throws IOException, NDirException, NDirClientException {
        StringBuilder url = createUrl(index, SearchType.PERSONAL, offset, length, config);
        appendBfValues(url, bfValue);
        return doSearch(url, query);
    }

    public SearchResultView globalSearch(String index, String query, int offset, int length,
            SearchConfig config) throws IOException, NDirException {
        StringBuilder url = createUrl(index, SearchType.GLOBAL, offset, length, config);
        return doSearch(url, query);
    }

    public SearchResultView globalSearch(String index, NDirQuery query, int offset, int length,
            SearchConfig config) throws IOException, NDirException, NDirClientException {
        StringBuilder url = createUrl(index, SearchType.GLOBAL, offset, length, config);
        return doSearch(url, query);
    }

    public SearchResultView partialSearch(String index, Object[] bfValue, String query,
            int offset, int length, SearchConfig config) throws IOException, NDirException {
        StringBuilder url = createUrl(index, SearchType.PARTIAL, offset, length, config);
        appendBfValues(url, bfValue);
        return doSearch(url, query);
    }

    public SearchResultView partialSearch(String index, Object[] bfValue, NDirQuery query, int offset,
            int length, SearchConfig config) throws IOException, NDirException, NDirClientException {
        StringBuilder url = createUrl(index, SearchType.PARTIAL, offset, length, config);
        appendBfValues(url, bfValue);
        return doSearch(url, query);
    }
    
    
    // Helper methods post division
    ///////////////////////////////////////////////////////////////////////

    public SearchResultView personalSearch(String index, Object[] bfValues, String query,
            int offset, int length) throws IOException, NDirException {
        // A null config means createUrl adds none of the pop-score, sort, field, highlight,
        // category, openExp or lenCord parameters.
        return personalSearch(index, bfValues, query, offset, length, null);
    }

    public SearchResultView personalSearch(String index, Object[] bfValues, NDirQuery query, int offset,
            int length) throws IOException, NDirException, NDirClientException {
        return personalSearch(index, bfValues, query, offset, length, null);
    }

    public SearchResultView personalSearch(String index, Object bfValue, String query, int offset,
            int length) throws IOException, NDirException {
        // An argument that is already an Object[], a String[] included, is used as the whole list;
        // anything else becomes a one-element list.
        if (bfValue instanceof Object[]) {
            return personalSearch(index, (Object[]) bfValue, query, offset, length, null);
        } else {
            return personalSearch(index, new Object[] { bfValue }, query, offset, length, null);
        }
    }

    public SearchResultView personalSearch(String index, Object bfValue, NDirQuery query, int offset,
            int length) throws IOException, NDirException, NDirClientException {
        if (bfValue instanceof Object[]) {
            return personalSearch(index, (Object[]) bfValue, query, offset, length, null);
        } else {
            return personalSearch(index, new Object[] { bfValue }, query, offset, length, null);
        }
    }

    public SearchResultView personalSearch(String index, Object bfValue, String query, int offset,
            int length, SearchConfig config) throws IOException, NDirException {
        // Same unwrapping as above, with the caller's config passed through instead of null.
        if (bfValue instanceof Object[]) {
            return personalSearch(index, (Object[]) bfValue, query, offset, length, config);
        } else {
            return personalSearch(index, new Object[] { bfValue }, query, offset, length, config);
        }
    }

    public SearchResultView personalSearch(String index, Object bfValue, NDirQuery query, int offset,
            int length, SearchConfig config) throws IOException, NDirException, NDirClientException {
        if (bfValue instanceof Object[]) {
            return personalSearch(index, (Object[]) bfValue, query, offset, length, config);
        } else {
            return personalSearch(index, new Object[] { bfValue }, query, offset, length, config);
        }
    }

    public SearchResultView globalSearch(String index, String query, int offset, int length)
            throws IOException, NDirException {
        return globalSearch(index, query, offset, length, null);
    }

    public SearchResultView globalSearch(String index, NDirQuery query, int offset, int length)
            throws IOException, NDirException, NDirClientException {
        return globalSearch(index, query, offset, length, null);
    }

    public SearchResultView partialSearch(String index, Object[] bfValue, String query, int offset,
            int length) throws IOException, NDirException {
        return partialSearch(index, bfValue, query, offset, length, null);
    }

    public SearchResultView partialSearch(String index, Object[] bfValue, NDirQuery query, int offset,
            int length) throws IOException, NDirException, NDirClientException {
        return partialSearch(index, bfValue, query, offset, length, null);
    }
    
    public boolean deleteDocsWithPersonalSearch(String index, Object[] bfValues, NDirQuery query)
            throws IOException, NDirException, NDirClientException {
        // Deletes target the "deletedocs" service with no offset, length or config, but send the
        // same bf values and query parameters as a search.
        StringBuilder url = createUrl(index, SearchType.PERSONAL, null, null, null, "deletedocs");
        appendBfValues(url, bfValues);
        SearchResultView result = doSearch(url, query);
        // Any non-null result with a non-negative totalHit counts as success, so totalHit 0 still
        // returns true; server and transport failures arrive as exceptions rather than false.
        if (result != null && result.getTotalHit() >= 0) {
            return true;
        }
        return false;
    }
    
    public boolean deleteDocsWithPersonalSearch(String index, Object[] bfValues, String query) 
            throws IOException, NDirException {
        StringBuilder url = createUrl(index, SearchType.PERSONAL, null, null, null, "deletedocs");
        appendBfValues(url, bfValues);
        SearchResultView result = doSearch(url, query);
        if (result != null && result.getTotalHit() >= 0) {
            return true;
        }
        return false;
    }

    public boolean deleteDocsWithGlobalSearch(String index, NDirQuery query) 
            throws IOException, NDirException, NDirClientException {
        StringBuilder url = createUrl(index, SearchType.GLOBAL, null, null, null, "deletedocs");
        SearchResultView result = doSearch(url, query);
        if (result != null && result.getTotalHit() >= 0) {
            return true;
        }
        return false;
    }
    
    public boolean deleteDocsWithGlobalSearch(String index, String query) 
            throws IOException, NDirException, NDirClientException {
        StringBuilder url = createUrl(index, SearchType.GLOBAL, null, null, null, "deletedocs");
        SearchResultView result = doSearch(url, query);
        if (result != null && result.getTotalHit() >= 0) {
            return true;
        }
        return false;
    }
    
    public boolean deleteDocsWithPartialSearch(String index, Object[] bfValues, NDirQuery query) 
            throws IOException, NDirException, NDirClientException {
        StringBuilder url = createUrl(index, SearchType.PARTIAL, null, null, null, "deletedocs");
        appendBfValues(url, bfValues);
        SearchResultView result = doSearch(url, query);
        if (result != null && result.getTotalHit() >= 0) {
            return true;
        }
        return false;
    }
    
    public boolean deleteDocsWithPartialSearch(String index, Object[] bfValues, String query) 
            throws IOException, NDirException, NDirClientException {
        StringBuilder url = createUrl(index, SearchType.PARTIAL, null, null, null, "deletedocs");
        appendBfValues(url, bfValues);
        SearchResultView result = doSearch(url, query);
        if (result != null && result.getTotalHit() >= 0) {
            return true;
        }
        return false;
    }
    
    private static final void appendClick(StringBuilder url, String queryString, String[] ids,String userId, String type)
            throws UnsupportedEncodingException {
        // queryString is encoded unconditionally and must be non-null; userId is the only optional
        // parameter.
        url.append("&queryString=").append(URLEncoder.encode(queryString,"UTF-8"));
        StringBuilder builder = new StringBuilder();
        // Joins ids with commas and no trailing comma, then encodes the whole string, so {"a","b"}
        // is sent as primaryKeys=a%2Cb; an empty array sends an empty value.
        for (int i = 0; i < ids.length; i++) {
            if (i != ids.length - 1) {
                builder.append(ids[i]).append(",");
            } else {
                builder.append(ids[i]);
            }
        }
        url.append("&primaryKeys=").append(URLEncoder.encode(builder.toString(), "UTF-8"));
        if(userId!=null){
            url.append("&userId=").append(URLEncoder.encode(userId, "UTF-8"));
        }
        url.append("&type=").append(URLEncoder.encode(type, "UTF-8"));
    }
    
    private SearchResultView doSearch(String url) throws IOException, NDirException {
        // Sends the path exactly as built, with no q parameter, for the click and show requests.
        HttpGet req = new HttpGet();
        return doSafeSearch(req, url);
    }
    
    private boolean logClick(String index, String queryString, String[] ids,
        String userId, String type) throws NDirClientException, IOException,
        NDirException {
        try {
            // Clicks always use GLOBAL stype and the "click" service with no config; the event
            // kind travels in the type parameter added by appendClick.
            StringBuilder url = createUrl(index, SearchType.GLOBAL, null, null, null, "click");
            appendClick(url, queryString, ids,userId, type);
            SearchResultView result = doSearch(url.toString());
            // Success means only that a result was parsed; its contents are not inspected.
            if (result == null) {
                return false;
            }
            return true;
        } catch (UnsupportedEncodingException e) {
            throw new NDirClientException(e);
        }
    }

    public boolean searchClick(String index, String queryString, String primaryKey,
        String userId) throws NDirClientException, IOException, NDirException {
        // A single key is wrapped as a one-element array.
        return searchClick(index, queryString, new String[] { primaryKey }, userId);
    }

    public boolean searchClick(String index, String queryString, String[] primaryKeys,
        String userId) throws NDirClientException, IOException, NDirException {
        // The event string from EventType.searchclick becomes the type parameter of the request.
        return logClick(index, queryString, primaryKeys, userId, EventType.searchclick.getEvent());
    }

    public boolean searchShow(String index, String queryString, String primaryKey,
        String userId) throws NDirClientException, IOException, NDirException {
        return searchShow(index, queryString, new String[] { primaryKey }, userId);
    }

    public boolean searchShow(String index, String queryString, String[] primaryKeys,
        String userId) throws NDirClientException, IOException, NDirException {
        // Same request as searchClick, differing only in the searchshow event type.
        return logClick(index, queryString, primaryKeys, userId, EventType.searchshow.getEvent());
    }
}
