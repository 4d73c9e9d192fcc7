/*
 * Converts HTML read through the program's editor kit into a text box. It checks the result both
 * by drawing the box and by reading its private fields through reflection.
 */
package com.t4l.wixie;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.font.TextAttribute;
import java.awt.image.BufferedImage;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.text.AttributedCharacterIterator;

import javax.swing.text.html.*;

import org.junit.jupiter.api.Test;

import com.t4l.text.Paragraph;
import com.t4l.visual.*;

class HTMLDocUtilsTest {
	static VisualTextBox box(String font, String body) throws Exception {
		HTMLEditorKit kit = com.t4l.awt.MiscAWT.getHTMLEditorKit();
		HTMLDocument d = (HTMLDocument) kit.createDefaultDocument();
		// The font argument carries its own closing quote, so callers can append more attributes,
		// or close and reopen tags as the two-paragraph case does.
		kit.read(new StringReader("<P><FONT SIZE=\"" + font + ">" + body + "</FONT></P>"), d, 0);
		return HTMLDocUtils.convertToVisualTextBox(d, null);
	}

	// ink drawn: all, red, blue, most in a row
	static int[] draw(String font, String body) throws Exception {
		VisualTextBox b = box(font, body);
		b.setBounds(new java.awt.Rectangle(300, 200));
		VisualCanvas c = new VisualCanvas(Color.white, 300, 200);
		c.add(b);
		BufferedImage i = c.createImage(300, 200, null, false);
		int[] r = new int[4];
		// After each row, that row's ink count is folded into the widest-row maximum and then
		// reset.
		for (int y = 0, n = 0; y < 200; y++, r[3] = Math.max(r[3], n), n = 0)
			for (int x = 0; x < 300; x++) {
				Color p = new Color(i.getRGB(x, y));
				// A pixel counts as ink when its channels sum to under 600, and red and blue ink
				// are counted separately.
				if (p.getRed() + p.getGreen() + p.getBlue() < 600) {
					r[0]++;
					n++;
					r[1] += p.getRed() > 200 && p.getBlue() < 100 ? 1 : 0;
					r[2] += p.getBlue() > 200 && p.getRed() < 100 ? 1 : 0;
				}
			}
		return r;
	}

	@Test
	void drawnTextHasTheHTMLsFormat() throws Exception {
		int[] plain = draw("20\"", "Hello"), big = draw("40\"", "Hello"), bold = draw("20\"", "<B>Hello</B>"), italic = draw("20\"", "<I>Hello</I>"), under = draw("20\"", "<U>Hello</U>");
		// Size 40 covers over three times the ink of size 20. Bold adds over a fifth, italic
		// changes the ink by under a fifth, and underline adds a row over 20 px longer.
		assertTrue(big[0] > 3 * plain[0]);
		assertTrue(bold[0] > plain[0] * 1.2);
		assertTrue(italic[0] != plain[0] && Math.abs(italic[0] - plain[0]) < plain[0] / 5);
		assertTrue(under[3] > plain[3] + 20);
		// Closing and reopening the tags inside the body makes one red paragraph and one blue one.
		int[] two = draw("20\" COLOR=\"#FF0000\"", "Red</FONT></P><P><FONT COLOR=\"#0000FF\" SIZE=\"20\">Blue");
		assertTrue(two[1] > 50 && two[2] > 50);
		Field f = VisualTextBox.class.getDeclaredField("paragraph");
		f.setAccessible(true);
		Paragraph p = (Paragraph) f.get(box("20\"", "ab<B>cd</B>ef"));
		// The loop walks the private paragraph's characters and keeps those whose weight is bold.
		AttributedCharacterIterator i = p.getAttributedString(p.getText()).getIterator();
		String boldText = "";
		for (char c = i.first(); c != AttributedCharacterIterator.DONE; c = i.next())
			boldText += TextAttribute.WEIGHT_BOLD.equals(i.getAttribute(TextAttribute.WEIGHT)) ? c : "";
		assertEquals("cd", boldText);
	}

	@Test
	void unreadValuesDropOnlyThemselves() throws Exception {
		int[] plain = draw("20\"", "Hello"), red = draw("20\" COLOR=\"red\"", "Hello"), big = draw("20\"", "<SPAN STYLE=\"font-size: 40pt\">Hello</SPAN>");
		assertTrue(red[1] > 50);
		assertTrue(big[0] > 3 * plain[0]);
		// A bad colour and an unread size are dropped, while the text around them and the
		// paragraph's justify alignment remain.
		VisualTextBox b = box("20\" COLOR=\"bad\"", "ab</FONT></P><P ALIGN=\"justify\"><FONT STYLE=\"font-size: large\">cd");
		assertEquals(5, b.getTextLength());
		Field f = VisualTextBox.class.getDeclaredField("alignment");
		f.setAccessible(true);
		assertEquals(3, f.get(b));
	}
}
