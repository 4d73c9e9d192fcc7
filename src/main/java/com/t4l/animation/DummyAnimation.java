/*
 * Supplies a placeholder animation, a 16 by 16 black square lasting 3600 seconds, so sounds have a
 * timeline to sit on.
 */
package com.t4l.animation;

import com.t4l.audio.AudioTrack;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.File;

/** A blank hour-long animation of one frame, to carry sound. */
public class DummyAnimation implements Animation {
	AudioTrack track = new AudioTrack();

	public int getWidth() {
		return 16;
	}
	public int getHeight() {
		return 16;
	}
	public String getName() {
		return "Dummy";
	}
	public double getDuration() {
		return 3600;
	}
	public float getFrameRate() {
		// One frame spread over the whole length: 3600 s × 1/3600 fps gives a frame count of 1.
		return 1f / 3600;
	}
	public void paint(Graphics2D g, double time) {
		g.setColor(Color.black);
		g.fillRect(0, 0, 16, 16);
	}
	public AudioTrack getAudioTrack() {
		return track;
	}
	public File[] getAudioFiles() {
		return new File[0];
	}
}
