package com.netease.ndir.metastore;

import com.netease.ndir.metastore.exception.MetaStoreException;

import java.io.Closeable;
import java.util.List;

/**
 * A connection to the metastore; paths are relative to the application's node
 */
public interface IMetaStoreConn extends Closeable {
    /**
     * path has no leading slash; ZooKeeperConn joins it as root + "/" + path.
     */
    public byte[] getData(String path) throws MetaStoreException;

    public List<String> getChildren(String path) throws MetaStoreException;
}
