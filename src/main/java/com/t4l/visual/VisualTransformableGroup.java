package com.t4l.visual;

import com.t4l.awt.CanTransform;

import java.awt.geom.AffineTransform;

public class VisualTransformableGroup extends VisualGroup implements CanTransform {
	/** Adds at (in page space) to the group's transform. */
	public void transform(AffineTransform at) {
		tx.preConcatenate(at);
	}
}
