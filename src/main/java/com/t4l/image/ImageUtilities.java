package com.t4l.image;

import com.bric.image.pixel.Scaling;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

public class ImageUtilities {
	/** Read images are scaled down to fit this. */
	public static Dimension maximumSize = new Dimension(2048, 2048);

	/** Finds the image readers on the class path; cache: let ImageIO buffer streams in temp files. */
	public static void initialize(boolean cache) {
		ImageIO.scanForPlugins();
		ImageIO.setUseCache(cache);
	}

	/** retry: on OutOfMemoryError collect garbage and try once more. */
	public static BufferedImage createBufferedImage(int w, int h, int type, boolean retry) {
		try {
			return new BufferedImage(w, h, type);
		} catch (OutOfMemoryError e) {
			if (!retry)
				throw e;
			System.gc();
			return new BufferedImage(w, h, type);
		}
	}

	/** Reads a File, URL or InputStream into an ARGB image scaled down to fit maximumSize; null when unreadable. */
	public static BufferedImage createBufferedImage(Object src) {
		try {
			BufferedImage i = src instanceof File ? ImageIO.read((File) src) : src instanceof URL ? ImageIO.read((URL) src) : ImageIO.read((InputStream) src);
			double s = Math.min(1, Math.min(maximumSize.getWidth() / i.getWidth(), maximumSize.getHeight() / i.getHeight()));
			return Scaling.scale(i, new Dimension(Math.max(1, (int) Math.round(i.getWidth() * s)), Math.max(1, (int) Math.round(i.getHeight() * s))));
		} catch (Exception e) {
			return null;
		}
	}
}
