package com.t4l.raster.looks;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.util.Arrays;

/** A shadow behind a member: "drop" is offset along the angle; other types sit right behind it. */
public class LookEffect {
	String type = "drop";
	double offset = 10;
	double angle = Math.PI / 4;
	double amount = 5;
	double opacity = 1;
	boolean active;

	public void setShadowType(String s) {
		type = s;
	}

	public void setShadowOffset(double d) {
		offset = d;
	}

	/** In radians. */
	public void setShadowAngle(double d) {
		angle = d;
	}

	/** The blur radius. */
	public void setShadowAmount(double d) {
		amount = d;
	}

	public void setShadowOpacity(double d) {
		opacity = d;
	}

	public void setActive(boolean b) {
		active = b;
	}

	public boolean isActive() {
		return active;
	}

	double dx() {
		return "drop".equals(type) ? offset * Math.cos(angle) : 0;
	}

	double dy() {
		return "drop".equals(type) ? offset * Math.sin(angle) : 0;
	}

	/** r joined with the shadow's area when active. */
	public Rectangle2D grow(Rectangle2D r) {
		if (!active)
			return r;
		Rectangle2D s = new Rectangle2D.Double(r.getX() + dx() - amount, r.getY() + dy() - amount, r.getWidth() + 2 * amount, r.getHeight() + 2 * amount);
		return r.createUnion(s);
	}

	/** Draws the blurred black shadow of image i, whose top left is at x, y. */
	public void paint(Graphics2D g, BufferedImage i, int x, int y) {
		int b = (int) Math.ceil(amount);
		int p = 2 * b;
		int n = 2 * b + 1;
		BufferedImage s = new BufferedImage(i.getWidth() + 2 * p, i.getHeight() + 2 * p, BufferedImage.TYPE_INT_ARGB);
		Graphics2D sg = s.createGraphics();
		sg.drawImage(i, p, p, null);
		sg.setComposite(AlphaComposite.SrcIn);
		sg.setColor(Color.black);
		sg.fillRect(0, 0, s.getWidth(), s.getHeight());
		sg.dispose();
		if (b > 0) {
			float[] k = new float[n];
			Arrays.fill(k, 1f / n);
			s = new ConvolveOp(new Kernel(n, 1, k)).filter(s, null);
			s = new ConvolveOp(new Kernel(1, n, k)).filter(s, null);
		}
		Composite c = g.getComposite();
		float a = c instanceof AlphaComposite ? ((AlphaComposite) c).getAlpha() : 1;
		g.setComposite(AlphaComposite.SrcOver.derive(a * (float) opacity));
		g.drawImage(s, (int) Math.round(x - p + dx()), (int) Math.round(y - p + dy()), null);
		g.setComposite(c);
	}
}
