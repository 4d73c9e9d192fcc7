package com.t4l.swing;

/** Startup dialogs wait until the program lets them show. */
public class StartupDialogManager {
	private static volatile boolean allJobsActive;

	public static void setAllJobsActive() {
		allJobsActive = true;
	}

	public static boolean isAllJobsActive() {
		return allJobsActive;
	}
}
