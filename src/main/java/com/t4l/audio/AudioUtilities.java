package com.t4l.audio;

public class AudioUtilities {
	/** The key of a page's AudioEntry among its values. */
	public static final String KEY_AUDIO = "audio";

	/** Nothing reads the readable types, so these two keep nothing. */
	public static void initialize() {
	}

	public static void setReadableTypes(String[] types) {
	}
}
