/*
 * Renders canvases holding shapes, images, text and bubbles, then checks pixels for draw order,
 * visibility, alpha, transforms, effects and filters. box makes a filled 40 by 40 square. at reads
 * a pixel together with its alpha, and count counts the pixels in a half-open rectangle that equal
 * a colour exactly.
 */
package com.t4l.visual;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.*;
import java.awt.geom.*;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import com.t4l.export.HideStudentNameFilter;

class VisualCanvasTest {
	static VisualShape box(int x, int y, Color c) {
		VisualShape s = new VisualShape(new Rectangle(x, y, 40, 40), false);
		s.setFill(c);
		return s;
	}

	static Color at(BufferedImage i, int x, int y) {
		return new Color(i.getRGB(x, y), true);
	}

	static int count(BufferedImage i, int x0, int y0, int x1, int y1, Color c) {
		int n = 0;
		for (int y = y0; y < y1; y++)
			for (int x = x0; x < x1; x++)
				n += at(i, x, y).equals(c) ? 1 : 0;
		return n;
	}

	@Test
	void drawsFillAndMembersInOrder() {
		VisualCanvas c = new VisualCanvas(Color.white, 400, 200);
		VisualShape hidden = box(100, 10, Color.red), half = box(150, 10, Color.black), turned = box(200, 100, Color.green), shadowed = box(300, 10, Color.blue);
		hidden.setVisible(false);
		half.setAlpha(.5f);
		turned.setTransform(AffineTransform.getRotateInstance(Math.PI / 4, 220, 120));
		shadowed.getLook(VisualMember.MouseState.DEFAULT).getEffect().setActive(true);
		VisualTransformableGroup g = VisualGroup.createGroup(new VisualComponent[] { box(0, 0, Color.red), null });
		g.transform(AffineTransform.getTranslateInstance(20, 150));
		for (VisualMember m : new VisualMember[] { box(10, 10, Color.red), box(30, 10, Color.blue), hidden, half, turned, shadowed, g })
			c.add(m);
		BufferedImage i = c.createImage(400, 200, null, false);
		assertEquals(Color.red, at(i, 15, 15));
		// The point (45, 45) lies in both the red and the blue square, and blue, added later, is
		// drawn on top.
		assertEquals(Color.blue, at(i, 45, 45));
		assertEquals(Color.white, at(i, 120, 30));
		// Black at half alpha over white gives a red channel near 127.
		assertEquals(127, at(i, 170, 30).getRed(), 2);
		// Turning the square 200..240 by 100..140 by 45° about its centre (220, 120) makes a
		// diamond reaching about 28 px up. So (220, 93) falls inside, while the old corner (202,
		// 102) falls outside.
		assertEquals(Color.green, at(i, 220, 93));
		assertEquals(Color.white, at(i, 202, 102));
		// Just past the shadowed square's corner, the effect darkens the white.
		assertTrue(at(i, 343, 53).getRed() < 200);
		// The group's square at the origin is moved by (20, 150) and covers (40, 170), and the
		// null entry in the group does not stop it.
		assertEquals(Color.red, at(i, 40, 170));
		// With the last argument true the background is left out, so the pixel has alpha 0.
		assertEquals(0, at(c.createImage(200, 100, null, true), 2, 2).getAlpha());
	}

	@Test
	void drawsTextImagesAndBubbles() {
		VisualCanvas c = new VisualCanvas(Color.white, 400, 300);
		VisualImage vi = new VisualImage(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB));
		vi.setBounds(new Rectangle(300, 200, 50, 50));
		VisualTextBox t = new VisualTextBox("WWW WWW WWW", true), inner = new VisualTextBox();
		t.setBounds(new Rectangle(10, 10, 100, 200));
		t.setFontSize(30);
		t.setFill(Color.red);
		inner.setBounds(new Rectangle(200, 100, 60, 30));
		VisualBubble b = VisualBubble.createBubble(inner);
		b.setBackgroundFill(Color.yellow);
		b.setBubble(13, 21);
		b.setBubbleAnchor(new Point(230, 250));
		for (VisualMember m : new VisualMember[] { vi, t, b })
			c.add(m);
		VisualTextBox.getNameTextBox(c, true).setParagraph(new com.t4l.text.Paragraph("MMMMMMMM"));
		BufferedImage i = c.createImage(400, 300, null, false);
		// The 10 by 10 RGB image starts all black and is stretched to 300..350 by 200..250.
		assertEquals(Color.black, at(i, 345, 245));
		assertEquals(Color.white, at(i, 355, 245));
		// Size-30 text in a box 100 px wide wraps onto lower lines and never passes x 110.
		assertTrue(count(i, 0, 0, 110, 50, Color.red) > 0 && count(i, 0, 60, 110, 100, Color.red) > 0);
		assertEquals(0, count(i, 110, 0, 400, 300, Color.red));
		assertEquals(Color.yellow, at(i, 230, 115));
		assertNotEquals(Color.white, at(i, 230, 230));
		// This black is the name box's ink, which the filter removes.
		assertTrue(count(i, 110, 10, 300, 50, Color.black) > 0);
		assertEquals(0, count(c.createImage(400, 300, new HideStudentNameFilter(), false), 110, 10, 300, 50, Color.black));
		b.setBubble(13, 20);
		// With the second bubble code at 20 instead of 21, nothing is drawn at (230, 230).
		assertEquals(Color.white, at(c.createImage(400, 300, null, false), 230, 230));
	}
}
