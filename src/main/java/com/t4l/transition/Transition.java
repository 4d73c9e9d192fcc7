package com.t4l.transition;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/** Draws the change from one frame to the next. */
public interface Transition {
	String getName();

	/** Draws the frame at progress 0 (all from) .. 1 (all to) into g, at the images' size. */
	void paint(Graphics2D g, BufferedImage from, BufferedImage to, float progress);
}
