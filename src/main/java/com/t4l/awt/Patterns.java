/*
 * Loads each readable image in the application folder's Patterns folder into one shared static
 * list, in sorted file-name order; initialize replaces the list's contents on each call.
 */
package com.t4l.awt;

import com.t4l.image.ImageUtilities;
import com.t4l.io.FileManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The fill patterns: the images of the application folder's "Patterns" folder. */
public class Patterns {
	public static final List<BufferedImage> patterns = new ArrayList<>();

	public static void initialize() {
		patterns.clear();
		File[] files = new File(FileManager.getApplicationFolder(), "Patterns").listFiles();
		// listFiles gives null when the folder is missing or unreadable, which leaves the list
		// empty.
		if (files == null)
			return;
		Arrays.sort(files);
		for (File f : files) {
			BufferedImage i = f.isFile() ? ImageUtilities.createBufferedImage(f) : null;
			if (i != null)
				patterns.add(i);
		}
	}
}
