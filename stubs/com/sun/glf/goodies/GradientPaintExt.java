/*
 * Replacement for the gradient paint of a graphics sample library that no registry serves:
 * a linear gradient between two points, painted through java.awt.GradientPaint.
 */
package com.sun.glf.goodies;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public class GradientPaintExt implements Paint {
	private final GradientPaint paint;

	public GradientPaintExt(Point2D start, Point2D end, Color c1, Color c2) {
		paint = new GradientPaint(start, c1, end, c2);
	}

	public Point2D getStart() {
		return paint.getPoint1();
	}

	public Point2D getEnd() {
		return paint.getPoint2();
	}

	public Color getColor1() {
		return paint.getColor1();
	}

	public Color getColor2() {
		return paint.getColor2();
	}

	public PaintContext createContext(ColorModel cm, Rectangle r, Rectangle2D r2, AffineTransform t, RenderingHints h) {
		return paint.createContext(cm, r, r2, t, h);
	}

	public int getTransparency() {
		return paint.getTransparency();
	}
}
