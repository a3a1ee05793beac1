/*
 * Serves server URLs from a list copied at construction; the plain lookup returns the first entry,
 * and the keyed lookup maps a key onto the list.
 */
package com.netease.ndir.client.env;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HashURLClientContext implements IClientContext {
	private List<String> urls;
	
	public HashURLClientContext(Collection<String> urls) {
		super();
		this.urls = new ArrayList<String>(urls);
	}

	@Override
	public String getServerURL() {
		if (urls.isEmpty()) return null;
		return urls.get(0);
	}
	
	@Override
	public List<String> getAllServerURLs() {
		return urls;
	}
	
	@Override
	public String getServerURL(int hashCode) {
		if (urls.isEmpty()) return null;
		// floorMod keeps negative keys in range: with 3 URLs, hashCode -4 gives index 2 and
		// hashCode 7 gives index 1.
		return urls.get(Math.floorMod(hashCode, urls.size()));
	}
}
