package com.t4l.export;

import com.t4l.doc.swing.DocumentEditor;
import com.t4l.io.novel.NovelSavePaneUI;
import com.t4l.util.Strings;
import com.t4l.visual.Pixie3Document;
import com.t4l.visual.VisualCanvas;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * Asks for a folder and saves the document's pages there as images, one or several pages a sheet:
 * "name 1.jpg", "name 2.jpg"... Cells are page-sized.
 */
public class ImageSaveLocationPane extends JComponent {
	/** Sheet layouts: columns and rows of pages. */
	public enum Format {
		NORMAL(1, 1), BOOKLET(2, 1), COMICBOOK6(2, 3), POSTCARD(2, 2), TABLETENT(1, 2), TRADINGCARDS(3, 3);

		final int cols;
		final int rows;

		Format(int cols, int rows) {
			this.cols = cols;
			this.rows = rows;
		}
	}

	final JFrame frame;
	final DocumentEditor editor;
	Format format = Format.NORMAL;
	int pageIndex = -1;
	boolean hideNames;
	boolean transparent;
	String suffix = "JPG";

	public ImageSaveLocationPane(JFrame frame, DocumentEditor editor) {
		this.frame = frame;
		this.editor = editor;
		setUI(new NovelSavePaneUI());
	}

	public void setFormat(Format f) {
		format = f;
	}

	/** That page in every cell; -1 = all pages in order. */
	public void setSelectedPageIndex(int i) {
		pageIndex = i;
	}

	public void setHideNames(boolean b) {
		hideNames = b;
	}

	/** Leaves the page fill out (PNG only). */
	public void setTransparent(boolean b) {
		transparent = b;
	}

	/** "JPG" or "PNG". */
	public void setSuffix(String s) {
		suffix = s;
	}

	/** Asks for the folder (the pane's name field names it and the images), then writes the sheets. */
	public void showDialog(String prefKey) {
		Pixie3Document doc = editor.getDocument();
		((NovelSavePaneUI) getUI()).setFileName(doc.getName());
		File dir = NovelSavePaneUI.showPaneDialog(prefKey, frame, Strings.Get("PixieExportDialog.fileDialogTitle"), this);
		if (dir == null)
			return;
		try {
			write(doc.getPixiePages(), dir, dir.getName());
		} catch (Exception e) {
			SitePublisher.showError(frame, e);
		}
	}

	void write(VisualCanvas[] pages, File dir, String name) throws IOException {
		dir.mkdirs();
		boolean png = suffix.equalsIgnoreCase("PNG");
		boolean clear = png && transparent;
		int cols = format.cols;
		int rows = format.rows;
		int cells = cols * rows;
		int cw = pages[0].getWidth();
		int ch = pages[0].getHeight();
		int count = pageIndex < 0 ? pages.length : cells;
		ExportableFilter filter = hideNames ? new HideStudentNameFilter() : null;
		for (int s = 0; s * cells < count; s++) {
			BufferedImage sheet = new BufferedImage(cols * cw, rows * ch,
					clear ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
			Graphics2D g = sheet.createGraphics();
			if (!clear) {
				g.setColor(Color.white);
				g.fillRect(0, 0, sheet.getWidth(), sheet.getHeight());
			}
			for (int k = 0; k < cells && s * cells + k < count; k++) {
				VisualCanvas page = pages[pageIndex < 0 ? s * cells + k : pageIndex];
				int x = k % cols * cw;
				int y = k / cols * ch;
				// a table tent's top half is upside down
				double turn = format == Format.TABLETENT && k == 0 ? Math.PI : 0;
				g.rotate(turn, x + cw / 2.0, y + ch / 2.0);
				g.drawImage(page.createImage(cw, ch, filter, clear), x, y, null);
				g.rotate(-turn, x + cw / 2.0, y + ch / 2.0);
			}
			g.dispose();
			ImageIO.write(sheet, png ? "png" : "jpg", new File(dir, name + " " + (s + 1) + "." + suffix.toLowerCase()));
		}
	}
}
