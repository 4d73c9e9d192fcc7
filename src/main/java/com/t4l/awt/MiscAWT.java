/*
 * Swing helpers that run work on the event thread, make greyed icons, derive and apply panel
 * background tints, and map gradient paints through a transform.
 */
package com.t4l.awt;

import com.sun.glf.goodies.GradientPaintExt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.lang.reflect.InvocationTargetException;

import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLEditorKit;

public class MiscAWT {
	/** Runs r on the event thread; when waiting, a RuntimeException r throws is rethrown here. */
	public static void runInEventDispatchThread(boolean wait, Runnable r) {
		// On the event thread r runs at once, even when not waiting, because invokeAndWait cannot
		// be called from that thread.
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else if (!wait) {
			SwingUtilities.invokeLater(r);
		} else {
			try {
				SwingUtilities.invokeAndWait(r);
			} catch (Exception e) {
				// The invocation wrapper is unwrapped so callers see r's own exception; an
				// interrupt or checked cause is wrapped in a RuntimeException.
				Throwable t = e instanceof InvocationTargetException ? e.getCause() : e;
				throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
			}
		}
	}

	public static Icon getDisabledIcon(ImageIcon icon) {
		return new ImageIcon(GrayFilter.createDisabledImage(icon.getImage()));
	}

	public static Color getDarkenedBackgroundColor() {
		Color c = new JPanel().getBackground();
		// Each channel is cut to 90%, rounding down; e.g. 238 becomes 214.
		return new Color(c.getRed() * 9 / 10, c.getGreen() * 9 / 10, c.getBlue() * 9 / 10);
	}

	public static void tintPanel(JPanel p, Color c) {
		p.setBackground(c);
		// Recurses only into nested panels; other components keep their own background.
		for (Component k : p.getComponents()) {
			if (k instanceof JPanel)
				tintPanel((JPanel) k, c);
		}
	}

	public static HTMLEditorKit getHTMLEditorKit() {
		return new HTMLEditorKit();
	}

	/** Maps a gradient's end points through t; other paints are returned as they are. */
	public static Paint transform(Paint p, AffineTransform t) {
		if (p instanceof GradientPaintExt) {
			GradientPaintExt g = (GradientPaintExt) p;
			return new GradientPaintExt(t.transform(g.getStart(), null), t.transform(g.getEnd(), null), g.getColor1(), g.getColor2());
		}
		return p;
	}
}
