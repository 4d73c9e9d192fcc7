/*
 * Opens a real main window with 200x150 pages, shows an export panel in a dialog, clicks an export
 * button and answers its save dialog through DialogDriver, then reads back the HTML, PDF, SWF,
 * GIF, PNG or JPEG files. names detects name text in a band of a page's upper half and ink
 * compares a lower-half pixel with the page's INK color.
 */
package com.t4l.ib.pixie;

import static org.junit.jupiter.api.Assertions.*;

import com.t4l.DialogDriver;
import com.t4l.animation.export.SimpleAnimationExportDialog;
import com.t4l.ib.pixie.export.PixieExportDocDialog;
import com.t4l.prefs.PreferenceManager;
import com.t4l.slideshow.SlideShowAnimation;
import com.t4l.slideshow.editor.SlideShowEditor;
import com.t4l.swing.MessageDialog;
import com.t4l.text.Paragraph;
import com.t4l.util.Strings;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualTextBox;

import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.imageio.ImageIO;
import javax.imageio.spi.IIORegistry;
import javax.swing.*;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PixieExportTest {
	static final Color[] INK = { Color.red, Color.green, Color.blue };
	@TempDir
	File tmp;
	PixieFrame frame;

	@AfterEach
	void close() {
		frame.dispose();
	}

	void open(int pages) throws Exception {
		DialogDriver.init();
		if (frame != null)
			close();
		PreferenceManager p = PreferenceManager.roaming;
		// The default size preferences are 200x150 only while the frame is built, then put back to
		// their earlier values.
		String w = p.getString("pixie.defaultWidth", null), h = p.getString("pixie.defaultHeight", null);
		p.setString("pixie.defaultWidth", "200");
		p.setString("pixie.defaultHeight", "150");
		frame = new PixieFrame(null);
		p.setString("pixie.defaultWidth", w);
		p.setString("pixie.defaultHeight", h);
		SlideShowEditor.getSlideShowSettings(frame.getDocumentEditor()).setDefaultSlideDurationInSecs(1);
		// The frame starts with one page, so pages-1 blank 200x150 image pages are added.
		for (int i = 1; i < pages; i++)
			frame.getPixieDocument().getPixiePageGroup().add(Pixie.createCanvas(new com.t4l.visual.VisualImage(
					new BufferedImage(200, 150, BufferedImage.TYPE_INT_ARGB))));
		for (int i = 0; i < pages; i++) {
			VisualCanvas c = frame.getCanvases()[i];
			Graphics2D g = Pixie.getMainImage(c).getBufferedImage().createGraphics();
			g.setColor(INK[i]);
			// Only rows 75 to 149 are painted, so y=110 shows page ink while y=40 stays
			// background.
			g.fillRect(0, 75, 200, 75);
			VisualTextBox name = VisualTextBox.getNameTextBox(c, true);
			name.setParagraph(new Paragraph("Ann Lee"));
			name.setFontSize(24);
			name.setUnused(false);
			name.updateInstructionalText(false);
		}
	}

	<T extends JComponent> T show(Supplier<T> panel) throws Exception {
		// Built on the event thread in a modeless dialog owned by the frame, so setVisible returns
		// and the panel is passed out through the array.
		Object[] made = new Object[1];
		SwingUtilities.invokeAndWait(() -> {
			JDialog d = new JDialog(frame);
			d.add((Component) (made[0] = panel.get()));
			d.pack();
			d.setVisible(true);
		});
		return (T) made[0];
	}

	static void click(AbstractButton b, File answer) throws Exception {
		SwingUtilities.invokeLater(b::doClick);
		DialogDriver.save(answer);
		SwingUtilities.invokeAndWait(() -> {});
	}

	static int names(BufferedImage img, int x, int y) {
		int dark = 0;
		// Scans a 100x50 band from x+50, y+10 for pixels with alpha above 128 and blue below 100;
		// white or transparent background counts 0, so 0 means no name and over 20 means one was
		// drawn.
		for (int i = x + 50; i < x + 150; i++)
			for (int j = y + 10; j < y + 60; j++)
				dark += (img.getRGB(i, j) >>> 24) > 128 && (img.getRGB(i, j) & 0xff) < 100 ? 1 : 0;
		return dark;
	}

	static void ink(BufferedImage img, int x, int y, Color c) {
		Color p = new Color(img.getRGB(x, y));
		// A summed channel difference under 90 tolerates compression and smoothing.
		assertTrue(Math.abs(p.getRed() - c.getRed()) + Math.abs(p.getGreen() - c.getGreen())
				+ Math.abs(p.getBlue() - c.getBlue()) < 90, p + " at " + x + "," + y);
	}

	@Test
	void exportOptionsWriteSitePdfAndFlash() throws Exception {
		open(3);
		PixieExportOptions o = show(() -> new PixieExportOptions(frame));
		o.hideNameCheckBox.setSelected(true);
		File site = new File(tmp, "site");
		click(o.exportHTML, site);
		for (int i = 1; i <= 3; i++) {
			String html = Files.readString(new File(site, "page" + i + ".html").toPath());
			assertTrue(html.contains("src=\"page" + i + ".png\""));
			// Each page links only its neighbors: page 1 has no previous link, page 3 no next.
			assertEquals(i > 1, html.contains("href=\"page" + (i - 1) + ".html\""));
			assertEquals(i < 3, html.contains("href=\"page" + (i + 1) + ".html\""));
			BufferedImage png = ImageIO.read(new File(site, "page" + i + ".png"));
			assertEquals(0, names(png, 0, 0));
			ink(png, 100, 110, INK[i - 1]);
		}
		assertTrue(Files.readString(new File(site, "index.html").toPath()).contains("href=\"page1.html\""));

		o.hideNameCheckBox.setSelected(false);
		click(o.exportPDF, new File(tmp, "book"));
		try (PDDocument pdf = Loader.loadPDF(new File(tmp, "book.pdf"))) {
			assertEquals(3, pdf.getNumberOfPages());
			assertEquals(200, pdf.getPage(2).getMediaBox().getWidth(), 0.1);
			// renderImage at its default scale draws one pixel per PDF point, so the 200-point
			// page uses the same coordinates as the canvas.
			BufferedImage p2 = new PDFRenderer(pdf).renderImage(1);
			assertTrue(names(p2, 0, 0) > 20);
			ink(p2, 100, 110, INK[1]);
		}
		SwingUtilities.invokeLater(o.exportPDF::doClick);
		// The chosen path lies under book.pdf, a plain file, so nothing can be written there and
		// the test dismisses the OK dialog that follows.
		DialogDriver.save(new File(new File(tmp, "book.pdf"), "x"));
		DialogDriver.press(Strings.Get("OK"));

		click(o.exportFlash, new File(tmp, "flash"));
		byte[] swf = Files.readAllBytes(new File(tmp, "flash/slideshow.swf").toPath());
		// SWF files start with a one-letter compression mark followed by "WS".
		assertTrue(swf.length > 1000 && swf[1] == 'W' && swf[2] == 'S');
		assertTrue(Files.readString(new File(tmp, "flash/index.html").toPath()).contains("data=\"slideshow.swf\""));
	}

	@Test
	void moreExportOptionsWritesAMovie() throws Exception {
		open(2);
		PixieExportOptions o = show(() -> new PixieExportOptions(frame));
		o.hideNameCheckBox.setSelected(true);
		DialogDriver.press(Strings.Get("More"));
		SwingUtilities.invokeLater(o.moreExportOptions::doClick);
		PixieExportDocDialog d = DialogDriver.find(PixieExportDocDialog.class, w -> true);
		assertNotNull(d);
		assertFalse(o.isShowing());
		// The dialog's fields are found by position, combo box at 1 and spinners at 3 and 5, so
		// reordering its layout breaks this test.
		JPanel p = (JPanel) d.getContentPane();
		SwingUtilities.invokeAndWait(() -> {
			((JComboBox<?>) p.getComponent(1)).setSelectedItem("GIF");
			((JSpinner) p.getComponent(3)).setValue(400);
			((JSpinner) p.getComponent(5)).setValue(300);
		});
		DialogDriver.press(Strings.Get("AnimationExport.Export"));
		File gif = new File(tmp, "show.gif");
		DialogDriver.save(gif);
		DialogDriver.press(Strings.Get("OK"));
		BufferedImage first = ImageIO.read(gif);
		assertEquals(new Dimension(400, 300), new Dimension(first.getWidth(), first.getHeight()));
		assertEquals(0, names(first, 100, 20));
		// 400x300 doubles the 200x150 page, so (200,220) is the doubled (100,110) in the red lower
		// half.
		ink(first, 200, 220, INK[0]);
	}

	@Test
	void aMovieExportCancelledInTheWindowStopsWithNoFinishedMessage() throws Exception {
		open(2);
		// 600 s slides make the export long enough to be cancelled midway.
		SlideShowEditor.getSlideShowSettings(frame.getDocumentEditor()).setDefaultSlideDurationInSecs(600);
		File movie = new File(tmp, "long.mov");
		click(show(() -> new PixieExportOptions(frame)).exportMovie, movie);
		java.util.function.Predicate<JButton> cancel = b -> Strings.Get("Cancel").equals(b.getText());
		JButton c = null;
		// The progress Cancel button appears inside the frame and is polled for up to 10 s.
		for (int t = 0; c == null && t < 100; t++, Thread.sleep(100))
			c = DialogDriver.find(frame, JButton.class, cancel);
		SwingUtilities.invokeAndWait(c::doClick);
		// Waits up to 20 s for any thread named export-thread to end before checking that no
		// message, file or Cancel button is left.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().equals("export-thread"))
				t.join(20000);
		SwingUtilities.invokeAndWait(() -> {});
		assertFalse(MessageDialog.isMessageShowing());
		assertFalse(movie.exists());
		assertNull(DialogDriver.find(frame, JButton.class, cancel));
	}

	@Test
	void withoutAPngWriterThereIsNoMovieExport() throws Exception {
		open(1);
		IIORegistry r = IIORegistry.getDefaultInstance();
		List<Object> png = new ArrayList<>();
		ImageIO.getImageWritersByFormatName("png").forEachRemaining(w -> png.add(w.getOriginatingProvider()));
		// Removes every PNG writer from the JVM-wide default registry; the finally block registers
		// them again so later tests still have them.
		png.forEach(r::deregisterServiceProvider);
		try {
			assertFalse(Pixie.isQTExportEnabled());
			PixieExportOptions o = new PixieExportOptions(frame);
			assertArrayEquals(new AbstractButton[][] { {}, { o.exportFlash, o.exportPDF, o.exportHTML } }, o.getActionButtons());
			SlideShowAnimation a = new SlideShowAnimation(new Dimension(200, 150),
					frame.getCanvases(), SlideShowEditor.getSlideShowSettings(frame.getDocumentEditor()), null, false);
			List<String> shown = new ArrayList<>();
			// The predicate records each button's text and returns false, so find walks the whole
			// dialog and the list holds every button in traversal order.
			DialogDriver.find(new SimpleAnimationExportDialog(frame, a), AbstractButton.class,
					b -> !shown.add(b.getText()));
			assertEquals(List.of(Strings.Get("AnimationExport.WebFlash"), Strings.Get("AnimationExport.PresentationFlash"),
					Strings.Get("AnimationExport.Gif"), Strings.Get("ExpertSettings"), Strings.Get("AnimationExport.Cancel")), shown);
		} finally {
			png.forEach(r::registerServiceProvider);
		}
	}

	@Test
	void imageOptionsWriteEachLayout() throws Exception {
		open(1);
		PixieImageOptions o = show(() -> new PixieImageOptions(frame));
		o.imageRepeatCheckBox.setSelected(true);
		o.imageFormatComboBox.setSelectedItem("PNG");
		o.imageTransparentBackground.setSelected(true);
		o.hideNames.setSelected(true);
		click(o.postCardsImage, new File(tmp, "cards"));
		BufferedImage s = ImageIO.read(new File(tmp, "cards/cards 1.png"));
		assertEquals(400, s.getWidth());
		for (int k = 0; k < 4; k++) {
			// Cell k of the 2x2 postcard sheet is at column k%2 and row k/2, so cell 3 starts at
			// (200,150).
			int x = k % 2 * 200, y = k / 2 * 150;
			assertEquals(0, names(s, x, y));
			// The upper half is fully transparent: transparent background with names hidden.
			assertEquals(0, s.getRGB(x + 100, y + 40) >>> 24);
			ink(s, x + 100, y + 110, INK[0]);
		}
		assertFalse(new File(tmp, "cards/cards 2.png").exists());

		open(3);
		o = show(() -> new PixieImageOptions(frame));
		assertFalse(o.imageRepeatCheckBox.isEnabled());
		o.imageTransparentBackground.setSelected(true);
		AbstractButton[] b = { o.fullPageImage, o.bookletImage, o.comicBook6Image, o.postCardsImage, o.tableTentImage,
				o.tradingCardsImage };
		int[][] grid = { { 1, 1 }, { 2, 1 }, { 2, 3 }, { 2, 2 }, { 1, 2 }, { 3, 3 } };
		for (int f = 0; f < 6; f++) {
			int cols = grid[f][0], rows = grid[f][1], cells = cols * rows, pages = 0, n = 1;
			click(b[f], new File(tmp, "L" + f));
			// Sheets are read until three pages are placed; the 2x1 booklet puts pages 1 and 2 on
			// sheet 1 and page 3 plus a white cell on sheet 2, so sheet 3 must not exist.
			for (; pages < 3; n++) {
				s = ImageIO.read(new File(tmp, "L" + f + "/L" + f + " " + n + ".jpg"));
				assertEquals(new Dimension(cols * 200, rows * 150), new Dimension(s.getWidth(), s.getHeight()));
				for (int k = 0; k < cells; k++, pages++) {
					int x = k % cols * 200, y = k / cols * 150;
					// The first table-tent cell is upside down: its ink is in the upper half and
					// its background below.
					boolean turned = f == 4 && k == 0;
					ink(s, x + 100, y + (turned ? 40 : 110), pages < 3 ? INK[pages] : Color.white);
					ink(s, x + 100, y + (turned ? 110 : 40), Color.white);
				}
			}
			assertFalse(new File(tmp, "L" + f + "/L" + f + " " + n + ".jpg").exists());
		}
		// The second panel left names showing, so the full-page sheet has name ink.
		assertTrue(names(ImageIO.read(new File(tmp, "L0/L0 1.jpg")), 0, 0) > 20);
	}
}
