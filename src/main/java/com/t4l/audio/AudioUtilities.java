package com.t4l.audio;

import java.util.TreeSet;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

public class AudioUtilities {
	/** The key of a page's AudioEntry among its values. */
	public static final String KEY_AUDIO = "audio";

	static String[] readableTypes = {};

	/** Takes the file suffixes javax.sound.sampled handles as the readable types. */
	public static void initialize() {
		TreeSet<String> s = new TreeSet<>();
		for (AudioFileFormat.Type t : AudioSystem.getAudioFileTypes())
			s.add(t.getExtension());
		readableTypes = s.toArray(new String[0]);
	}

	public static void setReadableTypes(String[] types) {
		readableTypes = types;
	}
}
