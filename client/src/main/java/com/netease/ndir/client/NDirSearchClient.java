package com.netease.ndir.client;

import com.netease.ndir.client.base.NDirHttpClientBase;
import com.netease.ndir.client.env.IClientContext;
import com.netease.ndir.client.exception.NDirClientException;
import com.netease.ndir.client.util.HttpClientUtil;
import com.netease.ndir.common.ResponseCode;
import com.netease.ndir.common.ResponseView;
import com.netease.ndir.common.exception.NDirException;
import com.netease.ndir.common.search.SearchResultView;
import com.netease.ndir.common.search.SearchType;
import com.netease.ndir.common.syntax.NDirQuery;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * The general search Client class.<br>
 * <p>
 * Personal searches are driven by a balance field value, global searches need
 * none. Every search is sent to the "service/query" endpoint of the server
 * configured in the client context, against the given index name.
 * </p>
 */
public class NDirSearchClient extends
		NDirHttpClientBase {
	/**
	 * Construct a client with custom context
	 * @param clientContext
	 */
	public NDirSearchClient(
			IClientContext clientContext) {
		super(clientContext);
	}
	
	/**
	 * Construct a client with given url with default context.
	 * @param url
	 */
	public NDirSearchClient(String url) {
		super(url);
	}

	/**
	 * Base method of search with a query string
	 * @param index
	 * @param stype
	 * @param bfieldValue
	 * @param queryString
	 * @param ps
	 * @param offset
	 * @param length
	 * @param sortList
	 * @param fieldList
	 * @return the search result
	 * @throws NDirException
	 * @throws NDirClientException
	 */
	public SearchResultView search(String index,
			SearchType stype, String bfieldValue, String queryString, boolean ps,
			int offset, int length, List<String> sortList,
			List<String> fieldList) throws NDirException, NDirClientException {
		String url = concateUrl(index, stype, bfieldValue, queryString, ps, offset, length, sortList, fieldList);
		// The body is null, so the query travels only in the URL's q parameter.
		HttpPost request = HttpClientUtil.preProcessRequest(url, null);
		return extractSearchResultView(request);
	}

	/**
	 * Base method of search with a query object
	 * @param index
	 * @param stype
	 * @param bfieldValue
	 * @param query
	 * @param ps
	 * @param offset
	 * @param length
	 * @param sortList
	 * @param fieldList
	 * @return the search result
	 * @throws NDirException
	 * @throws NDirClientException
	 */
	public SearchResultView search(String index,
			SearchType stype, String bfieldValue, NDirQuery query, boolean ps,
			int offset, int length, List<String> sortList,
			List<String> fieldList) throws NDirException, NDirClientException {
		// The query string is null, so no q parameter is written. The query object is passed to
		// preProcessRequest instead.
		String url = concateUrl(index, stype, bfieldValue, null, ps, offset, length, sortList, fieldList);
		HttpPost request = HttpClientUtil.preProcessRequest(url, query);
		return extractSearchResultView(request);
	}

	/**
	 * Builds the query URL. The server URL must end with "/". For example, index "idx", GLOBAL,
	 * query "a b", ps true, offset 0 and length 10 give
	 * <server>service/query?index=idx&q=a+b&stype=1&bfValue=null&ps=true&offset=0&length=10. A
	 * null bfieldValue is written as the text "null". A null or empty query string leaves out q.
	 */
	protected String concateUrl(String index,
			SearchType stype, String bfieldValue, String queryString,
			boolean ps, int offset, int length, List<String> sortList,
			List<String> fieldList) throws NDirException {
		StringBuilder url = new StringBuilder(clientContext.getServerURL());
		try {
			url.append("service/query?index=");
			url.append(URLEncoder.encode(index, "UTF-8"));
			if(queryString != null && !queryString.isEmpty()) {
				url.append("&q=");
				url.append(URLEncoder.encode(queryString, "UTF-8"));
			}
			// PERSONAL is sent as 0 and GLOBAL as 1. Any other type throws
			// UnsupportedOperationException, which is not converted to NDirException.
			switch (stype) {
			case PERSONAL:
				url.append("&stype=").append(0);
				break;
			case GLOBAL:
				url.append("&stype=").append(1);
				break;
			default:
				throw new UnsupportedOperationException("Unknown stype:"
						+ stype);
			}
			url.append("&bfValue=").append(bfieldValue == null ? null : URLEncoder.encode(bfieldValue, "UTF-8"));
			url.append("&ps=").append(ps);
			url.append("&offset=").append(offset);
			url.append("&length=").append(length);
			// Sort keys are joined with commas and then encoded as one value. For example, [a, b]
			// gives sort=a%2Cb. The field list below is built the same way.
			if (sortList != null && !sortList.isEmpty()) {
				url.append("&sort=");
				StringBuilder slist = new StringBuilder();
				slist.append(sortList.get(0));
				for (int i = 1; i < sortList.size(); i++)
					slist.append("," + sortList.get(i));
				url.append(URLEncoder.encode(slist.toString(), "UTF-8"));
			}

			if (fieldList != null && !fieldList.isEmpty()) {
				url.append("&fl=");
				StringBuilder flist = new StringBuilder();
				flist.append(fieldList.get(0));
				for (int i = 1; i < fieldList.size(); i++)
					flist.append("," + fieldList.get(i));
				url.append(URLEncoder.encode(flist.toString(), "UTF-8"));
			}

			return url.toString();

		} catch (IOException e) {
			throw new NDirException(ResponseCode.UNKNOWN, e.getMessage());
		}
	}

	/**
	 * A non-200 HTTP status throws UNKNOWN. Any response code below 400 counts as success and its
	 * result is returned. Codes of 400 and above throw with the mapped ResponseCode.
	 */
	private SearchResultView extractSearchResultView(HttpRequestBase request)
			throws NDirException {
		HttpResponse response = null;
		ResponseView<SearchResultView> resp = null;
		try {
			response = execute(request);
			if (response.getStatusLine().getStatusCode() != 200) {
				throw new NDirException(ResponseCode.UNKNOWN, "Http status code:"
						+ response.getStatusLine().getStatusCode()
						+ ", msg:"
						+ response.getStatusLine().getReasonPhrase());
			}
			resp = HttpClientUtil.postSearchProcessResponse(response);
			if (resp.getCode() >= 400) {
				ResponseCode resCode = ResponseCode.fromInt(resp.getCode());
				throw new NDirException(resCode, resp.getMessage());
			}
			return resp.getResult();
		} catch (IOException e) {
			throw new NDirException(ResponseCode.UNKNOWN, "Unknown exception", e);
		} catch (NDirClientException e) {
			throw new NDirException(ResponseCode.UNKNOWN, "Unknown exception:" + e.getMessage(), e);
		}
		
	}

	/**
	 * Personal search by the balance field value with a query string,
	 * returning at most 10 items from offset 0.
	 * 
	 * @param index
	 * @param bfieldValue
	 *            the balance field's value, must not be null or empty
	 * @param queryString
	 *            the query string
	 * @return the search result
	 * @throws NDirException
	 * @throws NDirClientException 
	 */
	public SearchResultView personalSearch(
			String index, String bfieldValue, String queryString)
			throws NDirException, NDirClientException {
		// Checked before any request is built. The IllegalArgumentException is unchecked and is
		// not converted to NDirException.
		if (null ==  bfieldValue || bfieldValue.isEmpty())
			throw new IllegalArgumentException(
					"Balance field cannot be null or empty");
		// Defaults: ps true, offset 0, length 10, no sort list and no field list.
		return search(index, SearchType.PERSONAL, bfieldValue, queryString, true,
				0, 10, null, null);
	}

	/**
	 * Personal search by the balance field value with a query object,
	 * returning at most 10 items from offset 0.
	 * 
	 * @param index
	 * @param bfieldValue
	 *            the balance field's value, must not be null or empty
	 * @param query
	 *            the query
	 * @return the search result
	 * @throws NDirException
	 * @throws NDirClientException 
	 */
	public SearchResultView personalSearch(
			String index, String bfieldValue, NDirQuery query)
			throws NDirException, NDirClientException {
		if (null ==  bfieldValue || bfieldValue.isEmpty())
			throw new IllegalArgumentException(
					"Balance field cannot be null or empty");
		return search(index, SearchType.PERSONAL, bfieldValue, query, true,
				0, 10, null, null);
	}

	/**
	 * Personal search by the balance field value with a query object.
	 * 
	 * @param index
	 * @param bfieldValue
	 *            the balance field's value, must not be null or empty
	 * @param query
	 *            the query
	 * @param ps
	 * @param offset
	 *            the offset of the returned items
	 * @param length
	 *            the maximum number of returned items
	 * @param sortList
	 *            the list of sort keys, sent comma separated
	 * @param fieldList
	 *            the list of fields to return, sent comma separated
	 * @return the search result
	 * @throws NDirException
	 * @throws NDirClientException 
	 */
	public SearchResultView personalSearch(String index,
			String bfieldValue, NDirQuery query, boolean ps,
			int offset, int length, List<String> sortList,
			List<String> fieldList) throws NDirException, NDirClientException {
		if (null ==  bfieldValue || bfieldValue.isEmpty())
			throw new IllegalArgumentException(
					"Balance field cannot be null or empty");
		return search(index, SearchType.PERSONAL, bfieldValue, query, ps,
				offset, length, sortList, fieldList);
	}

	/**
	 * Personal search by the balance field value with a query string.
	 * 
	 * @param index
	 * @param bfieldValue
	 *            the balance field's value, must not be null or empty
	 * @param queryString
	 *            the query string
	 * @param ps
	 * @param offset
	 *            the offset of the returned items
	 * @param length
	 *            the maximum number of returned items
	 * @param sortList
	 *            the list of sort keys, sent comma separated
	 * @param fieldList
	 *            the list of fields to return, sent comma separated
	 * @return the search result
	 * @throws NDirException
	 * @throws NDirClientException 
	 */
	public SearchResultView personalSearch(String index,
			String bfieldValue, String queryString, boolean ps,
			int offset, int length, List<String> sortList,
			List<String> fieldList) throws NDirException, NDirClientException {
		if (null ==  bfieldValue || bfieldValue.isEmpty())
			throw new IllegalArgumentException(
					"Balance field cannot be null or empty");
		return search(index, SearchType.PERSONAL, bfieldValue, queryString, ps,
				offset, length, sortList, fieldList);
	}

	/**
	 * for global search, no bfield needed. default retrieve 50 item per time.
	 * 
	 * @param index
	 * @param queryString
	 * @return the search result
	 * @throws NDirException
	 * @throws NDirClientException 
	 */
	public SearchResultView globalSearch(String index,
			String queryString) throws NDirException, NDirClientException {
		// bfValue is sent as "null", with ps true, offset 0 and length 50.
		return search(index, SearchType.GLOBAL, null, queryString, true, 0, 50, null, null);
	}

	/**
	 * for global search, no bfield needed. default retrieve 50 item per time.
	 * 
	 * @param index
	 * @param query
	 * @return the search result
	 * @throws NDirException
	 * @throws NDirClientException 
	 */
	public SearchResultView globalSearch(String index,
			NDirQuery query) throws NDirException, NDirClientException {
		return search(index, SearchType.GLOBAL, null, query, true, 0, 50, null, null);
	}

	/**
	 * for global search, no bfield needed.
	 * 
	 * @param index
	 * @param query
	 * @param ps
	 * @param offset
	 * @param length
	 * @param sortList
	 * @param fieldList
	 * @return the search result
	 * @throws NDirException
	 * @throws NDirClientException 
	 */
	public SearchResultView globalSearch(
			String index, NDirQuery query, boolean ps, int offset, int length, List<String> sortList,
			List<String> fieldList) throws NDirException, NDirClientException {
		return search(index, SearchType.GLOBAL, null, query, ps, offset, length, sortList, fieldList);
	}

	/**
	 * for global search, no bfield needed.
	 * 
	 * @param index
	 * @param queryString
	 * @param ps
	 * @param offset
	 * @param length
	 * @param sortList
	 * @param fieldList
	 * @return the search result
	 * @throws NDirException
	 * @throws NDirClientException 
	 */
	public SearchResultView globalSearch(
			String index, String queryString, boolean ps, int offset, int length, List<String> sortList,
			List<String> fieldList) throws NDirException, NDirClientException {
		return search(index, SearchType.GLOBAL, null, queryString, ps, offset, length, sortList, fieldList);
	}

	/**
	 * search with default arguments.
	 * @param index
	 * @param stype
	 * @param bfieldValue
	 * @param queryString
	 * @return the search result
	 * @throws NDirException
	 * @throws NDirClientException
	 */
	public SearchResultView search(String index,
			SearchType stype, String bfieldValue, String queryString)
			throws NDirException, NDirClientException {
		// The length defaults to 10 whatever the search type.
		return search(index, stype, bfieldValue, queryString, true,
				0, 10, null, null);
	}

	/**
	 * search with default arguments.
	 * @param index
	 * @param stype
	 * @param bfieldValue
	 * @param query
	 * @return the search result
	 * @throws NDirException
	 * @throws NDirClientException
	 */
	public SearchResultView search(String index,
			SearchType stype, String bfieldValue, NDirQuery query)
			throws NDirException, NDirClientException {
		return search(index, stype, bfieldValue, query, true,
				0, 10, null, null);
	}


}
