package com.t4l.swing.library;

/** The preference keys that switch the photo and music libraries on. */
public class LibraryPanel {
	public static final String KEY_IPHOTO = "library.iphoto";
	public static final String KEY_ITUNES = "library.itunes";
}
