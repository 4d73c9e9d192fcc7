/*
 * Small geometry helpers for affine transforms.
 */
package com.t4l.awt;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

public class AffineTransformUtils {
	public static double getRotationAngle(AffineTransform t) {
		// The angle in radians by which the transform turns the x axis, read from its first
		// column.
		return Math.atan2(t.getShearY(), t.getScaleX());
	}

	/** The bounds of r mapped through t. */
	public static Rectangle2D transform(AffineTransform t, Rectangle2D r) {
		return t.createTransformedShape(r).getBounds2D();
	}
}
