package com.t4l.io;

import java.io.File;
import java.io.FileFilter;

/** Accepts files whose suffix is one of the given ones, in any case. */
public class SuffixFileFilter implements FileFilter {
	private final String[] suffixes;

	public SuffixFileFilter(String... suffixes) {
		this.suffixes = suffixes;
	}

	public boolean accept(File f) {
		return acceptsExtension(MiscIO.getSuffix(f));
	}

	public boolean acceptsExtension(String ext) {
		for (String s : suffixes) {
			if (s.equalsIgnoreCase(ext))
				return true;
		}
		return false;
	}
}
