package com.t4l.animation;

import com.t4l.qt.QTMiddleMan;

public class MovieUtilities {
	/** Whether movies of the given suffix can be written: GIF and SWF always, MOV/MP4/M4V with the movie library. */
	public static boolean isAvailable(String type) {
		type = type.toLowerCase();
		if (type.equals("gif") || type.equals("swf"))
			return true;
		return (type.equals("mov") || type.equals("mp4") || type.equals("m4v")) && QTMiddleMan.isQTJavaWorking();
	}
}
