/*
 * Holds members under one shared transform. The frame is the union of the children's drawn bounds,
 * and painting applies the group transform once, then draws each child through it.
 */
package com.t4l.visual;

import com.t4l.tree.DocumentNode;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/** A member made of members, drawn through its own transform. */
public abstract class AbstractVisualGroup extends VisualMember {
	public void insert(DocumentNode n, int i) {
		super.insert(n, i);
		filter((VisualMember) n);
	}

	/** The union of the members' bounds. */
	public Rectangle2D getFrame() {
		Rectangle2D r = null;
		for (DocumentNode c : children) {
			Rectangle2D b = ((VisualMember) c).getBounds();
			r = r == null ? b : r.createUnion(b);
		}
		// An empty group reports a zero-size rectangle at the origin instead of null.
		return r == null ? new Rectangle2D.Double() : r;
	}

	void map(AffineTransform at) {
		// While the group has no transform of its own, at is pushed into each child so their
		// frames move exactly; otherwise the children stay put and at is folded into tx.
		if (tx.isIdentity()) {
			for (DocumentNode c : children)
				((VisualMember) c).map(at);
		} else {
			tx.preConcatenate(at);
		}
	}

	void paintContent(Graphics2D g, boolean hints) {
		g.transform(tx);
		for (DocumentNode c : children)
			((VisualMember) c).paint(g, hints);
	}
}
