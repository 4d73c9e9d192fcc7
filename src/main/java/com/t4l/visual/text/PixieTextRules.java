package com.t4l.visual.text;

import com.t4l.visual.VisualTextBox;

/** A box is never shorter than one line of its text. */
public class PixieTextRules extends TextRules {
	float fit(VisualTextBox b, float h) {
		return Math.max(h, b.getLineHeight());
	}
}
