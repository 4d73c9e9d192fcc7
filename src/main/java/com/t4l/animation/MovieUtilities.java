package com.t4l.animation;

import com.t4l.qt.QTMiddleMan;

public class MovieUtilities {
	/** Whether movies of the given suffix ("mov") can be written: only with the movie library. */
	public static boolean isAvailable(String type) {
		return type.equalsIgnoreCase("mov") && QTMiddleMan.isQTJavaWorking();
	}
}
