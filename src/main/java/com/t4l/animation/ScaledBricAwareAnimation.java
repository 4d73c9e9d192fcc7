package com.t4l.animation;

import java.awt.Graphics2D;

/** A scaled page animation, drawn as vectors through the scaled graphics. */
public class ScaledBricAwareAnimation extends ScaledAnimation implements BricAwareAnimation {
	public ScaledBricAwareAnimation(BricAwareAnimation source, boolean keepAspectRatio, int width, int height,
			boolean highQuality) {
		super(source, keepAspectRatio, width, height, highQuality);
	}
	protected void paintSource(Graphics2D g, double time) {
		source.paint(g, time);
	}
}
