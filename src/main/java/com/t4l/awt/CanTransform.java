/*
 * Something that can be given an affine transform to apply.
 */
package com.t4l.awt;

import java.awt.geom.AffineTransform;

public interface CanTransform {
	void setTransform(AffineTransform transform);
}
