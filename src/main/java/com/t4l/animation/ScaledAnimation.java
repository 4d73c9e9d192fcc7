package com.t4l.animation;

import com.t4l.audio.AudioTrack;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;

/** Another animation drawn at a new size; its sound, length and frame rate are the source's. */
public class ScaledAnimation implements Animation {
	protected final Animation source;
	final boolean keepAspectRatio, highQuality;
	final int width, height;
	BufferedImage buffer;

	/** keepAspectRatio: letterbox the source on black instead of stretching it. highQuality: smoother, slower drawing. */
	public ScaledAnimation(Animation source, boolean keepAspectRatio, int width, int height, boolean highQuality) {
		this.source = source;
		this.keepAspectRatio = keepAspectRatio;
		this.width = width;
		this.height = height;
		this.highQuality = highQuality;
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
		int sw = source.getWidth(), sh = source.getHeight();
		double sx = width / (double)sw, sy = height / (double)sh;
		if(keepAspectRatio) {
			g2.setColor(Color.black);
			g2.fillRect(0, 0, width, height);
			sx = sy = Math.min(sx, sy);
			g2.translate((width - sw * sx) / 2, (height - sh * sy) / 2);
		}
		g2.scale(sx, sy);
		g2.clipRect(0, 0, sw, sh);
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, highQuality ? RenderingHints.VALUE_INTERPOLATION_BICUBIC
				: RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		if(highQuality) {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		}
		paintSource(g2, time);
		g2.dispose();
	}
	/** Draws the source at its own size into g, through an image. */
	protected void paintSource(Graphics2D g, double time) {
		if(buffer == null)
			buffer = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D bg = buffer.createGraphics();
		bg.setComposite(AlphaComposite.Clear);
		bg.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());
		bg.setComposite(AlphaComposite.SrcOver);
		source.paint(bg, time);
		bg.dispose();
		g.drawImage(buffer, 0, 0, null);
	}
}
