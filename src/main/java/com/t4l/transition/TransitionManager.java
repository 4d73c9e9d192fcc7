package com.t4l.transition;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class TransitionManager {
	/** The transitions named in older documents. */
	public static class Legacy {
		static final Transition[] ALL = { new Fade(), new Wipe() };

		/** null for unknown names. */
		public static Transition getTransitionByName(String name) {
			for (Transition t : ALL) {
				if (t.getName().equalsIgnoreCase(name))
					return t;
			}
			return null;
		}
	}

	/** The next frame fades in over the last. */
	static class Fade implements Transition {
		public String getName() {
			return "fade";
		}

		public void paint(Graphics2D g, BufferedImage from, BufferedImage to, float p) {
			Graphics2D g2 = (Graphics2D) g.create();
			g2.drawImage(from, 0, 0, null);
			g2.setComposite(AlphaComposite.SrcOver.derive(p));
			g2.drawImage(to, 0, 0, null);
			g2.dispose();
		}
	}

	/** The next frame is uncovered from left to right. */
	static class Wipe implements Transition {
		public String getName() {
			return "wipe";
		}

		public void paint(Graphics2D g, BufferedImage from, BufferedImage to, float p) {
			int w = Math.round(to.getWidth() * p);
			int h = to.getHeight();
			g.drawImage(from, 0, 0, null);
			g.drawImage(to, 0, 0, w, h, 0, 0, w, h, null);
		}
	}
}
