package com.t4l.qt;

import quicktime.QTSession;

public class QTMiddleMan {
	/** True when the movie library loads and a session opens. */
	public static boolean isQTJavaWorking() {
		try {
			QTSession.open();
			return true;
		} catch (Throwable t) {
			return false;
		}
	}
}
