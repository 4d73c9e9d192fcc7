/*
 * Wraps another icon, taking its size and painting it unchanged, and when the flag is set draws a
 * yellow, black-outlined warning triangle with an exclamation mark over its lower right corner.
 */
package com.t4l.animation.export;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

import javax.swing.Icon;

/** An icon that can show a small warning triangle in its lower right corner. */
public class WarningIcon implements Icon {
	final Icon icon;
	boolean showDecoration;

	public WarningIcon(Icon icon) {
		this.icon = icon;
	}
	public void setShowDecoration(boolean b) {
		showDecoration = b;
	}
	public int getIconWidth() {
		return icon.getIconWidth();
	}
	public int getIconHeight() {
		return icon.getIconHeight();
	}
	public void paintIcon(Component c, Graphics g, int x, int y) {
		icon.paintIcon(c, g, x, y);
		if(!showDecoration)
			return;
		// A copy of the graphics is used, so the antialiasing, translation, colour and stroke
		// don't leak back to the caller.
		Graphics2D g2 = (Graphics2D)g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// The badge side is half the icon's smaller side, kept between 8 and 16; e.g. a 32 × 48
		// icon gets 16 and a 10 × 10 icon gets 8.
		int s = Math.max(8, Math.min(16, Math.min(getIconWidth(), getIconHeight()) / 2));
		g2.translate(x + getIconWidth() - s, y + getIconHeight() - s);
		Polygon p = new Polygon(new int[] { s / 2, s, 0 }, new int[] { 0, s, s }, 3);
		g2.setColor(Color.yellow);
		g2.fill(p);
		g2.setColor(Color.black);
		g2.draw(p);
		g2.setStroke(new BasicStroke(Math.max(1, s / 8f)));
		g2.drawLine(s / 2, s * 3 / 8, s / 2, s * 5 / 8);
		// A zero-length line draws the mark's dot.
		g2.drawLine(s / 2, s * 13 / 16, s / 2, s * 13 / 16);
		g2.dispose();
	}
}
