/*
 * Checks the main-image and background-image lookups: adopting a full-page image, adding a
 * transparent layer when none fits, finding the main image in mixed selections, and picking out
 * flagged background images.
 */
package com.t4l.ib.pixie;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import com.t4l.visual.*;

class PixieMainImageTest {
	static VisualImage image(int w, int h) {
		return new VisualImage(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB));
	}

	@Test
	void getMainImageAdoptsAFullPageImageOrMakesALayer() {
		VisualCanvas full = new VisualCanvas(Color.white, 300, 200), c = new VisualCanvas(Color.white, 300, 200);
		VisualImage photo = image(300, 200), small = image(100, 100);
		full.add(photo);
		// A 300x200 image on a 300x200 canvas is adopted as the main image and renamed; the canvas
		// then has two children.
		assertSame(photo, Pixie.getMainImage(full));
		assertEquals("Painting Canvas", photo.getName());
		assertEquals(2, full.getChildCount());
		c.add(small);
		// The 100x100 image does not fill the page, so a new 300x200 fully transparent layer comes
		// first, with the name text box third.
		VisualImage layer = Pixie.getMainImage(c);
		assertSame(layer, c.getChildAt(0));
		assertEquals(200, layer.getBufferedImage().getHeight());
		assertEquals(0, layer.getBufferedImage().getRGB(5, 5));
		assertFalse(Pixie.isMainImage(small));
		assertTrue(VisualTextBox.isNameTextBox(c.getChildAt(2)));
	}

	@Test
	void createCanvasThenMainImageInSelections() {
		VisualImage main = image(300, 200), other = image(10, 10), grouped = image(10, 10);
		VisualCanvas c = Pixie.createCanvas(main);
		assertEquals(200, c.getHeight());
		assertSame(main, Pixie.getMainImage(c));
		main.setValue("encodeImageAsJPEG", true);
		main.translate(7, 3);
		c.add(other);
		Object[] sel = { null, other, main };
		assertTrue(Pixie.containsMainImage(sel));
		// Selections may hold nulls; containsMainImage finds the main image among other entries,
		// while isMainImage fails when other entries are present.
		assertFalse(Pixie.isMainImage(sel));
		assertTrue(Pixie.isMainImage(new Object[] { main }));
		assertSame(main, Pixie.getMainImage(sel));
		// By this point the main image is back at 0,0 and its JPEG flag is cleared.
		assertEquals(0, main.getBounds().getX() + main.getBounds().getY());
		assertNull(main.getValue("encodeImageAsJPEG"));
		grouped.setValue(Pixie.MAIN_IMAGE_KEY, true);
		VisualGroup.createGroup(new VisualComponent[] { grouped });
		// Once grouped, the flagged image is no longer counted as a main image.
		assertFalse(Pixie.containsMainImage(new Object[] { grouped, "x" }));
	}

	@Test
	void backgroundImage() {
		VisualCanvas c = Pixie.createCanvas(image(300, 200));
		VisualImage bg = image(9, 9), off = image(9, 9);
		assertNull(Pixie.getBackgroundImage(c));
		bg.setValue(Pixie.BACKGROUND_IMAGE_KEY, true);
		off.setValue(Pixie.BACKGROUND_IMAGE_KEY, false);
		c.add(off);
		c.add(bg);
		assertSame(bg, Pixie.getBackgroundImage(c));
		assertSame(bg, Pixie.getBackgroundImage(new Object[] { "x", off, bg }));
	}
}
