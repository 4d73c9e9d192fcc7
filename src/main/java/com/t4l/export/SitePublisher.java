/*
 * Writes pages out in three ways. One gives numbered PNG images, each with an HTML page linked to
 * its neighbours, plus an index page. Another gives a PDF with one image page per canvas, and the
 * third a slideshow movie with an index page that embeds it. Each publish method renders canvases
 * through createImage with the given filter and builds HTML with shared helpers that escape text.
 * Any Exception is caught and reported in an error dialog; files written before the failure stay.
 */
package com.t4l.export;

import com.bric.swing.io.IOLocation;
import com.t4l.animation.export.NewSWFAnimationExporter;
import com.t4l.error.ErrorManager;
import com.t4l.io.location.FileLocation;
import com.t4l.prefs.PreferenceManager;
import com.t4l.slideshow.SlideShowAnimation;
import com.t4l.slideshow.VisualCanvasSlideShowSettings;
import com.t4l.swing.TaskDescription;
import com.t4l.util.Strings;
import com.t4l.visual.VisualCanvas;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;

/**
 * Publishes pages as a web site, a PDF or a slideshow movie with a web page, titled with the settings' title
 * page text (else the file or folder name). The callers pass null for the first two parameters (a task and a
 * title), which are not used. Errors are shown in an error dialog.
 */
public class SitePublisher {
	/**
	 * Parent of the error dialog.
	 */
	final JFrame frame;
	/**
	 * Goes into the PDF creator field and into each HTML page's generator meta tag.
	 */
	final String appKey;

	public SitePublisher(JFrame frame, String appKey) {
		this.frame = frame;
		this.appKey = appKey;
	}

	public void publishHTMLFlattenedSlideshow(TaskDescription task, String title, VisualCanvas[] canvases,
			IOLocation folder, ExportableFilter filter, VisualCanvasSlideShowSettings settings) {
		// The IOLocation is used only for its path, taken as a local folder.
		File dir = new File(folder.getPath());
		String pageTitle = title(settings, dir);
		int n = canvases.length;
		try {
			dir.mkdirs();
			for (int i = 0; i < n; i++) {
				VisualCanvas c = canvases[i];
				int w = c.getWidth();
				int h = c.getHeight();
				// Images keep the canvas's own pixel size; with n pages, the files run from
				// page1.png and page1.html to pagen.png and pagen.html.
				ImageIO.write(c.createImage(w, h, filter, false), "png", new File(dir, "page" + (i + 1) + ".png"));
				String body = "<p><img src=\"page" + (i + 1) + ".png\" width=\"" + w + "\" height=\"" + h
						+ "\" alt=\"\"></p>\n<p>";
				// E.g. with three pages, page2.html links to page1.html and page3.html, page1 has
				// only a next link and page3 only a previous one; a single page has no links.
				if (i > 0)
					body += link("page" + i + ".html", "SitePublisher.previous") + " ";
				if (i < n - 1)
					body += link("page" + (i + 2) + ".html", "SitePublisher.next");
				writeHTML(new File(dir, "page" + (i + 1) + ".html"), pageTitle, body + "</p>");
			}
			// The heading uses the title page text itself, so it is empty when that text is null
			// or empty, even though the page title falls back to the folder name.
			writeHTML(new File(dir, "index.html"), pageTitle, "<h1>" + esc(settings.getHtmlTitlePageText()) + "</h1>\n<p>"
					+ link("page1.html", "SitePublisher.start") + "</p>");
		} catch (Exception e) {
			showError(frame, e);
		}
	}

	public void publishPDF(TaskDescription task, String title, VisualCanvas[] canvases, IOLocation file,
			ExportableFilter filter, VisualCanvasSlideShowSettings settings) {
		File dest = new File(file.getPath());
		try (PDDocument pdf = new PDDocument()) {
			// With no title page text, the PDF title is the destination file's name, suffix
			// included.
			pdf.getDocumentInformation().setTitle(title(settings, dest));
			pdf.getDocumentInformation().setCreator(appKey);
			for (int i = 0; i < canvases.length; i++) {
				int w = canvases[i].getWidth();
				int h = canvases[i].getHeight();
				// Each page's size in PDF points equals the canvas's size in pixels; e.g. a
				// 1024×768 canvas gives a page of about 14.2 × 10.7 inches at 72 points an inch.
				PDPage page = new PDPage(new PDRectangle(w, h));
				pdf.addPage(page);
				try (PDPageContentStream cs = new PDPageContentStream(pdf, page)) {
					// LosslessFactory stores the pixels without JPEG loss; each content stream is
					// closed before the next page is added.
					cs.drawImage(LosslessFactory.createFromImage(pdf, canvases[i].createImage(w, h, filter, false)), 0, 0, w, h);
				}
			}
			// The file is written only after every page is built; try-with-resources closes the
			// document even when saving fails.
			pdf.save(dest);
		} catch (Exception e) {
			showError(frame, e);
		}
	}

	/** The slideshow (names hidden as the settings say) as slideshow.swf, and index.html showing it. */
	public void publishSlideshowSWF(TaskDescription task, String title, VisualCanvas[] canvases, IOLocation folder,
			VisualCanvasSlideShowSettings settings) {
		File dir = new File(folder.getPath());
		try {
			dir.mkdirs();
			// The movie size comes from the first page; an empty array throws here, and the error
			// is shown in the dialog.
			Dimension d = new Dimension(canvases[0].getWidth(), canvases[0].getHeight());
			SlideShowAnimation anim = new SlideShowAnimation(d, canvases, settings, null, false);
			new NewSWFAnimationExporter().exportMovie(anim, "", null, new FileLocation(new File(dir, "slideshow.swf")),
					PreferenceManager.roaming);
			// The same size attributes go on both the object and the embed element.
			String size = " width=\"" + d.width + "\" height=\"" + d.height + "\"";
			writeHTML(new File(dir, "index.html"), title(settings, dir),
					"<object type=\"application/x-shockwave-flash\" data=\"slideshow.swf\"" + size
							+ "><param name=\"movie\" value=\"slideshow.swf\"><embed src=\"slideshow.swf\" type=\"application/x-shockwave-flash\""
							+ size + "></object>");
		} catch (Exception e) {
			showError(frame, e);
		}
	}

	/**
	 * E.g. with no title page text, publishing to a folder named Trip titles the pages Trip.
	 */
	static String title(VisualCanvasSlideShowSettings s, File dest) {
		String title = s.getHtmlTitlePageText();
		return title == null || title.isEmpty() ? dest.getName() : title;
	}

	static void showError(JFrame frame, Exception e) {
		ErrorManager.println(e);
		// String.valueOf turns a null message into the text "null"; the dialog beeps first.
		ErrorManager.showErrorDialog(frame, Strings.Get("Export.errorText", String.valueOf(e.getLocalizedMessage())), false, true, true);
	}

	static String esc(String s) {
		// The ampersand is replaced first, so the entities added by the later replacements aren't
		// escaped again; e.g. a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String link(String href, String key) {
		// Only the link text, the localized string for key, is escaped.
		return "<a href=\"" + href + "\">" + esc(Strings.Get(key)) + "</a>";
	}

	void writeHTML(File f, String title, String body) throws IOException {
		// Files.writeString encodes in UTF-8 by default, matching the meta charset, and replaces
		// any existing file.
		Files.writeString(f.toPath(), "<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><meta name=\"generator\" content=\""
				+ esc(appKey) + "\"><title>" + esc(title) + "</title></head>\n<body>\n" + body + "\n</body></html>\n");
	}
}
