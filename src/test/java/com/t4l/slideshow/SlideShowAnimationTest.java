/*
 * Builds a two-page slide show from canvases and settings, then checks its length, its frames and
 * its audio track. frame renders one 100 by 80 frame into a row-major pixel array, so index 7050
 * is row 70, column 50.
 */
package com.t4l.slideshow;

import static org.junit.jupiter.api.Assertions.*;

import com.t4l.DialogDriver;
import com.t4l.audio.*;
import com.t4l.text.Paragraph;
import com.t4l.transition.TransitionManager;
import com.t4l.visual.*;

import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class SlideShowAnimationTest {
	static int[] frame(SlideShowAnimation a, double time) {
		BufferedImage img = new BufferedImage(100, 80, BufferedImage.TYPE_INT_RGB);
		a.paint(img.createGraphics(), time);
		return img.getRGB(0, 0, 100, 80, null, 0, 100);
	}

	static long nameDots(SlideShowAnimation a) {
		// The first page is plain red, so the non-red pixels at 0.5 s are the ink of the name text
		// box.
		return IntStream.of(frame(a, 0.5)).filter(p -> p != Color.red.getRGB()).count();
	}

	@Test
	void settingsShapeShow() throws Exception {
		DialogDriver.init();
		VisualCanvas[] pages = { new VisualCanvas(Color.red, 200, 160), new VisualCanvas(Color.blue, 200, 160) };
		VisualTextBox name = VisualTextBox.getNameTextBox(pages[0], true);
		name.setParagraph(new Paragraph("WWWWWW"));
		name.setFontSize(40);
		AudioEntry sound = new AudioEntry(0.2, new File("page.wav"), null);
		sound.setDuration(0.3);
		pages[1].setValue(AudioUtilities.KEY_AUDIO, sound);
		VisualCanvasSlideShowSettings s = new VisualCanvasSlideShowSettings();
		s.setDefaultSlideDurationInSecs(1);
		s.setTransitionName(TransitionManager.Legacy.getTransitionByName("fade"));
		s.setBackgroundSoundFile(new File("bg.wav"), "bg");
		s.setUsingBackgroundSound(true);
		s.setBackgroundSoundVolume(0.5f);
		SlideShowAnimation a = new SlideShowAnimation(new Dimension(100, 80), pages, s, null, false);
		// Two pages at one second each.
		assertEquals(2, a.getDuration());
		assertTrue(nameDots(a) > 50);
		// At 0.9 s the fade is midway, so the red and blue channels are close to even.
		Color mid = new Color(frame(a, 0.9)[7050]);
		assertTrue(Math.abs(mid.getRed() - mid.getBlue()) < 10);
		assertEquals(Color.blue.getRGB(), frame(a, 1.95)[7050]);
		AudioEntry e = a.getAudioTrack().getAudioEntry(0), bg = a.getAudioTrack().getAudioEntry(1);
		// The page sound's 0.2 s start moves to 1.2 s because page 2 begins at 1 s, and the
		// background sound loops over the full 2 s at half volume.
		assertEquals("1.2 0.3 true 2.0 0.5", e.getStartTime() + " " + e.getDuration() + " " + bg.isLooping() + " "
				+ bg.getDuration() + " " + bg.getVolume());

		s.setLooping(true);
		s.setHideStudentName(true);
		a = new SlideShowAnimation(new Dimension(100, 80), pages, s, null, false);
		// With the name hidden no ink is left, and with looping on, the end of page 2 is no longer
		// plain blue.
		assertEquals(0, nameDots(a));
		assertNotEquals(Color.blue.getRGB(), frame(a, 1.95)[7050]);
	}
}
