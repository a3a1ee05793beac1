/*
 * Thread that waits five minutes, then shuts down the given HttpClient's connection manager.
 */
package com.netease.ndir.common.util;

import org.apache.http.client.HttpClient;

/*
 * Shuts down the httpclient's connection manager after 5min.
 */
public class HttpCloseThread extends Thread {
    private HttpClient client;

    public HttpCloseThread(HttpClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        long start = System.currentTimeMillis();
        long current = System.currentTimeMillis();
        // The loop re-checks elapsed time after each sleep, so an interrupt that cuts the sleep
        // short does not end the wait early.
        while (current < start + 5 * 60 * 1000) {
            try {
                Thread.sleep(5 * 60 * 1000);
            } catch (InterruptedException e) { }
            current = System.currentTimeMillis();
        }
        client.getConnectionManager().shutdown();
    }

}
