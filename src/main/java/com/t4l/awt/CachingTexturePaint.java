package com.t4l.awt;

import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/** Tiles an image, anchored at a rectangle. */
public class CachingTexturePaint extends TexturePaint {
	public CachingTexturePaint(BufferedImage image, Rectangle2D anchor) {
		super(image, anchor);
	}
}
