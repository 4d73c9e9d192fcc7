package com.t4l.io;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import com.t4l.Application;

/** The program's settings folder, user.home/Tech4Learning/NAME, and the temp folder inside it. */
public class FileManager {
	private static File folder;

	static File folder(String appName) {
		return new File(System.getProperty("user.home"), "Tech4Learning/" + appName);
	}

	/** Usable before initialize: then named after the application. */
	public static File getApplicationFolder() {
		return folder != null ? folder : folder(Application.getApplicationName());
	}

	/** Makes the application folder and its temp folder; false when they can't be made. */
	public static boolean initialize(String appName) {
		folder = folder(appName);
		File temp = new File(folder, "temp");
		return temp.isDirectory() || temp.mkdirs();
	}

	/** A new empty file named prefix + suffix, with -N added to the prefix when that is taken. */
	public static File createTempFile(long sizeHint, File dir, String prefix, String suffix, boolean deleteOnExit) {
		if (dir == null)
			dir = new File(getApplicationFolder(), "temp");
		dir.mkdirs();
		prefix = new File(prefix).getName();
		if (!suffix.isEmpty() && !suffix.startsWith("."))
			suffix = "." + suffix;
		try {
			for (int i = 0;; i++) {
				File f = new File(dir, prefix + (i == 0 ? "" : "-" + i) + suffix);
				if (f.createNewFile()) {
					if (deleteOnExit)
						f.deleteOnExit();
					return f;
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
