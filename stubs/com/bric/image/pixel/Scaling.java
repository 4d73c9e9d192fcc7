/*
 * Replacement for the image scaling class of a small UI/IO library that no registry serves:
 * smooth scaling by repeated bilinear halving.
 */
package com.bric.image.pixel;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public class Scaling {
	public static BufferedImage scale(BufferedImage img, Dimension d) {
		int w = img.getWidth();
		int h = img.getHeight();
		do {
			w = Math.max(d.width, w / 2);
			h = Math.max(d.height, h / 2);
			BufferedImage next = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = next.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(img, 0, 0, w, h, null);
			g.dispose();
			img = next;
		} while (w != d.width || h != d.height);
		return img;
	}
}
