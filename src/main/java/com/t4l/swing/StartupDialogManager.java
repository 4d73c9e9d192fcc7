package com.t4l.swing;

/** The flag the program sets once startup dialogs may show. */
public class StartupDialogManager {
	private static volatile boolean allJobsActive;

	public static void setAllJobsActive() {
		allJobsActive = true;
	}
}
