package com.t4l.debug;

public class Debugger {
	static volatile boolean debugging;

	static AWTBlockChangeListener watchdog;

	public static boolean isDebugging() {
		return debugging;
	}

	/** Turning debugging on starts the event-thread watchdog; it stops when debugging is turned off. */
	public static synchronized void setDebugging(boolean b) {
		debugging = b;
		if (b && (watchdog == null || !watchdog.isAlive())) {
			watchdog = new AWTBlockChangeListener();
			watchdog.start();
		}
	}
}
