package com.t4l.visual;

import com.bric.image.pixel.Scaling;
import com.t4l.awt.CanTransform;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/** A bitmap member. On screen it draws a cached preview no larger than MAX_DIMENSION. */
public class VisualImage extends VisualMember implements CanTransform {
	public static Dimension MAX_DIMENSION = new Dimension(2048, 2048);
	public static boolean RESIZE_IMAGES_FOR_SELECTION = true;
	BufferedImage image;
	BufferedImage preview;

	public VisualImage(BufferedImage i) {
		this(i, false);
	}

	/** A JPEG image is marked to be encoded as JPEG again. */
	public VisualImage(BufferedImage i, boolean isJPEG) {
		image = i;
		if (i != null)
			frame.setRect(0, 0, i.getWidth(), i.getHeight());
		if (isJPEG)
			setTransientValue("encodeImageAsJPEG", Boolean.TRUE);
	}

	public BufferedImage getBufferedImage() {
		return image;
	}

	/** Replaces the pixels (dropping the JPEG mark); the frame stays. */
	public void setBufferedImage(BufferedImage i) {
		image = i;
		preview = null;
		setValue("encodeImageAsJPEG", null);
	}

	/** Drops the screen preview; now: makes it at once, else on the next screen drawing. */
	public void resampleCachedPreview(boolean now) {
		preview = null;
		if (now)
			getPreview();
	}

	BufferedImage getPreview() {
		if (preview == null && image != null) {
			double s = Math.min(1, Math.min(MAX_DIMENSION.getWidth() / image.getWidth(), MAX_DIMENSION.getHeight() / image.getHeight()));
			preview = s == 1 ? image : Scaling.scale(image, new Dimension((int) Math.ceil(image.getWidth() * s), (int) Math.ceil(image.getHeight() * s)));
		}
		return preview;
	}

	void paintContent(Graphics2D g, boolean hints) {
		g.transform(tx);
		Rectangle2D.Double f = frame;
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(hints ? getPreview() : image, (int) Math.round(f.x), (int) Math.round(f.y), (int) Math.round(f.width), (int) Math.round(f.height), null);
	}
}
