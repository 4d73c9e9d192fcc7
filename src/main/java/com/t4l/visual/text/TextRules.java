package com.t4l.visual.text;

import com.t4l.visual.VisualTextBox;

import java.awt.Insets;
import java.awt.geom.Rectangle2D;

/** How text boxes are sized to their text; the plain rules fit the text exactly. */
public class TextRules {
	static TextRules rules = new TextRules();

	public static void set(TextRules r) {
		rules = r;
	}

	/** Sets the box's width and fits its height to the wrapped text plus padding; without collapse it only grows. */
	public static void resizeHeight(VisualTextBox b, float width, boolean collapse, int padding) {
		Insets i = VisualTextBox.DEFAULT_INSETS;
		Rectangle2D f = b.getFrame();
		double h = rules.fit(b, b.getTextHeight(width - i.left - i.right)) + i.top + i.bottom + padding;
		b.setBounds(new Rectangle2D.Double(f.getX(), f.getY(), width, collapse ? h : Math.max(h, f.getHeight())));
	}

	/** The text height to use for a box whose text is h high. */
	float fit(VisualTextBox b, float h) {
		return h;
	}
}
