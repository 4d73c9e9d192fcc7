package com.t4l;

import java.io.File;

/** The user's standard folders; the home folder where one is missing. */
public class SystemConfiguration {
	static final File HOME = new File(System.getProperty("user.home"));

	public static String mydocuments = folder("Documents");
	public static String myvideos = folder("Videos", "Movies");

	static String folder(String... names) {
		for (String n : names) {
			if (new File(HOME, n).isDirectory())
				return new File(HOME, n).getPath();
		}
		return HOME.getPath();
	}
}
