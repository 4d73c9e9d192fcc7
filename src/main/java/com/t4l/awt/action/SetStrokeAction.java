package com.t4l.awt.action;

import java.awt.BasicStroke;
import java.awt.Stroke;

public class SetStrokeAction {
	/** A stroke of width w with the other attributes of s (when s is a BasicStroke). */
	public static Stroke setStrokeWidth(float w, Stroke s) {
		BasicStroke b = s instanceof BasicStroke ? (BasicStroke) s : new BasicStroke();
		return new BasicStroke(w, b.getEndCap(), b.getLineJoin(), b.getMiterLimit(), b.getDashArray(), b.getDashPhase());
	}
}
