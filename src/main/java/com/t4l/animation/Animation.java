package com.t4l.animation;

import com.t4l.audio.AudioTrack;

import java.awt.Graphics2D;
import java.io.File;

public interface Animation {
	int getWidth();

	int getHeight();

	String getName();

	/** The length in seconds. */
	double getDuration();

	/** Frames per second. */
	float getFrameRate();

	/** Draws the frame at the given time (seconds) into a getWidth() x getHeight() area. */
	void paint(Graphics2D g, double time);

	/** The sounds placed in the animation; never null. */
	AudioTrack getAudioTrack();

	/** The files of the sounds in getAudioTrack(). */
	File[] getAudioFiles();
}
