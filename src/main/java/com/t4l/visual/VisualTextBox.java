package com.t4l.visual;

import com.t4l.awt.CanTransform;
import com.t4l.text.BasicElement;
import com.t4l.text.Paragraph;
import com.t4l.util.Strings;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.text.AttributedString;

/** A paragraph wrapped in the frame less DEFAULT_INSETS. An unused box shows hint text on screen only. */
public class VisualTextBox extends VisualMember implements CanTransform {
	public static final Insets DEFAULT_INSETS = new Insets(5, 5, 5, 5);
	static final String NAME_KEY = "student name";
	static final FontRenderContext FRC = new FontRenderContext(null, true, true);
	Paragraph paragraph;
	final boolean wrap;
	int alignment;
	boolean unused;
	String hint;

	public VisualTextBox() {
		this("", true);
	}

	/** wrap: break lines at the box's width. */
	public VisualTextBox(String text, boolean wrap) {
		paragraph = new Paragraph(text);
		this.wrap = wrap;
		frame.setRect(0, 0, 200, 50);
	}

	/** The page's student-name box; made at the top of the page (added last, empty and unused) when create is set. */
	public static VisualTextBox getNameTextBox(VisualCanvas c, boolean create) {
		for (int i = 0; i < c.getChildCount(); i++) {
			if (isNameTextBox(c.getChildAt(i)))
				return (VisualTextBox) c.getChildAt(i);
		}
		if (!create)
			return null;
		VisualTextBox b = new VisualTextBox();
		b.setValue(NAME_KEY, Boolean.TRUE);
		b.alignment = 1;
		b.setBounds(new Rectangle2D.Double(c.getWidth() / 4.0, 10, c.getWidth() / 2.0, b.getLineHeight() + 10));
		b.setUnused(true);
		b.updateInstructionalText(false);
		c.add(b);
		return b;
	}

	public static boolean isNameTextBox(Object m) {
		return m instanceof VisualTextBox && Boolean.TRUE.equals(((VisualTextBox) m).getValue(NAME_KEY));
	}

	public VisualTextBox getTextBox() {
		return this;
	}

	public void setParagraph(Paragraph p) {
		paragraph = p;
	}

	public int getTextLength() {
		return paragraph.getLength();
	}

	/** 0 left, 1 centre, 2 right, 3 justified. */
	public void setAlignment(int a) {
		alignment = a;
	}

	void setAll(Object key, Object v) {
		paragraph.addAttribute(key, v, 0, Integer.MAX_VALUE);
	}

	public void setFontName(String s) {
		setAll(BasicElement.FontFamily, s);
	}

	public void setFontSize(float f) {
		setAll(BasicElement.FontSize, f);
	}

	public void setFill(Paint p) {
		setAll(BasicElement.Foreground, p);
	}

	public void setFontBold(boolean b) {
		setAll(BasicElement.Bold, b);
	}

	public void setFontItalic(boolean b) {
		setAll(BasicElement.Italic, b);
	}

	public void setFontUnderline(boolean b) {
		setAll(BasicElement.Underline, b);
	}

	public void setUnused(boolean b) {
		unused = b;
	}

	/** Shows the hint while the box is unused and not being edited. */
	public void updateInstructionalText(boolean editing) {
		hint = unused && !editing ? Strings.Get(isNameTextBox(this) ? "VisualTextBox.nameHint" : "VisualTextBox.hint") : null;
	}

	/** The height of the text wrapped at width w. */
	public float getTextHeight(float w) {
		return layout(null, paragraph.getText(), w, false);
	}

	/** The height of one line in the text's first font. */
	public float getLineHeight() {
		return layout(null, "X", 1000, false);
	}

	/** Lays out t at width w from (0, 0), drawing it when g is set; returns its height. */
	float layout(Graphics2D g, String t, float w, boolean gray) {
		if (t.isEmpty())
			return 0;
		AttributedString as = paragraph.getAttributedString(t.replace('\n', ' '));
		if (gray)
			as.addAttribute(TextAttribute.FOREGROUND, Color.gray);
		LineBreakMeasurer m = new LineBreakMeasurer(as.getIterator(), FRC);
		float y = 0;
		for (int p; (p = m.getPosition()) < t.length();) {
			int nl = t.indexOf('\n', p);
			int lim = nl < 0 ? t.length() : nl + 1;
			TextLayout l = m.nextLayout(wrap ? Math.max(w, 1) : Float.MAX_VALUE, lim, false);
			if (alignment == 3 && m.getPosition() < lim)
				l = l.getJustifiedLayout(w);
			y += l.getAscent();
			float d = w - l.getVisibleAdvance();
			if (g != null)
				l.draw(g, alignment == 1 ? d / 2 : alignment == 2 ? d : 0, y);
			y += l.getDescent() + l.getLeading();
		}
		return y;
	}

	void paintContent(Graphics2D g, boolean hints) {
		g.transform(tx);
		String t = paragraph.getText();
		boolean h = t.isEmpty() && hints && hint != null;
		Insets i = DEFAULT_INSETS;
		g.translate(frame.x + i.left, frame.y + i.top);
		layout(g, h ? hint : t, (float) frame.width - i.left - i.right, h);
	}
}
