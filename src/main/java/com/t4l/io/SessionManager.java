package com.t4l.io;

import java.io.File;

/** The folder of the running program's session files, inside the application folder. */
public class SessionManager {
	private static File folder;

	/** byVersion: each version of the program keeps its own session folder. */
	public static void initialize(String name, float version, boolean byVersion) {
		folder = new File(FileManager.folder(name), byVersion ? "session-" + version : "session");
		folder.mkdirs();
	}

	public static File getSessionFolder() {
		return folder;
	}
}
