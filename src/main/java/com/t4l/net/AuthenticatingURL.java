/*
 * Wraps a java.net.URL; openConnection hands this wrapper to AuthenticatingURLConnection, which
 * reads the URL's user info to build the header.
 */
package com.t4l.net;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/** A URL whose connection sends Basic authorization when it carries user:password. */
public class AuthenticatingURL {
	final URL url;

	public AuthenticatingURL(String s) throws MalformedURLException {
		this(new URL(s));
	}

	AuthenticatingURL(URL url) {
		this.url = url;
	}

	/**
	 * Turns a malformed string into an unchecked IllegalArgumentException, so callers need no try
	 * block.
	 */
	public static AuthenticatingURL create(String s) {
		try {
			return new AuthenticatingURL(s);
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static AuthenticatingURL create(URL url) {
		return new AuthenticatingURL(url);
	}

	public URL getURL() {
		return url;
	}

	public AuthenticatingURLConnection openConnection() throws IOException {
		return new AuthenticatingURLConnection(this);
	}
}
