/*
 * Starts an in-process ZooKeeper server on a free loopback port, keeping snapshots and logs in one
 * new temporary directory. getConnectString gives the address clients connect to. close shuts the
 * server down and then deletes the directory, so the class is meant for try-with-resources.
 */
package com.netease.ndir.metastore;

import com.netease.ndir.common.util.FileUtil;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.apache.zookeeper.server.ServerCnxnFactory;
import org.apache.zookeeper.server.ZooKeeperServer;

/**
 * A ZooKeeper server on a free loopback port over a temporary folder, for tests
 */
public class EmbeddedZooKeeper implements Closeable {
    private final File dir;
    private final ServerCnxnFactory factory;

    public EmbeddedZooKeeper() throws IOException, InterruptedException {
        dir = Files.createTempDirectory("zk").toFile();
        // The same directory serves as both snapshot and transaction log directory, and the tick
        // time is 2000 ms.
        ZooKeeperServer server = new ZooKeeperServer(dir, dir, 2000);
        // Port 0 lets the system pick a free port; at most 60 client connections are allowed.
        factory = ServerCnxnFactory.createFactory(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 60);
        factory.startup(server);
    }

    public String getConnectString() {
        // The port is read from the started factory, since it is only known after binding.
        return "127.0.0.1:" + factory.getLocalPort();
    }

    @Override
    public void close() {
        // Shuts the server down first so nothing is still writing when its directory is deleted.
        factory.shutdown();
        FileUtil.delDir(dir);
    }
}
