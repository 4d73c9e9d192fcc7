/*
 * Wraps a page group as a named document; pages and sizes are read live from that group, so they
 * follow later changes to it.
 */
package com.t4l.visual;

import java.awt.Dimension;

/** A document of pages. */
public class Pixie3Document {
	final VisualCanvasGroup pages;
	String name;

	Pixie3Document(VisualCanvasGroup pages) {
		this.pages = pages;
	}

	public VisualCanvasGroup getPixiePageGroup() {
		return pages;
	}

	public VisualCanvas[] getPixiePages() {
		// A fresh array on each call; changing it leaves the group untouched.
		VisualCanvas[] a = new VisualCanvas[pages.getCanvasCount()];
		for (int i = 0; i < a.length; i++)
			a[i] = pages.getCanvas(i);
		return a;
	}

	/** The first page's size. */
	public Dimension getPreferredExportSize() {
		VisualCanvas c = pages.getCanvas(0);
		return new Dimension(c.getWidth(), c.getHeight());
	}

	public String getName() {
		return name;
	}

	public void setName(String s) {
		name = s;
	}
}
