package com.t4l.io;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The playlist names of the user's music library (its library XML property list). */
public class ITunesUtilities {
	public static final List<String> playlistNames = new ArrayList<>();

	static File library() {
		return new File(System.getProperty("user.home"), "Music/iTunes/iTunes Music Library.xml");
	}

	public static boolean isITunesAvailable() {
		return library().exists();
	}

	/** Reads the playlist names, again when reload is true. */
	public static void initialize(boolean reload) {
		if (reload || playlistNames.isEmpty())
			IPhotoUtilities.read(library(), "Name", "Playlists", playlistNames);
	}
}
