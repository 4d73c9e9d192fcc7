/*
 * Draws a shape stretched from its own bounds into the member's frame, then through the member
 * transform. The fill is skipped for lines, for a null fill and when turned off; the stroke is
 * skipped when turned off or when its paint is null.
 */
package com.t4l.visual;

import com.t4l.awt.CanTransform;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/** A shape scaled into the frame, then transformed; fill and stroke paints are in page space. */
public class VisualShape extends VisualMember implements CanTransform {
	final Shape shape;
	final boolean line;
	Paint fill;
	Paint strokePaint = Color.black;
	Stroke stroke = new BasicStroke(1);
	boolean fillActive = true;
	boolean strokeActive = true;

	/** A line is only stroked, never filled. */
	public VisualShape(Shape s, boolean line) {
		shape = s;
		this.line = line;
		frame.setRect(s.getBounds2D());
	}

	/** Maps the shape's own coordinates to the page. */
	public AffineTransform getAppliedTransform() {
		Rectangle2D b = shape.getBounds2D();
		AffineTransform t = new AffineTransform(tx);
		t.translate(frame.x, frame.y);
		// A flat shape, such as a horizontal line, scales by 1 on its zero axis to avoid dividing
		// by zero; e.g. 50 × 0 bounds in a 100 × 20 frame scale by (2, 1).
		t.scale(b.getWidth() == 0 ? 1 : frame.width / b.getWidth(), b.getHeight() == 0 ? 1 : frame.height / b.getHeight());
		t.translate(-b.getX(), -b.getY());
		return t;
	}

	public void setFill(Paint p) {
		fill = p;
	}

	public void setFillActive(boolean b) {
		fillActive = b;
	}

	public void setStroke(Stroke s) {
		stroke = s;
	}

	public void setStrokePaint(Paint p) {
		strokePaint = p;
	}

	public void setStrokeActive(boolean b) {
		strokeActive = b;
	}

	void paintContent(Graphics2D g, boolean hints) {
		Shape s = getAppliedTransform().createTransformedShape(shape);
		if (fillActive && !line && fill != null) {
			g.setPaint(fill);
			g.fill(s);
		}
		if (strokeActive && strokePaint != null) {
			g.setPaint(strokePaint);
			g.setStroke(stroke);
			g.draw(s);
		}
	}
}
