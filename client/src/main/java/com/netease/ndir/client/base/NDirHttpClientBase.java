/*
 * Lazily builds one Apache HttpClient per instance through reflection, choosing between two
 * connection-manager setups by a static client-type switch, and hands out a JSON adaptor that is
 * loaded by class name and cached. Subclasses send requests through execute, which creates the
 * client on first use from the pool and timeout settings held in the instance fields. The setters
 * for those settings throw once the client exists, so they must be called before the first
 * request. reOpenHttpClient shuts down the current connection manager and builds a new client from
 * the same settings. The client type, JSON type and adaptor are static, so they apply to every
 * instance, and changing the JSON type drops the cached adaptor.
 */
package com.netease.ndir.client.base;

import com.netease.ndir.client.env.IClientContext;
import com.netease.ndir.client.env.StaticURLClientContext;
import com.netease.ndir.client.exception.NDirClientException;
import com.netease.ndir.client.util.HttpClientType;
import com.netease.ndir.client.util.IJsonAdaptor;
import com.netease.ndir.client.util.JsonType;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * 
 * @Description NDir的httpclient适配封装
 * 
 */

public abstract class NDirHttpClientBase {
    /**
     * Time-to-live in milliseconds for pooled connections; only the non-UNDER42 branch of
     * newHttpClient reads it, and the UNDER42 branch ignores it.
     */
    private long connTTL = -1;
    /**
     * Cap on all open connections across hosts, applied in both branches.
     */
    private int maxConn = 50;
    /**
     * Cap on connections to a single route, passed as the per-route default in both branches.
     */
    private int maxConnPerRoute = 20;
    /**
     * Defaults to 0, which HttpClient treats as no connect timeout; newHttpClient also reuses this
     * value as the wait for a free connection from the manager.
     */
    private int connTimeout;
    /**
     * Becomes the socket timeout, the longest wait for data on an open connection; 0 means no
     * limit.
     */
    private int readTimeout;

    /**
     * Read only when a client is built, so changing it later affects only clients created or
     * reopened afterwards, for every instance.
     */
    private static HttpClientType httpType = HttpClientType.UP42;
    private static JsonType jsonType = JsonType.JACKSON;
    private static IJsonAdaptor adaptor;

    protected IClientContext clientContext;

    /**
     * Volatile so that the unlocked null check in execute never sees a partly constructed client
     * published by another thread.
     */
    private volatile HttpClient httpClient;

    /**
     * Wraps the given URLs in a StaticURLClientContext.
     */
    public NDirHttpClientBase(String ... url) {
        this.clientContext = new StaticURLClientContext(url);
    }

    public NDirHttpClientBase(IClientContext clientContext) {
        this.clientContext = clientContext;
    }

    /**
     * For internal use.
     * 
     * @param req
     * @return
     * @throws ClientProtocolException
     * @throws IOException
     */
    protected HttpResponse execute(HttpUriRequest req) throws ClientProtocolException, IOException, NDirClientException {
        // Double-checked creation: the unlocked check keeps the common path lock-free, and the
        // second check under the lock stops two racing threads from each building a client;
        // reOpenHttpClient takes the same lock.
        if (httpClient == null) {
            synchronized (this) {
                if (httpClient == null) {
                    httpClient = (HttpClient) newHttpClient();
                }
            }
        }
        // With a pooled connection manager, the connection returns to the pool only after the
        // caller consumes or releases the response entity.
        return httpClient.execute(req);
    }

    /**
     * 重新连接
     * 
     * @throws NDirClientException
     */
    public synchronized void reOpenHttpClient() throws NDirClientException {
        if (httpClient != null) {
            httpClient.getConnectionManager().shutdown();
        }
        // The new client is built from the current field values; because httpClient is non-null
        // again, the setters still reject changes.
        this.httpClient = (HttpClient) newHttpClient();
    }

    public IClientContext getClientContext() {
        return clientContext;
    }

    protected void setClientContext(IClientContext clientContext) {
        this.clientContext = clientContext;
    }

    public long getConnTTL() {
        return connTTL;
    }

    /**
     * Accepts an int that is widened to the long field.
     */
    public void setConnTTL(int connTTL) {
        // Settings are read only in newHttpClient, so a change made after the client exists would
        // have no effect; every setter below throws for the same reason.
        if (httpClient != null) {
            throw new IllegalStateException("Can't modify after use");
        }
        this.connTTL = connTTL;
    }

    public int getMaxConn() {
        return maxConn;
    }

    public void setMaxConn(int maxConn) {
        if (httpClient != null) {
            throw new IllegalStateException("Can't modify after use");
        }
        this.maxConn = maxConn;
    }

    public int getMaxConnPerRoute() {
        return maxConnPerRoute;
    }

    public void setMaxConnPerRoute(int maxConnPerRoute) {
        if (httpClient != null) {
            throw new IllegalStateException("Can't modify after use");
        }
        this.maxConnPerRoute = maxConnPerRoute;
    }

    public int getConnTimeout() {
        return connTimeout;
    }

    public void setConnTimeout(int connTimeout) {
        if (httpClient != null) {
            throw new IllegalStateException("Can't modify after use");
        }
        this.connTimeout = connTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        if (httpClient != null) {
            throw new IllegalStateException("Can't modify after use");
        }
        this.readTimeout = readTimeout;
    }

    /**
     * Affects only clients built after the call, in every instance.
     */
    public static void setHttpClientType(HttpClientType httpType) {
        NDirHttpClientBase.httpType = httpType;
    }

    public static void setJsonType(JsonType jsonType) {
        NDirHttpClientBase.jsonType = jsonType;
        // Clears the cache so that the next getJosonInstance call loads the adaptor for the new
        // type.
        adaptor = null;
    }

    public static JsonType getJsonType() {
        return NDirHttpClientBase.jsonType;
    }

    /**
     * Returns the cached adaptor if there is one. Otherwise it maps jsonType to an adaptor class
     * name, loads that class by name, calls its static no-argument getDefaultInstance method and
     * caches the result. Loading by name means only the chosen JSON library has to be on the
     * classpath.
     */
    public static IJsonAdaptor getJosonInstance() throws NDirClientException {
        if (adaptor != null) {
            return adaptor;
        }
        String className = null;
        if (jsonType == JsonType.JACKSON) {
            className = "com.netease.ndir.client.util.JacksonAdaptor";
        } else if (jsonType == JsonType.FASTJSON) {
            className = "com.netease.ndir.client.util.FastJsonAdaptor";
        } else if (jsonType == JsonType.GSON) {
            className = "com.netease.ndir.client.util.GsonAdaptor";
        } else {
            // Reached when jsonType matches none of the three types, for example when it is null;
            // nothing is cached, so a later call checks again.
            return null;
        }
        try {
            Class<?> jsonAdaptor = Class.forName(className);
            Method getMethod = jsonAdaptor.getDeclaredMethod("getDefaultInstance");
            adaptor = (IJsonAdaptor) getMethod.invoke((Object) null);
            return adaptor;
        } catch (Throwable t) {
            // Any failure, such as the adaptor class or its JSON library being absent, or the
            // factory method throwing, is wrapped in NDirClientException.
            throw new NDirClientException(t);
        }
    }

    // Built through reflection so that both old and new httpclient versions can be used
    private Object newHttpClient() throws NDirClientException {
        try {
            // UNDER42 builds a ThreadSafeClientConnManager with a hand-made scheme registry and
            // legacy ConnManagerParams; the other branch builds a PoolingClientConnectionManager.
            // Both branches end by constructing a DefaultHttpClient from the manager and the
            // params.
            if (httpType == HttpClientType.UNDER42) {
                // Create a socket factory for HTTP
                Method getSocketFactory = Class.forName("org.apache.http.conn.scheme.PlainSocketFactory").getMethod(
                        "getSocketFactory");
                Object socketFactory = getSocketFactory.invoke(null);
                // create a new scheme for the HTTP
                Constructor<?> schemeCon = Class.forName("org.apache.http.conn.scheme.Scheme").getConstructor(
                        String.class, Class.forName("org.apache.http.conn.scheme.SocketFactory"), int.class);
                // Only the plain http scheme on port 80 is registered in this branch.
                Object schemeOb = schemeCon.newInstance("http", socketFactory, 80);

                // connection and pool params
                Object paramOb = Class.forName("org.apache.http.params.BasicHttpParams").newInstance();
                Method setConnectionTimeout = Class.forName("org.apache.http.params.HttpConnectionParams").getMethod(
                        "setConnectionTimeout", Class.forName("org.apache.http.params.HttpParams"), int.class);
                setConnectionTimeout.invoke(null, paramOb, connTimeout);
                Method setSoTimeout = Class.forName("org.apache.http.params.HttpConnectionParams").getMethod(
                        "setSoTimeout", Class.forName("org.apache.http.params.HttpParams"), int.class);
                // Both timeouts are in milliseconds and are stored in the shared params object
                // that the client receives.
                setSoTimeout.invoke(null, paramOb, readTimeout);
                Method setMaxTotalConnections = Class.forName("org.apache.http.conn.params.ConnManagerParams")
                        .getMethod("setMaxTotalConnections", Class.forName("org.apache.http.params.HttpParams"),
                                int.class);
                setMaxTotalConnections.invoke(null, paramOb, maxConn);
                // ConnPerRouteBean makes maxConnPerRoute the default limit for every route.
                Object beanOb = Class.forName("org.apache.http.conn.params.ConnPerRouteBean")
                        .getConstructor(int.class).newInstance(maxConnPerRoute);
                Method setMaxConnectionsPerRoute = Class
                        .forName("org.apache.http.conn.params.ConnManagerParams")
                        .getMethod("setMaxConnectionsPerRoute", Class.forName("org.apache.http.params.HttpParams"),
                                Class.forName("org.apache.http.conn.params.ConnPerRoute"));
                setMaxConnectionsPerRoute.invoke(null, paramOb, beanOb);

                Method setTimeout = Class.forName("org.apache.http.conn.params.ConnManagerParams").getMethod(
                        "setTimeout", Class.forName("org.apache.http.params.HttpParams"), long.class);
                // connTimeout is widened to long and reused as the time to wait for a connection
                // from the manager.
                setTimeout.invoke(null, paramOb, connTimeout);

                Object srOb = Class.forName("org.apache.http.conn.scheme.SchemeRegistry").newInstance();
                Method register = Class.forName("org.apache.http.conn.scheme.SchemeRegistry").getMethod("register",
                        Class.forName("org.apache.http.conn.scheme.Scheme"));
                register.invoke(srOb, schemeOb);
                Constructor<?> threadSafeConstructor = Class
                        .forName("org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager").getConstructor(
                                Class.forName("org.apache.http.params.HttpParams"),
                                Class.forName("org.apache.http.conn.scheme.SchemeRegistry"));
                // The manager receives the same params object, so it sees the pool limits set
                // above.
                Object conOb = threadSafeConstructor.newInstance(paramOb, srOb);

                // create an HTTP client with the ThreadSafeConnManager
                Constructor<?> clientConstructor = Class.forName("org.apache.http.impl.client.DefaultHttpClient")
                        .getConstructor(Class.forName("org.apache.http.conn.ClientConnectionManager"),
                                Class.forName("org.apache.http.params.HttpParams"));
                return clientConstructor.newInstance(conOb, paramOb);
            } else {
                // 1. create params and scheme registry
                Object paramOb = Class.forName("org.apache.http.params.BasicHttpParams").newInstance();

                Method createSr = Class.forName("org.apache.http.impl.conn.SchemeRegistryFactory").getMethod(
                        "createDefault");
                // SchemeRegistryFactory.createDefault registers http on port 80 and https on port
                // 443.
                Object srOb = createSr.invoke(null);

                // 2. create PoolClientConnection
                Constructor<?> poolConstructor = Class
                        .forName("org.apache.http.impl.conn.PoolingClientConnectionManager").getConstructor(
                                Class.forName("org.apache.http.conn.scheme.SchemeRegistry"), long.class,
                                Class.forName("java.util.concurrent.TimeUnit"));
                // connTTL is taken in milliseconds; with the default of -1 it is passed through
                // unchanged.
                Object poolOb = poolConstructor.newInstance(srOb, connTTL, TimeUnit.MILLISECONDS);
                Method setDefaultMaxPerRoute = Class.forName("org.apache.http.impl.conn.PoolingClientConnectionManager")
                        .getMethod("setDefaultMaxPerRoute", int.class);
                setDefaultMaxPerRoute.invoke(poolOb, maxConnPerRoute);
                Method setMaxTotal = Class.forName("org.apache.http.impl.conn.PoolingClientConnectionManager")
                        .getMethod("setMaxTotal", int.class);
                // Pool limits are set on the manager itself, not on the params.
                setMaxTotal.invoke(poolOb, maxConn);
                Method setConnectionTimeout = Class.forName("org.apache.http.params.HttpConnectionParams").getMethod(
                        "setConnectionTimeout", Class.forName("org.apache.http.params.HttpParams"), int.class);
                setConnectionTimeout.invoke(null, paramOb, connTimeout);
                Method setSoTimeout = Class.forName("org.apache.http.params.HttpConnectionParams").getMethod(
                        "setSoTimeout", Class.forName("org.apache.http.params.HttpParams"), int.class);
                setSoTimeout.invoke(null, paramOb, readTimeout);
                Method setConnManagerTimeout = Class.forName("org.apache.http.client.params.HttpClientParams")
                        .getMethod("setConnectionManagerTimeout", Class.forName("org.apache.http.params.HttpParams"),
                                long.class);
                // As in the other branch, connTimeout doubles as the wait for a pooled connection.
                setConnManagerTimeout.invoke(null, paramOb, connTimeout);
                // 3. build HttpClient
                Constructor<?> defaultHttpClientConstructor = Class
                        .forName("org.apache.http.impl.client.DefaultHttpClient").getConstructor(
                                Class.forName("org.apache.http.conn.ClientConnectionManager"),
                                Class.forName("org.apache.http.params.HttpParams"));
                return defaultHttpClientConstructor.newInstance(poolOb, paramOb);
            }
        } catch (Throwable t) {
            // A class or method missing because httpType does not match the HttpClient library on
            // the classpath ends up here.
            throw new NDirClientException("init httpClient error.", t);
        }
    }
}
