package com.t4l.audio;

public class AudioUtilities {
	/** The key of a page's AudioEntry among its values. */
	public static final String KEY_AUDIO = "audio";

	static String[] readableTypes = {};

	/** Nothing to prepare: javax.sound.sampled loads its readers when a sound is first read. */
	public static void initialize() {
	}

	public static void setReadableTypes(String[] types) {
		readableTypes = types;
	}
}
