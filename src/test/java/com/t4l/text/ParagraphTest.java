package com.t4l.text;

import static java.awt.font.TextAttribute.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.text.AttributedCharacterIterator;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.Test;

class ParagraphTest {
	static Object attr(Paragraph p, int i, AttributedCharacterIterator.Attribute k) {
		AttributedCharacterIterator it = p.getAttributedString(p.getText()).getIterator();
		it.setIndex(i);
		return it.getAttribute(k);
	}

	@Test
	void rangesAreClippedAndMovedByDelete() {
		Paragraph p = new Paragraph("abcdef");
		p.addAttribute(BasicElement.Foreground, Color.red, 2, 100);
		p.addAttribute(BasicElement.Foreground, Color.blue, 4, 5);
		p.addAttribute(BasicElement.Italic, true, 1, 3);
		assertEquals(Color.blue, attr(p, 4, FOREGROUND));
		p.delete(1, 3);
		assertEquals("adef", p.getText());
		assertEquals(Color.red, attr(p, 1, FOREGROUND));
		assertEquals(Color.blue, attr(p, 2, FOREGROUND));
		assertNull(attr(p, 1, POSTURE));
		p.delete(2, 99);
		assertEquals("ad", p.getText());
	}

	@Test
	void filterKeepsSupportedAttributes() {
		SimpleAttributeSet s = new SimpleAttributeSet(), want = new SimpleAttributeSet();
		StyleConstants.setUnderline(want, true);
		s.addAttributes(want);
		StyleConstants.setAlignment(s, 2);
		s.addAttribute("color", Color.red);
		assertTrue(want.isEqual(BasicElement.filter(s)));
	}
}
