/*
 * Exports a three-page slideshow through each button of the simple export dialog, then decodes the
 * GIF, SWF or QuickTime file written to check frame counts, sizes, timing and pixel colors. Clicks
 * are queued on the event thread because they open modal dialogs, which DialogDriver answers from
 * the test thread; every file goes to one shared temp folder.
 */
package com.t4l.animation.export;

import static org.junit.jupiter.api.Assertions.*;

import com.flagstone.transform.*;
import com.flagstone.transform.sound.DefineSound;
import com.t4l.DialogDriver;
import com.t4l.audio.*;
import com.t4l.qt.MiscQT;
import com.t4l.slideshow.*;
import com.t4l.util.Strings;
import com.t4l.visual.*;

import java.awt.*;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.file.Path;

import javax.imageio.*;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;
import javax.sound.sampled.*;
import javax.swing.*;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import quicktime.std.movies.Track;
import quicktime.std.movies.media.Media;

class SimpleAnimationExportDialogTest {
	@TempDir
	static Path dir;
	static File wav;

	@BeforeAll
	static void init() throws Exception {
		DialogDriver.init();
		wav = dir.resolve("page.wav").toFile();
		// 2400 zero bytes as signed 8-bit mono at 8000 Hz make 2400 frames, or 0.3 s of silence.
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[2400]), new AudioFormat(8000, 8, 1,
				true, false), 2400), AudioFileFormat.Type.WAVE, wav);
	}

	static SimpleAnimationExportDialog dialog(double slide, int w, int h, File sound) throws Exception {
		VisualCanvasGroup group = new VisualCanvasGroup(true);
		VisualCanvas[] pages = new VisualCanvas[3];
		for(int i = 0;i < 3;i++) {
			group.add(pages[i] = new VisualCanvas(Color.white, w, h));
			// Each page gets a red, green or blue ellipse over its middle half, so the center
			// pixel tells which page a frame shows.
			VisualShape s = new VisualShape(new Ellipse2D.Double(w / 4, h / 4, w / 2, h / 2), false);
			s.setFill(new Color[] { Color.red, Color.green, Color.blue }[i]);
			pages[i].add(s, false);
		}
		if(sound != null)
			pages[1].setValue(AudioUtilities.KEY_AUDIO, new AudioEntry(sound));
		VisualCanvasSlideShowSettings set = new VisualCanvasSlideShowSettings();
		set.setDefaultSlideDurationInSecs((float)slide);
		SlideShowAnimation a = new SlideShowAnimation(new Dimension(w, h), pages, set, null, false);
		SimpleAnimationExportDialog[] d = new SimpleAnimationExportDialog[1];
		// Built on the event thread; the one-slot array carries the dialog out of the lambda.
		SwingUtilities.invokeAndWait(() -> d[0] = new SimpleAnimationExportDialog(new JFrame(), a));
		return d[0];
	}

	static File saved(String name) throws Exception {
		File f = dir.resolve(name).toFile();
		DialogDriver.save(f);
		DialogDriver.press(Strings.Get("OK"));
		return f;
	}

	static File click(AbstractButton b, String name) throws Exception {
		// invokeLater, since a blocking click would hold this thread inside the modal save dialog
		// it has to answer.
		SwingUtilities.invokeLater(b::doClick);
		return saved(name);
	}

	static BufferedImage firstFrame(quicktime.std.movies.Movie m, int w, int h) throws Exception {
		Media v = m.getIndTrack(1).getMedia();
		// Three 0.5 s pages make 1.5 s of video, which is 3/2 of the time scale.
		assertEquals(m.getTimeScale() * 3 / 2, v.getDuration());
		BufferedImage img = ImageIO.read(new ByteArrayInputStream(v.getSample(0, 0, 1).data.getBytes()));
		assertEquals(w + "x" + h, img.getWidth() + "x" + img.getHeight());
		return img;
	}

	@Test
	void gif() throws Exception {
		try(ImageInputStream in = ImageIO.createImageInputStream(click(dialog(0.5, 160, 120, null).simplePanel.gifButton,
				"a.gif"))) {
			ImageReader r = ImageIO.getImageReaders(in).next();
			r.setInput(in);
			assertEquals(18, r.getNumImages(true));
			assertEquals("160x120", r.getWidth(0) + "x" + r.getHeight(0));
			// Six frames per 0.5 s page put frame 8 on the green page; the mask keeps each
			// channel's top two bits, so 0xc000 means green at least 192 and red and blue under
			// 64.
			assertEquals(0xc000, r.read(8).getRGB(80, 60) & 0xc0c0c0);
			int delays = 0;
			for(int i = 0;i < 18;i++)
				delays += Integer.parseInt(((IIOMetadataNode)((IIOMetadataNode)r.getImageMetadata(i).getAsTree(
						"javax_imageio_gif_image_1.0")).getElementsByTagName("GraphicControlExtension").item(0))
						.getAttribute("delayTime"));
			// GIF delays count hundredths of a second, so 150 is the full 1.5 s.
			assertEquals(150, delays);
		}
	}

	static void assertSwf(File f, int width, int sounds) throws Exception {
		Movie m = new Movie();
		m.decodeFromFile(f);
		MovieHeader h = (MovieHeader)m.getObjects().get(0);
		int frames = 0;
		for(MovieTag t : m.getObjects()) {
			frames += t instanceof ShowFrame ? 1 : 0;
			sounds -= t instanceof DefineSound ? 1 : 0;
		}
		// One joined string reports all four checks at once: header frame count, counted ShowFrame
		// tags, expected sounds minus each DefineSound (must reach 0), and width in pixels, as SWF
		// sizes are in twips, 20 per pixel.
		assertEquals("18 18 0 " + width, h.getFrameCount() + " " + frames + " " + sounds + " "
				+ h.getFrameSize().getWidth() / 20);
	}

	@Test
	void flash() throws Exception {
		SimpleAnimationExportDialog d = dialog(0.5, 160, 120, wav);
		assertSwf(click(d.simplePanel.flashButton, "f.swf"), 160, 1);
		assertSwf(click(d.simplePanel.webFlashButton, "w.swf"), 480, 1);
	}

	@Test
	void movie() throws Exception {
		quicktime.std.movies.Movie m = MiscQT.readMovie(click(dialog(0.5, 160, 120, wav).simplePanel.podcastButton,
				"p.mov"));
		assertEquals(Color.red.getRGB(), firstFrame(m, 320, 240).getRGB(160, 120));
		Track sound = m.getIndTrack(2);
		// The 0.3 s clip sits on the second page, so its track is offset 0.5 s; 0.8 equals that
		// offset plus the clip's length, both read in 1/600 s units.
		assertEquals("0.5 0.8", sound.getOffset() / 600. + " " + sound.getDuration() / 600.);
	}

	@Test
	void expert() throws Exception {
		SwingUtilities.invokeLater(dialog(0.5, 160, 120, null).simplePanel.advancedButton::doClick);
		AnimationExportDialog x = DialogDriver.find(AnimationExportDialog.class, w -> true);
		SwingUtilities.invokeAndWait(() -> {
			x.format.setSelectedItem("MP4");
			x.width.setValue(200);
			x.height.setValue(100);
		});
		DialogDriver.press(Strings.Get("AnimationExport.Export"));
		BufferedImage img = firstFrame(MiscQT.readMovie(saved("x.mp4")), 200, 100);
		// A 4:3 picture fitted to 200x100 is about 133 wide, leaving black bars of about 33 pixels
		// per side: x=10 falls in a bar, x=100 on the red ellipse.
		assertEquals(Color.black.getRGB(), img.getRGB(10, 50));
		assertEquals(Color.red.getRGB(), img.getRGB(100, 50));
	}

	static void tip(String key, AbstractButton b, boolean enabled) {
		assertEquals(Strings.Get(key), b.getToolTipText());
		assertEquals(enabled, b.isEnabled());
	}

	@Test
	void warnings() throws Exception {
		SimpleAnimationExportDialog.SimplePanel big = dialog(1000, 320, 240, null).simplePanel;
		// x.aiff is never written; it is attached as page sound, and the two audio tips below are
		// expected for it.
		SimpleAnimationExportDialog d = dialog(0.5, 160, 120, dir.resolve("x.aiff").toFile());
		tip("flash.export.unsupportedSizeWarning", big.flashButton, true);
		tip("gif.export.unsupportedGifTip", big.gifButton, false);
		tip("flash.export.unsupportedSizeError", dialog(6000, 160, 120, null).simplePanel.webFlashButton, false);
		tip("flash.export.unsupportedAudioTip", d.simplePanel.flashButton, true);
		tip("gif.export.audioInGifTip", d.simplePanel.gifButton, true);
		BufferedImage icon = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		d.simplePanel.gifIcon.paintIcon(null, icon.getGraphics(), 0, 0);
		assertEquals(Color.yellow.getRGB(), icon.getRGB(37, 46));
		SwingUtilities.invokeLater(d.simplePanel.gifButton::doClick);
		DialogDriver.press(Strings.Get("Cancel"));
		SwingUtilities.invokeLater(d.simplePanel.flashButton::doClick);
		DialogDriver.press(Strings.Get("Proceed"));
		// Proceeding past the audio tip still writes all 18 frames, but with no DefineSound.
		assertSwf(saved("n.swf"), 160, 0);
	}
}
