/*
 * Opens the connection at once and, for HTTP with user:password in the URL, sets the Authorization
 * header before anything is read. The input stream is opened on first request and then reused
 * until close.
 */
package com.t4l.net;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class AuthenticatingURLConnection {
	final URLConnection conn;
	InputStream in;

	AuthenticatingURLConnection(AuthenticatingURL url) throws IOException {
		conn = url.url.openConnection();
		String userInfo = url.url.getUserInfo();
		if (conn instanceof HttpURLConnection && userInfo != null && userInfo.contains(":")) {
			// The user info is percent-decoded before encoding, so u%40x:p is sent as the Base64
			// of the UTF-8 bytes of u@x:p.
			userInfo = URLDecoder.decode(userInfo, StandardCharsets.UTF_8);
			conn.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(userInfo.getBytes(StandardCharsets.UTF_8)));
		}
	}

	public InputStream getInputStream() throws IOException {
		return in == null ? in = conn.getInputStream() : in;
	}

	public void close() throws IOException {
		if (in != null)
			in.close();
	}
}
