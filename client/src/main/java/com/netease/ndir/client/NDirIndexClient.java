/*
 * Sends document add, update and delete batches to index dispatcher servers with HTTP POST. Either
 * a single server URI or context is given, or the metastore constructor reads the dispatcher
 * nodes, each index's balance fields and each index's partition mapping once through a ZooKeeper
 * connection. When no balance fields are cached, indexAll posts the whole batch to the context's
 * server. Otherwise MultiIndexAll computes a partition id for each document, groups the documents
 * by the dispatcher URL for that partition, and posts the groups, in parallel on a shared static
 * pool when there is more than one. Every post goes through postWrappedIndexRequest, which turns
 * HTTP and result-code failures into NDirException.
 */
package com.netease.ndir.client;

import com.netease.ndir.client.base.NDirHttpClientBase;
import com.netease.ndir.client.env.HashURLClientContext;
import com.netease.ndir.client.env.IClientContext;
import com.netease.ndir.client.exception.NDirClientException;
import com.netease.ndir.client.exception.NDirIndexException;
import com.netease.ndir.client.util.HttpClientUtil;
import com.netease.ndir.client.util.WrappedIndexRequest;
import com.netease.ndir.common.ResponseCode;
import com.netease.ndir.common.ResponseView;
import com.netease.ndir.common.exception.NDirException;
import com.netease.ndir.common.index.IndexDocRequest;
import com.netease.ndir.common.index.IndexOperation;
import com.netease.ndir.common.index.VerIndexRequest;
import com.netease.ndir.metastore.IMetaStoreConn;
import com.netease.ndir.metastore.MetaStoreURI;
import com.netease.ndir.metastore.connection.zookeeper.ZooKeeperConn;
import com.netease.ndir.metastore.exception.MetaStoreException;
import com.netease.ndir.metastore.manager.cluster.indexdispatcher.IndexDispatcherManager;
import com.netease.ndir.metastore.manager.cluster.indexdispatcher.IndexDispatcherNodeInfo;
import com.netease.ndir.metastore.manager.indexschema.IndexSchemaManager;
import com.netease.ndir.metastore.manager.indexschema.IndexSchemaMeta;
import com.netease.ndir.metastore.manager.mapping.partition.MultiBFValue;
import com.netease.ndir.metastore.manager.mapping.partition.PMappingType;
import com.netease.ndir.metastore.manager.mapping.partition.PartitionMapManager;
import com.netease.ndir.metastore.manager.mapping.partition.PartitionMapping;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;

public class NDirIndexClient extends NDirHttpClientBase {
	/**
	 * Both maps are keyed by index name and are filled only by the metastore constructor, never
	 * refreshed afterwards. An empty bfieldMap is what sends indexAll down the single-server path.
	 */
	private Map<String, String[]> bfieldMap = new HashMap<String, String[]>();
    private Map<String, PartitionMapping> partitionMap = new HashMap<String, PartitionMapping>();
	/**
	 * The pool is shared by every client instance. Because its queue is unbounded, tasks wait in
	 * line rather than being rejected while the pool is running, and the static block lets idle
	 * core threads exit after 30 seconds.
	 */
	private static ThreadPoolExecutor pool = new ThreadPoolExecutor(120, 120, 30 * 1000, TimeUnit.MILLISECONDS, 
				new LinkedBlockingQueue<Runnable>(), new ThreadPoolExecutor.CallerRunsPolicy());
	static {
		pool.allowCoreThreadTimeOut(true);
	}

	public NDirIndexClient(IClientContext context) {
		super(context);
	}
	
	public NDirIndexClient(String uri) {
		super(uri);
	}
	
	/**
	 * The metastore connection is closed in the finally block even when a read fails.
	 * setClientContext is reached only after every schema and mapping has been read, so a failed
	 * read leaves no usable context.
	 */
	public NDirIndexClient(String conn, String appName) throws IOException, MetaStoreException {
		super();
		
		MetaStoreURI uri = new MetaStoreURI(conn, appName);
		IMetaStoreConn zkConn = new ZooKeeperConn(uri, 30000, null);
		try {
			IndexDispatcherManager idManager = new IndexDispatcherManager(zkConn);
		
			List<String> idUrls = new ArrayList<String>();
			for (IndexDispatcherNodeInfo nodeInfo : idManager.getAllNode().values()) {
				String url = nodeInfo.getUrl();
				// The trailing slash is needed because callers append "service/pushData" directly
				// to these URLs.
				if (!url.endsWith("/"))
					url += "/";
				idUrls.add(url);
			}
			// MultiIndexAll later resolves a partition id to one of these URLs through
			// getServerURL(pid).
			IClientContext context = new HashURLClientContext(idUrls);
			//bfield has been cached below
			IndexSchemaManager schemaManager = new IndexSchemaManager(zkConn);
			PartitionMapManager partitionMapManager = new PartitionMapManager(zkConn);
			for(Map.Entry<String, IndexSchemaMeta> entry : schemaManager.getAllIndexSchema().entrySet()) {
	        	bfieldMap.put(entry.getKey(),entry.getValue().getSchema().getBalanceFields());
	        	partitionMap.put(entry.getKey(),partitionMapManager.getMapping(entry.getKey()));
	        }
			setClientContext(context);
		} finally {
			zkConn.close();
		}
	}

	/**
	 * A single document is wrapped in a one-element list so it follows exactly the same routing as
	 * a batch.
	 */
	public void index(String index, IndexDocRequest indexDocRequest, IndexOperation op, String version, int timeout, boolean recover) 
	throws NDirException {
		List<VerIndexRequest> indexRequests = new ArrayList<VerIndexRequest> (1);
		VerIndexRequest indexRequest = convertIndexRequest(indexDocRequest, op, version);	
		indexRequests.add(indexRequest);

		indexAll(index, indexRequests, timeout, recover);
	}
	
	public void indexAll(String index, List<VerIndexRequest> requestDocs, int timeout, boolean recover) 
	throws NDirException {
		// An empty map means the client was built from a URI or a context, so there is no
		// partition information and everything goes to one server.
		if(bfieldMap.size()==0) {
			StringBuilder url = new StringBuilder(clientContext.getServerURL());
			url.append("service/pushData?recover="); url.append(recover);
			WrappedIndexRequest wrappedIndexRequest = new WrappedIndexRequest();
			wrappedIndexRequest.setIndex(index);
			wrappedIndexRequest.setTimeout(timeout);
			// Only the data map, the version and the operation of each request are copied into the
			// form that is sent.
			List<VerIndexRequestForClient> list = new ArrayList<VerIndexRequestForClient>(requestDocs.size());
			for(VerIndexRequest request : requestDocs) {
				VerIndexRequestForClient clientR = new VerIndexRequestForClient();
				clientR.setDataFields(request.getDataMap());
				clientR.setVersion(request.getVersion());
				clientR.setOp(request.getOp());
				list.add(clientR);
			}
			wrappedIndexRequest.setReqDocs(list);
			
			postWrappedIndexRequest(wrappedIndexRequest, url.toString());
		}else {
			MultiIndexAll(index, requestDocs, timeout, recover);
		}
	}
	
	/**
	 * A NOT_DETAIL result carries one code and message per document, and these become the
	 * SubResults of an NDirIndexException. Any other non-OK code becomes a plain NDirException. IO
	 * and client failures are wrapped as UNKNOWN with their message appended. The method runs both
	 * on the calling thread and on pool threads.
	 */
	private void postWrappedIndexRequest(WrappedIndexRequest wrappedIndexRequest, String url) throws NDirException {
		ResponseView<List<IDResultPerDoc>> ret = null;
		try {
			HttpPost request = HttpClientUtil.preProcessRequest(url, wrappedIndexRequest);
			HttpResponse response = execute(request);
			
			if (response.getStatusLine().getStatusCode() != 200) {
				throw new NDirException(ResponseCode.UNKNOWN, "Http status code:" + response.getStatusLine().getStatusCode() + ", msg:" + response.getStatusLine().getReasonPhrase());
			}
			
			ret = HttpClientUtil.postIndexProcessResponse(response);
			if (ret.getCode() != ResponseCode.OK.getResCode()) {
				if (ret.getCode() == ResponseCode.NOT_DETAIL.getResCode()) {
					List<NDirIndexException.SubResult> subCodes = new ArrayList<NDirIndexException.SubResult>();
					for (IDResultPerDoc doc : ret.getResult()) {
						subCodes.add(new NDirIndexException.SubResult(ResponseCode.fromInt(doc.getCode()), doc.getMessage()));
					}
					throw new NDirIndexException(ResponseCode.fromInt(ret.getCode()), ret.getMessage(), subCodes);
				} else {
				    ResponseCode resCode = ResponseCode.fromInt(ret.getCode());
				    throw new NDirException(resCode, ret.getMessage());
				}
			}
		} catch (IOException e) {
			throw new NDirException(ResponseCode.UNKNOWN, "Unknown exception:" + e.getMessage(), e);
		} catch (NDirClientException e) {
			throw new NDirException(ResponseCode.UNKNOWN, "Unknown exception:" + e.getMessage(), e);
		}
	}
	
	/**
	 * An index with no cached balance fields is rejected with NOT_DETAIL. For example, if three
	 * documents resolve to URLs A, B and A, server A receives two documents and server B one, and
	 * the two batches post in parallel. With an empty requestDocs, requestMap stays empty,
	 * Trigger(0) is created, nothing is submitted, and the wait loop exits at once because 0 < 0
	 * is false.
	 */
	public void MultiIndexAll(String index, List<VerIndexRequest> requestDocs, int timeout, boolean recover) 
			throws NDirException {
				Map<String, WrappedIndexRequest> requestMap = new HashMap<String, WrappedIndexRequest>();
				String[] bfield = bfieldMap.get(index);
				if (bfield == null) {
					throw new NDirException(ResponseCode.NOT_DETAIL, "index : " + index + "' bfield has not been cached.");
				}
		
				for(VerIndexRequest request : requestDocs) {
					int pid = getPid(request,bfield,index);	
					String idUrl = clientContext.getServerURL(pid);
					//get or create WrappedIndexRequest
					WrappedIndexRequest wRequest = requestMap.get(idUrl);
					if(wRequest == null) {
						wRequest = new WrappedIndexRequest();
						wRequest.setIndex(index);
						wRequest.setTimeout(timeout);
						requestMap.put(idUrl, wRequest);
					}
					//set VerIndexRequestForClient
					VerIndexRequestForClient clientR = new VerIndexRequestForClient();
					clientR.setDataFields(request.getDataMap());
					clientR.setVersion(request.getVersion());
					clientR.setOp(request.getOp());
					List<VerIndexRequestForClient> list = wRequest.getReqDocs();
					if(list==null) {
						list = new ArrayList<VerIndexRequestForClient>();
						wRequest.setReqDocs(list);
					}
					list.add(clientR);
				}
				
				// A single batch is posted on the calling thread, so the pool and Trigger are not
				// used.
				if(requestMap.size()==1) {
					String idUrl= requestMap.keySet().iterator().next();
					WrappedIndexRequest request = requestMap.get(idUrl);
					StringBuilder url = new StringBuilder(idUrl);
					url.append("service/pushData?recover="); url.append(recover);
					postWrappedIndexRequest(request, url.toString());
				}else {
					Trigger trigger = new Trigger(requestMap.size());
					for(Map.Entry<String, WrappedIndexRequest> entry : requestMap.entrySet()) {
						String idUrl= entry.getKey();
						WrappedIndexRequest request = entry.getValue();
						StringBuilder url = new StringBuilder(idUrl);
						url.append("service/pushData?recover="); url.append(recover);
						PostRequest task = new PostRequest(request,url.toString(), trigger);
						pool.submit(task);
					}
					
					// The loop re-checks its condition after every wake-up, which covers spurious
					// wakeups. It returns on the first recorded failure without cancelling the
					// batches already submitted, which keep running. Interruption is rethrown as
					// UNKNOWN.
					synchronized (trigger) {
						try {
							// wait until every request has finished or one has failed
							while (trigger.cur < trigger.goal && trigger.e == null) {
								trigger.wait();
							}
							if (trigger.e != null)
								throw trigger.e;
						} catch (InterruptedException e) {
							throw new NDirException(ResponseCode.UNKNOWN, e);
						}
					}
				}
				
	}
	
	/**
	 * A completion latch guarded by its own monitor. cur counts successful batches, goal is the
	 * number of batches, and e holds the most recently recorded failure. MultiIndexAll reads these
	 * fields only while holding the same monitor. add wakes the waiter only when the count reaches
	 * goal, while addException wakes it at once.
	 */
	private class Trigger {
		private int cur;
		private int goal;
		private NDirException e;
		
		public Trigger(int goal) {
			this.goal = goal;
			this.cur = 0;
			e = null;
		}
		
		public synchronized void add() {
			++cur;
			if (cur >= goal) {
				this.notifyAll();
			}
		}
		
		public synchronized void addException(NDirException e) {
			this.e = e;
			this.notifyAll();
		}
	}
	
	/**
	 * Posts one batch on a pool thread and reports the outcome to the Trigger. RuntimeExceptions
	 * are also caught and wrapped, so an unexpected error still wakes the waiting caller instead
	 * of leaving it blocked.
	 */
	private class PostRequest implements Runnable {
		private WrappedIndexRequest request;
		private String url;
		private Trigger trigger;
		
		public PostRequest(WrappedIndexRequest request, String url, Trigger trigger) {
			this.request = request;
			this.url = url;
			this.trigger = trigger;
		}

		@Override
		public void run() {
			try {
			    postWrappedIndexRequest(request, url);
				trigger.add();
			} catch (NDirException e) {
				trigger.addException(e);
			} catch (RuntimeException e) {
				trigger.addException(new NDirException(ResponseCode.UNKNOWN, e));
			}
		}
		
	}	

	
	public void add(String index, IndexDocRequest indexDocRequest, String version, int timeout, boolean recover) 
	throws NDirException {
		index(index, indexDocRequest, IndexOperation.ADD, version, timeout, recover);
	}
	
	public void update(String index, IndexDocRequest indexDocRequest, String version, int timeout, boolean recover) 
	throws NDirException {
		index(index, indexDocRequest, IndexOperation.UPDATE, version, timeout, recover);
	}
	
	public void delete(String index, IndexDocRequest indexDocRequest, String version, int timeout, boolean recover) 
	throws NDirException {
		index(index, indexDocRequest, IndexOperation.DELETE, version, timeout, recover);
	}
	
	private VerIndexRequest convertIndexRequest(IndexDocRequest indexDocRequest, IndexOperation op, String version) {
		VerIndexRequest ret = new VerIndexRequest(indexDocRequest);
		ret.setOp(op);
		ret.setVersion(version);
		return ret;
	}
	/**
	 * A BUCKET mapping uses only the first balance field, turned into text with String.valueOf, so
	 * a missing value becomes "null". Other mapping types get every balance-field value, in field
	 * order, as a MultiBFValue. If the mapping returns no ids, the partition is 0; if it returns
	 * several, the first in iteration order is used.
	 */
	private int getPid(VerIndexRequest request, String[] bFields, String index) {
        PartitionMapping pMapping = partitionMap.get(index);
        Collection<Integer> pids = null;
        if(pMapping.getType() == PMappingType.BUCKET) {
            String bfValue = String.valueOf(request.getDataField(bFields[0]));
            pids = pMapping.getPartitionIDs(bfValue);
        }else {
            List<Object> bfValues = new ArrayList<Object>(bFields.length);
            for(String field : bFields) {
                Object value = request.getDataField(field);
                bfValues.add(value);
            }
            MultiBFValue bfValue = new MultiBFValue(bfValues);
            pids = pMapping.getPartitionIDs(bfValue);
        }

        if(pids.isEmpty()) {
        	return 0;
        }else {
        	return pids.iterator().next();
        }
	}
	
	/**
	 * Per-document result taken from a NOT_DETAIL response and turned into an
	 * NDirIndexException.SubResult.
	 */
	public static class IDResultPerDoc {
		private int code;
		private String message;
		
		public IDResultPerDoc() {
		}
		
		public IDResultPerDoc(int code, String message) {
			this.code = code;
			this.message = message;
		}
		
		public int getCode() {
			return code;
		}
		public void setCode(int code) {
			this.code = code;
		}
		public String getMessage() {
			return message;
		}
		public void setMessage(String message) {
			this.message = message;
		}
	}
	
	
	
	/**
	 * The short overloads use a timeout of 10 and recover=false.
	 */
	public void indexAll(String index, List<VerIndexRequest> requestDocs) throws NDirException {
		indexAll(index, requestDocs, 10, false);
	}
	
	public void add(String index, IndexDocRequest indexDocRequest, String version) throws NDirException {
		add(index, indexDocRequest, version, 10, false);
	}
	
	
	public void update(String index, IndexDocRequest indexDocRequest, String version) throws NDirException {
		update(index, indexDocRequest, version, 10, false);
	}
	
	public void delete(String index, IndexDocRequest indexDocRequest, String version) throws NDirException {
		delete(index, indexDocRequest, version, 10, false);
	}
	
	public void index(String index, IndexDocRequest indexDocRequest, String version, IndexOperation op)
	throws NDirException {
		index(index, indexDocRequest, op, version, 10, false);
	}
	
	/**
	 * Fixes ResponseView's type parameter to a list of per-document results.
	 */
	private static class IndexResponseView extends ResponseView<List<IDResultPerDoc>> {
		
	}

	/**
	 * The three ...ForClient classes build up the request body in layers: data fields, then the
	 * operation, then the version. VerIndexRequestForClient is the form that is actually posted.
	 */
	public static class IndexDocRequestForClient {

		private Map<String, Object> dataFields;

		public Map<String, Object> getDataFields() {
			return dataFields;
		}

		public void setDataFields(Map<String, Object> dataFields) {
			this.dataFields = dataFields;
		}
		
	}

	public static class IndexRequestForClient extends IndexDocRequestForClient {

		private IndexOperation op;

		public IndexOperation getOp() {
			return op;
		}

		public void setOp(IndexOperation op) {
			this.op = op;
		}
	}

	public static class VerIndexRequestForClient extends IndexRequestForClient {

		private String version;

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}

	}
	public static void main(String[] args) throws IOException {
	}
}
