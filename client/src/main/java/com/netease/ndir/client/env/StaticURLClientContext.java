/*
 * Holds server URLs normalized to end with a slash and picks one at random on every call. The
 * keyed lookup ignores its key and also picks at random, so two calls with the same key may reach
 * different servers.
 */
package com.netease.ndir.client.env;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class StaticURLClientContext implements IClientContext {
	private List<String> urls;
	private Random random = new Random();
	
	public StaticURLClientContext(String url) {
		urls = Arrays.asList(adjustUrl(url));
	}
	
	public StaticURLClientContext(String[] urls) {
		this.urls = new ArrayList<String>(urls.length);
		for (int i = 0; i < urls.length; i++) {
			this.urls.add(adjustUrl(urls[i]));
		}
	}
	
    /**
     * Appends a slash only when one is missing, so "host/" stays as it is and "host" becomes
     * "host/".
     */
    private static String adjustUrl(String url) {
        if (url.endsWith("/")) {
            return url;
        } 
        else {
            return url + "/";
        }
    }
	
	@Override
	public String getServerURL() {
		// Random index from 0 to size-1; with an empty list nextInt(0) throws
		// IllegalArgumentException.
		return urls.get(random.nextInt(urls.size()));
	}
	
	@Override
	public List<String> getAllServerURLs() {
		return urls;
	}
	
	@Override
	public String getServerURL(int hashCode) {
		return getServerURL();
	}
	

}
