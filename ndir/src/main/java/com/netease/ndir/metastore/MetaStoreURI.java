package com.netease.ndir.metastore;

/**
 * Where the metastore is: the ZooKeeper connect string (host:port, comma
 * separated) and the application whose nodes live under /<appName>
 */
public class MetaStoreURI {
    private final String connectString;
    private final String appName;

    public MetaStoreURI(String connectString, String appName) {
        this.connectString = connectString;
        this.appName = appName;
    }

    public String getConnectString() {
        return connectString;
    }

    /**
     * appName "ndir" gives "/ndir", and ZooKeeperConn puts every path under it.
     */
    public String getAppPath() {
        return "/" + appName;
    }
}
