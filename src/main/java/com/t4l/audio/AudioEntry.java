package com.t4l.audio;

import com.t4l.io.MiscIO;
import com.t4l.qt.MiscQT;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import quicktime.std.movies.Movie;

/** A sound file placed in time: start and duration in seconds, looping, volume (1 = full). */
public class AudioEntry {
	final File file;
	String name;
	double startTime;
	double duration = -1;
	double naturalDuration = -1;
	boolean looping;
	float volume = 1;

	public AudioEntry(File file) {
		this.file = file;
	}

	/** A name with %-escapes (from a URL) is decoded. */
	public AudioEntry(double startTime, File file, String name) throws UnsupportedEncodingException {
		this(file);
		this.startTime = startTime;
		this.name = name != null && name.indexOf('%') >= 0 ? URLDecoder.decode(name, "UTF-8") : name;
	}

	public File getFile() {
		return file;
	}

	/** The given name, else the file name without its suffix. */
	public String getName() {
		return name != null ? name : MiscIO.getFileNameWithoutSuffix(file.getName());
	}

	/** The literal "music" for MIDI files, "sound" otherwise. */
	public String getDataType() {
		String s = MiscIO.getSuffix(file);
		return s.equals("mid") || s.equals("midi") ? "music" : "sound";
	}

	public double getStartTime() {
		return startTime;
	}

	public void setStartTime(double t) {
		startTime = t;
	}

	/** The placed length; the natural duration until one is set (a negative value resets it). */
	public double getDuration() {
		return duration < 0 ? getNaturalDuration() : duration;
	}

	public void setDuration(double d) {
		duration = d;
	}

	/** The file's own length in seconds (its length as MiscQT reads it as a movie), 0 when it can't be read. */
	public double getNaturalDuration() {
		if (naturalDuration < 0) {
			naturalDuration = 0;
			try {
				Movie m = MiscQT.readMovie(file);
				naturalDuration = (double) m.getDuration() / m.getTimeScale();
			} catch (Exception e) {
			}
		}
		return naturalDuration;
	}

	public boolean isLooping() {
		return looping;
	}

	public void setLooping(boolean b) {
		looping = b;
	}

	public float getVolume() {
		return volume;
	}

	public void setVolume(float v) {
		volume = v;
	}
}
