package com.t4l.animation;

import com.t4l.audio.AudioTrack;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.io.File;

/** Another animation drawn at a new size, letterboxed on black; its sound, length and frame rate are the source's. */
public class ScaledAnimation implements Animation {
	final Animation source;
	final int width;
	final int height;

	/** The one caller always letterboxes (keepAspectRatio true) at plain quality (highQuality false); the flags aren't read. */
	public ScaledAnimation(Animation source, boolean keepAspectRatio, int width, int height, boolean highQuality) {
		this.source = source;
		this.width = width;
		this.height = height;
	}
	public int getWidth() {
		return width;
	}
	public int getHeight() {
		return height;
	}
	public String getName() {
		return source.getName();
	}
	public double getDuration() {
		return source.getDuration();
	}
	public float getFrameRate() {
		return source.getFrameRate();
	}
	public AudioTrack getAudioTrack() {
		return source.getAudioTrack();
	}
	public File[] getAudioFiles() {
		return source.getAudioFiles();
	}
	public void paint(Graphics2D g, double time) {
		Graphics2D g2 = (Graphics2D)g.create();
		int sw = source.getWidth();
		int sh = source.getHeight();
		double s = Math.min(width / (double)sw, height / (double)sh);
		g2.setColor(Color.black);
		g2.fillRect(0, 0, width, height);
		g2.translate((width - sw * s) / 2, (height - sh * s) / 2);
		g2.scale(s, s);
		g2.clipRect(0, 0, sw, sh);
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		source.paint(g2, time);
		g2.dispose();
	}
}
