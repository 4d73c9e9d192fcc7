package com.t4l.swing;

/** Nothing here waits for the program to let startup dialogs show, so the signal is not kept. */
public class StartupDialogManager {
	public static void setAllJobsActive() {
	}
}
