/*
 * Paints a one-pixel antialiased rounded outline in a fixed colour. It first fills the four square
 * corners outside the curve with the parent's background, so whatever lies under the border
 * doesn't show past the rounding.
 */
package com.t4l.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Area;
import java.awt.geom.RoundRectangle2D;

import javax.swing.border.AbstractBorder;

/** A rounded rectangle in one colour; the corners outside it take the parent's background. */
public class RoundedBorder extends AbstractBorder {
	final Color color;

	public RoundedBorder(Color color) {
		this.color = color;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Width and height are one less than the bounds so that the stroke's right and bottom
		// edges stay inside the painted area; 16 is the arc's width and height.
		RoundRectangle2D r = new RoundRectangle2D.Float(x, y, w - 1, h - 1, 16, 16);
		if (c.getParent() != null) {
			Area a = new Area(new Rectangle(x, y, w, h));
			// The full bounds minus the rounded shape leaves only the corner pieces.
			a.subtract(new Area(r));
			g2.setColor(c.getParent().getBackground());
			g2.fill(a);
		}
		g2.setColor(color);
		g2.draw(r);
		g2.dispose();
	}

	public Insets getBorderInsets(Component c, Insets i) {
		// Reserves 6 pixels on every side for the border.
		i.set(6, 6, 6, 6);
		return i;
	}
}
