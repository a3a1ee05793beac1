/*
 * Contract for choosing one server URL, optionally by key, or listing all of them.
 */
package com.netease.ndir.client.env;

import java.util.List;

public interface IClientContext {
    public String getServerURL(int key);

    public String getServerURL();

    public List<String> getAllServerURLs();
}
