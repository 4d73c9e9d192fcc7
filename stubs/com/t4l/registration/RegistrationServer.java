/*
 * Stand-in for the maker's registration server, which this build cannot reach. It is a plain
 * stand-in that refuses every registration, so the program always runs unregistered.
 */
package com.t4l.registration;

public class RegistrationServer {
	/** Asks the server to confirm this serial for this name and program; the stand-in always refuses. */
	public static boolean register(String program, String name, String serial) {
		return false;
	}
}
