/*
 * Paints a document's current page, scaled to fit inside a 10-pixel margin and centred over a
 * background fill. The page starts as the group's first canvas; setCanvas switches it and
 * repaints.
 */
package com.t4l.doc.swing;

import com.t4l.visual.Pixie3Document;
import com.t4l.visual.VisualCanvas;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/** Shows one page of a document, scaled to fit and centred over the workspace (the background). */
public class DocumentEditor extends JComponent {
	final Pixie3Document doc;
	VisualCanvas canvas;

	public DocumentEditor(Pixie3Document d) {
		doc = d;
		canvas = d.getPixiePageGroup().getCanvas(0);
		setBackground(Color.gray);
		setPreferredSize(new Dimension(800, 600));
	}

	public Pixie3Document getDocument() {
		return doc;
	}

	public VisualCanvas getCanvas() {
		return canvas;
	}

	public void setCanvas(VisualCanvas c) {
		canvas = c;
		repaint();
	}

	protected void paintComponent(Graphics g0) {
		Graphics2D g = (Graphics2D) g0.create();
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		int w = canvas.getWidth();
		int h = canvas.getHeight();
		// The smaller ratio makes the whole page fit; e.g. a 1024×768 page in an 800×600 component
		// gives min(780/1024, 580/768) ≈ 0.755.
		double s = Math.min((getWidth() - 20.0) / w, (getHeight() - 20.0) / h);
		// When the component is 20 pixels or smaller in either direction, the scale is zero or
		// negative and only the background is painted.
		if (s > 0) {
			g.translate((getWidth() - w * s) / 2, (getHeight() - h * s) / 2);
			g.scale(s, s);
			canvas.paint(g, null, false, true);
		}
		g.dispose();
	}
}
