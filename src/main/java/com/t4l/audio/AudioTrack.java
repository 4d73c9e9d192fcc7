/*
 * Holds the sounds in the order they were added; getAudioEntry takes indexes from 0 to
 * getAudioEntryCount() minus 1.
 */
package com.t4l.audio;

import java.util.ArrayList;
import java.util.List;

/** The sounds placed in an animation. */
public class AudioTrack {
	final List<AudioEntry> entries = new ArrayList<>();

	public void add(AudioEntry e) {
		entries.add(e);
	}

	public int getAudioEntryCount() {
		return entries.size();
	}

	public AudioEntry getAudioEntry(int i) {
		return entries.get(i);
	}
}
