/*
 * Keeps text plus a list of key, value and range runs. The runs are stored as given and turned
 * into java.awt.font attributes only in getAttributedString. delete is the only edit that rewrites
 * them, cutting and shifting each run so it stays on the same characters; setText leaves runs
 * unchanged.
 */
package com.t4l.text;

import java.awt.Color;
import java.awt.font.TextAttribute;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.text.AttributeSet;

/** Text with attribute runs (BasicElement keys); later runs win, ranges past the text are clipped when used. */
public class Paragraph {
	static class Run {
		final Object key;
		final Object value;
		final int start;
		final int end;

		Run(Object key, Object value, int start, int end) {
			this.key = key;
			this.value = value;
			this.start = start;
			this.end = end;
		}
	}

	String text;
	/**
	 * Runs are appended in call order and never merged; duplicates stay.
	 */
	List<Run> runs = new ArrayList<>();

	public Paragraph(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setText(String s) {
		text = s;
	}

	public int getLength() {
		return text.length();
	}

	/**
	 * Each attribute of a becomes its own run over the same range.
	 */
	public void setAttributes(AttributeSet a, int start, int end) {
		for (Enumeration<?> e = a.getAttributeNames(); e.hasMoreElements();) {
			Object k = e.nextElement();
			addAttribute(k, a.getAttribute(k), start, end);
		}
	}

	public void addAttribute(Object key, Object value, int start, int end) {
		runs.add(new Run(key, value, start, end));
	}

	/** Removes the text from start to end; runs after it move back. */
	public void delete(int start, int end) {
		// Only end is clamped; start must lie within 0 and the text length, or substring throws.
		end = Math.min(end, text.length());
		text = text.substring(0, start) + text.substring(end);
		List<Run> l = new ArrayList<>();
		for (Run r : runs) {
			// A run that starts before the cut keeps its part up to start, and a run that ends
			// after the cut keeps its part from end, moved left by end - start. A run that covers
			// the cut gives both parts: deleting 2..5 from a run over 0..8 leaves 0..2 and 2..5. A
			// run that lies wholly inside the cut is dropped.
			if (r.start < start)
				l.add(new Run(r.key, r.value, r.start, Math.min(r.end, start)));
			if (r.end > end)
				l.add(new Run(r.key, r.value, Math.max(r.start, end) - end + start, r.end - end + start));
		}
		runs = l;
	}

	/** s (this text, or another of any length) with the runs as java.awt.font attributes over black 18 pt SansSerif. */
	public AttributedString getAttributedString(String s) {
		AttributedString a = new AttributedString(s);
		int n = s.length();
		a.addAttribute(TextAttribute.FAMILY, "SansSerif");
		a.addAttribute(TextAttribute.SIZE, 18f);
		a.addAttribute(TextAttribute.FOREGROUND, Color.black);
		for (Run r : runs) {
			int b = Math.max(0, Math.min(r.start, n));
			int e = Math.min(r.end, n);
			// Runs that are empty or lie wholly outside s are skipped.
			if (b >= e)
				continue;
			Object k = r.key;
			Object v = r.value;
			// Any value other than Boolean.TRUE turns bold, italic or underline off for its range.
			boolean on = Boolean.TRUE.equals(v);
			// Keys are matched by identity against the BasicElement constants, and other keys are
			// ignored. The defaults set above cover the whole string first, so each run overrides
			// them only over its own range.
			if (k == BasicElement.Foreground)
				a.addAttribute(TextAttribute.FOREGROUND, v, b, e);
			else if (k == BasicElement.FontFamily)
				a.addAttribute(TextAttribute.FAMILY, v.toString(), b, e);
			else if (k == BasicElement.FontSize)
				a.addAttribute(TextAttribute.SIZE, ((Number) v).floatValue(), b, e);
			else if (k == BasicElement.Bold)
				a.addAttribute(TextAttribute.WEIGHT, on ? TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR, b, e);
			else if (k == BasicElement.Italic)
				a.addAttribute(TextAttribute.POSTURE, on ? TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR, b, e);
			else if (k == BasicElement.Underline)
				a.addAttribute(TextAttribute.UNDERLINE, on ? TextAttribute.UNDERLINE_ON : -1, b, e);
		}
		return a;
	}
}
