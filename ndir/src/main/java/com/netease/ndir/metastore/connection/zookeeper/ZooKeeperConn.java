/*
 * Opens a ZooKeeper session and serves getData and getChildren under the application's root path,
 * wrapping ZooKeeper failures in MetaStoreException. The constructor blocks until the session
 * reports SyncConnected or sessionTimeout passes. After that, callers such as the metastore
 * managers issue reads, none of which sets a watch.
 */
package com.netease.ndir.metastore.connection.zookeeper;

import com.netease.ndir.metastore.IMetaStoreConn;
import com.netease.ndir.metastore.MetaStoreURI;
import com.netease.ndir.metastore.exception.MetaStoreException;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.ZooKeeper;

public class ZooKeeperConn implements IMetaStoreConn {
    private final ZooKeeper zk;
    private final String root;

    /**
     * Connects and waits until the session is connected, at most sessionTimeout ms
     *
     * @param watcher also told of every event; may be null
     */
    public ZooKeeperConn(MetaStoreURI uri, int sessionTimeout, final Watcher watcher) throws IOException {
        this.root = uri.getAppPath();
        // Created before the ZooKeeper client, so a connect event that arrives before await still
        // counts.
        final CountDownLatch connected = new CountDownLatch(1);
        zk = new ZooKeeper(uri.getConnectString(), sessionTimeout, new Watcher() {
            @Override
            public void process(WatchedEvent event) {
                // Only SyncConnected opens the latch; every event, including later ones, still
                // reaches the caller's watcher.
                if (event.getState() == Event.KeeperState.SyncConnected) {
                    connected.countDown();
                }
                if (watcher != null) {
                    watcher.process(event);
                }
            }
        });
        try {
            // On timeout the unconnected client is closed so its threads don't linger, and the
            // failure becomes an IOException naming the connect string.
            if (!connected.await(sessionTimeout, TimeUnit.MILLISECONDS)) {
                zk.close();
                throw new IOException("Can't connect to ZooKeeper " + uri.getConnectString() + " in " + sessionTimeout + "ms");
            }
        } catch (InterruptedException e) {
            close();
            throw new IOException(e);
        }
    }

    @Override
    public void close() throws IOException {
        try {
            zk.close();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    @Override
    public byte[] getData(String path) throws MetaStoreException {
        try {
            // Prefixes the root, so "indexschema" under app "app" reads /app/indexschema; no watch
            // is set and no Stat is filled.
            return zk.getData(root + "/" + path, false, null);
        } catch (KeeperException | InterruptedException e) {
            throw new MetaStoreException(e);
        }
    }

    @Override
    public List<String> getChildren(String path) throws MetaStoreException {
        try {
            // ZooKeeper returns bare child names, so callers join them back onto path.
            return zk.getChildren(root + "/" + path, false);
        } catch (KeeperException | InterruptedException e) {
            throw new MetaStoreException(e);
        }
    }

    /**
     * Exposes the underlying client; close() on this object closes it as well.
     */
    public ZooKeeper getZooKeeper() {
        return zk;
    }
}
