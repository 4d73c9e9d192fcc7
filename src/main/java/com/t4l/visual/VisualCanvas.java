package com.t4l.visual;

import com.t4l.export.ExportableFilter;
import com.t4l.tree.DocumentNode;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/** A page: a fill and members drawn in order. */
public class VisualCanvas extends VisualComponent {
	public static int defaultThumbnailMaxWidth = 120;
	public static int defaultThumbnailMaxHeight = 90;
	final Paint fill;
	final int width;
	final int height;

	public VisualCanvas(Paint fill, int w, int h) {
		this.fill = fill;
		width = w;
		height = h;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void insert(DocumentNode n, int i) {
		insert((VisualMember) n, i, true);
	}

	/** filter: run the deprecation filters on m. */
	public void add(VisualMember m, boolean filter) {
		insert(m, getChildCount(), filter);
	}

	public void insert(VisualMember m, int i, boolean filter) {
		super.insert(m, i);
		if (filter)
			VisualMember.filter(m);
	}

	/** Export drawing of the page at its own size: no hint text; fill left out when transparent; filter may be null. */
	public void paint(Graphics2D g, ExportableFilter filter, boolean transparent) {
		paint(g, filter, transparent, false);
	}

	/** hints: screen drawing, showing the hint text of unused text boxes. */
	public void paint(Graphics2D g0, ExportableFilter filter, boolean transparent, boolean hints) {
		Graphics2D g = (Graphics2D) g0.create();
		g.clipRect(0, 0, width, height);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		if (!transparent) {
			g.setPaint(fill);
			g.fillRect(0, 0, width, height);
		}
		for (DocumentNode n : children) {
			if (filter == null || filter.isExportable((VisualMember) n))
				((VisualMember) n).paint(g, hints);
		}
		g.dispose();
	}

	/** The page scaled to w x h. */
	public BufferedImage createImage(int w, int h, ExportableFilter filter, boolean transparent) {
		BufferedImage i = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = i.createGraphics();
		g.scale(w / (double) width, h / (double) height);
		paint(g, filter, transparent);
		g.dispose();
		return i;
	}
}
