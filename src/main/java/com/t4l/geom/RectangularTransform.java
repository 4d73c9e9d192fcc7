package com.t4l.geom;

import java.awt.geom.AffineTransform;

/** A transform that only scales and translates, so rectangles stay upright. */
public class RectangularTransform extends AffineTransform {
	public RectangularTransform(double sx, double sy, double tx, double ty) {
		super(sx, 0, 0, sy, tx, ty);
	}
}
