package com.t4l.io.location;

import java.io.File;

import com.bric.swing.io.IOLocation;

/** A plain file as a place to write to. */
public class FileLocation implements IOLocation {
	private final File file;

	public FileLocation(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	public String getPath() {
		return file.getAbsolutePath();
	}

	public Group getGroup() {
		return null;
	}

	public String toString() {
		return getPath();
	}
}
