package com.t4l.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.URL;

import com.t4l.swing.TaskDescription;

public class MiscIO {
	/** Timeouts for downloads, in ms. */
	public static void initialize() {
		System.setProperty("sun.net.client.defaultConnectTimeout", "15000");
		System.setProperty("sun.net.client.defaultReadTimeout", "30000");
	}

	/** The suffix after the last dot of the last path segment, without the dot; "" when none. */
	public static String getSuffix(String name, boolean lowerCase) {
		int i = name.lastIndexOf('.');
		String s = i < 0 || i < name.lastIndexOf('/') ? "" : name.substring(i + 1);
		return lowerCase ? s.toLowerCase() : s;
	}

	public static String getSuffix(File f) {
		return getSuffix(f.getName(), true);
	}

	public static String getFileNameWithoutSuffix(String name) {
		String s = getSuffix(name, false);
		return s.isEmpty() ? name : name.substring(0, name.length() - s.length() - 1);
	}

	public static String getFileType(File f, boolean lowerCase) {
		return getSuffix(f.getName(), lowerCase);
	}

	public static String getFileType(URL u, boolean lowerCase) {
		return getSuffix(u.getPath(), lowerCase);
	}

	/** Replaces every occurrence of find (all is unused: every caller asks for all). */
	public static String replaceText(String text, String find, String replace, boolean all) {
		return text.replace(find, replace);
	}

	/** Copies the URL's content into the file; a cancelled task stops it, deletes the file and throws. */
	public static void downloadURL(URL url, File dest, TaskDescription task) throws IOException {
		try (InputStream in = url.openStream(); OutputStream out = new FileOutputStream(dest)) {
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) != -1;) {
				if (task != null && task.isCancelled())
					throw new InterruptedIOException("cancelled");
				out.write(b, 0, n);
			}
		} catch (IOException e) {
			dest.delete();
			throw e;
		}
	}
}
