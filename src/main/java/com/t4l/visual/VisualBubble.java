/*
 * Draws a speech bubble around its children. getShape builds a body padded six units around the
 * children's union and, for tails 21 to 24, merges in a tail pointing at the anchor. getFrame
 * widens that outline by half the stroke width so the border fits. map keeps the anchor in step
 * with moved children, and paintContent fills and strokes the outline through the group transform
 * before the children draw on top of it.
 */
package com.t4l.visual;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * A speech bubble around a text member. Bodies: 10 ellipse, 11 bubble, 12 spike, 13 rectangle, 14 banner0 (notched
 * ends), 15 banner1 (pointed ends). Tails toward the anchor: 20 none, 21 straight, 22 curved, 23 bubbled, 24 arrow.
 */
public class VisualBubble extends AbstractVisualGroup {
	int body = 11;
	int tail = 22;
	Point2D anchor;
	Stroke stroke = new BasicStroke(2);
	Paint strokePaint = Color.black;
	Color background = Color.white;
	boolean backgroundActive = true;

	public static VisualBubble createBubble(VisualMember text) {
		VisualBubble b = new VisualBubble();
		b.add(text);
		return b;
	}

	public void setBubble(int body, int tail) {
		this.body = body;
		this.tail = tail;
	}

	/** The tail's tip. */
	public void setBubbleAnchor(Point2D p) {
		anchor = p;
	}

	public Stroke getStroke() {
		return stroke;
	}

	public void setStroke(Stroke s) {
		stroke = s;
	}

	public void setStrokePaint(Paint p) {
		strokePaint = p;
	}

	public void setBackgroundFill(Color c) {
		background = c;
	}

	public void setBackgroundFillActive(boolean b) {
		backgroundActive = b;
	}

	/** The outline around the text's bounds, tail included (before the group's transform). */
	Shape getShape() {
		// super.getFrame is the children's union; this class's own getFrame calls getShape, so
		// using it here would recurse.
		Rectangle2D r = super.getFrame();
		double p = 6;
		double x = r.getX() - p;
		double y = r.getY() - p;
		double w = r.getWidth() + 2 * p;
		double h = r.getHeight() + 2 * p;
		double cx = r.getCenterX();
		double cy = r.getCenterY();
		// e is half the padded height, the depth of the banner ends' notches or points.
		double e = h / 2;
		Shape s;
		// Scaling the padded box by about √2 gives an ellipse passing near its corners; e.g. w =
		// 100 and h = 40 give a 142 × 56.8 ellipse.
		if (body == 10)
			s = new Ellipse2D.Double(cx - w * .71, cy - h * .71, w * 1.42, h * 1.42);
		else if (body == 11)
			s = new RoundRectangle2D.Double(x, y, w, h, Math.min(w, h) / 2, Math.min(w, h) / 2);
		else if (body == 13)
			s = new Rectangle2D.Double(x, y, w, h);
		else {
			Path2D q = new Path2D.Double();
			// Spike points are filled in below. The banners list six points clockwise, with the
			// middle point of each end at cy. Any body other than 10 to 14 takes the
			// pointed-banner outline.
			double[] v = body == 12 ? new double[48] : body == 14
					? new double[] { x - e, y, x + w + e, y, x + w, cy, x + w + e, y + h, x - e, y + h, x, cy }
					: new double[] { x, y, x + w, y, x + w + e, cy, x + w, y + h, x, y + h, x - e, cy };
			// Spike: 24 points 15 degrees apart, with radius factors alternating between .9 and
			// .72 of the padded width and height; e.g. point 0 is (cx + .9w, cy).
			for (int i = 0; body == 12 && i < 24; i++) {
				double a = i * Math.PI / 12;
				double k = i % 2 == 0 ? .9 : .72;
				v[2 * i] = cx + w * k * Math.cos(a);
				v[2 * i + 1] = cy + h * k * Math.sin(a);
			}
			q.moveTo(v[0], v[1]);
			for (int i = 2; i < v.length; i += 2)
				q.lineTo(v[i], v[i + 1]);
			q.closePath();
			s = q;
		}
		// Tail 20 and any code outside 21 to 24 return the bare body.
		if (tail <= 20 || tail > 24)
			return s;
		// Without an anchor the tip sits a quarter width left of centre, at y + 2h, well below the
		// body.
		Point2D t = anchor != null ? anchor : new Point2D.Double(cx - w / 4, y + h * 2);
		double dx = t.getX() - cx;
		double dy = t.getY() - cy;
		double len = Math.hypot(dx, dy);
		// b is the tail's half-width at its base, a fifth of the shorter padded side.
		double b = Math.min(w, h) / 5;
		// the tail is drawn along the x axis from the centre, then turned toward the anchor
		Path2D q = new Path2D.Double();
		if (tail == 21) {
			q.moveTo(0, b);
			q.lineTo(len, 0);
			q.lineTo(0, -b);
		} else if (tail == 22) {
			q.moveTo(0, b);
			q.quadTo(len / 2, len / 4 + b / 2, len, 0);
			q.quadTo(len / 2, len / 4 - b / 2, 0, -b);
		} else if (tail == 23) {
			// thought bubbles from near the body's edge (as an ellipse) to the tip, smallest at the tip
			double gap = len > 0 ? len - 1 / Math.hypot(2 * dx / len / w, 2 * dy / len / h) : 0;
			for (int i = 0; i < 3; i++)
				q.append(new Ellipse2D.Double(len - gap * .4 * i - b * (.4 + .3 * i), -b * (.4 + .3 * i), b * (.8 + .6 * i), b * (.8 + .6 * i)), false);
		} else {
			// Arrow: a shaft b/3 wide on each side, then a head b wide on each side and 2b long
			// ending at the tip.
			double m = len - 2 * b;
			q.moveTo(0, b / 3);
			q.lineTo(m, b / 3);
			q.lineTo(m, b);
			q.lineTo(len, 0);
			q.lineTo(m, -b);
			q.lineTo(m, -b / 3);
			q.lineTo(0, -b / 3);
		}
		q.closePath();
		AffineTransform at = AffineTransform.getTranslateInstance(cx, cy);
		// rotate(dx, dy) turns the x axis toward the anchor, so (len, 0) lands on it; a zero
		// length keeps the tail unrotated.
		if (len > 0)
			at.rotate(dx, dy);
		// The area union merges body and tail into one outline, so the stroke does not cross where
		// they overlap.
		Area a = new Area(s);
		a.add(new Area(at.createTransformedShape(q)));
		return a;
	}

	public Rectangle2D getFrame() {
		Rectangle2D r = getShape().getBounds2D();
		// Half the line width for a BasicStroke, else 1; e.g. the default width 2 widens each side
		// by 1.
		double d = stroke instanceof BasicStroke ? ((BasicStroke) stroke).getLineWidth() / 2 : 1;
		r.setRect(r.getX() - d, r.getY() - d, r.getWidth() + 2 * d, r.getHeight() + 2 * d);
		return r;
	}

	void map(AffineTransform at) {
		// The anchor moves with at only when the children's frames do; otherwise at joins tx,
		// which already applies to the anchor when drawing.
		if (tx.isIdentity() && anchor != null)
			anchor = at.transform(anchor, null);
		super.map(at);
	}

	void paintContent(Graphics2D g, boolean hints) {
		// A copy takes tx so g stays unchanged; super.paintContent then applies tx to g for the
		// children.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.transform(tx);
		Shape s = getShape();
		if (backgroundActive) {
			g2.setPaint(background);
			g2.fill(s);
		}
		g2.setPaint(strokePaint);
		g2.setStroke(stroke);
		g2.draw(s);
		g2.dispose();
		super.paintContent(g, hints);
	}
}
