/*
 * Loads images and icons stored beside this class, and builds file filters for two document
 * suffixes.
 */
package com.t4l;

import com.t4l.io.SuffixFileFilter;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/** The anchor of the resources under com/t4l/. */
public class Tech4Learning {
	/** Null when the image can't be read. */
	public static BufferedImage getImage(String path) {
		try {
			// The path resolves relative to this class's package unless it starts with a slash; a
			// missing resource makes ImageIO.read throw, and that is caught here.
			return ImageIO.read(Tech4Learning.class.getResource(path));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static ImageIcon getIcon(String path) {
		return new ImageIcon(Tech4Learning.class.getResource(path));
	}

	public static SuffixFileFilter getWixieFileFilter() {
		return new SuffixFileFilter("wxp");
	}

	public static SuffixFileFilter getPixieMobileFileFilter() {
		return new SuffixFileFilter("pxm");
	}
}
