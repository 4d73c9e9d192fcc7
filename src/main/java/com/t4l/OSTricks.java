package com.t4l;

import com.bric.swing.io.IOLocation;

import java.awt.Desktop;
import java.io.File;

public class OSTricks {
	public static final int OTHER = 0, MAC = 1, WINDOWS = 2, LINUX = 13;

	static final String OS = System.getProperty("os.name").toLowerCase();

	public static boolean usingMac = OS.startsWith("mac"), usingWindows = OS.startsWith("windows"),
			usingLinux = OS.contains("linux");

	public static int getOS() {
		return usingLinux ? LINUX : usingMac ? MAC : usingWindows ? WINDOWS : OTHER;
	}

	/** Opens the file with the system's program for it; false when that is not possible. */
	public static boolean open(IOLocation loc) {
		try {
			Desktop.getDesktop().open(new File(loc.getPath()));
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
