package com.t4l.animation;

/** A scaled page animation, still a BricAwareAnimation. */
public class ScaledBricAwareAnimation extends ScaledAnimation implements BricAwareAnimation {
	public ScaledBricAwareAnimation(BricAwareAnimation source, boolean keepAspectRatio, int width, int height,
			boolean highQuality) {
		super(source, keepAspectRatio, width, height, highQuality);
	}
}
