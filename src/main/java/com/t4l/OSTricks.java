/*
 * Detects the operating system once, from the lower-cased os.name property, and opens files with
 * the desktop's associated program.
 */
package com.t4l;

import com.bric.swing.io.IOLocation;

import java.awt.Desktop;
import java.io.File;

public class OSTricks {
	public static final int OTHER = 0;
	public static final int MAC = 1;
	public static final int WINDOWS = 2;
	public static final int LINUX = 13;

	static final String OS = System.getProperty("os.name").toLowerCase();

	public static boolean usingMac = OS.startsWith("mac");
	public static boolean usingWindows = OS.startsWith("windows");
	public static boolean usingLinux = OS.contains("linux");

	/**
	 * Linux is tested first, so a name that sets more than one flag still maps to one constant; an
	 * unrecognised system gives OTHER.
	 */
	public static int getOS() {
		return usingLinux ? LINUX : usingMac ? MAC : usingWindows ? WINDOWS : OTHER;
	}

	/** Opens the file with the system's program for it; false when that is not possible. */
	public static boolean open(IOLocation loc) {
		// Any failure, including a platform with no desktop support, is caught and reported as
		// false.
		try {
			Desktop.getDesktop().open(new File(loc.getPath()));
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
