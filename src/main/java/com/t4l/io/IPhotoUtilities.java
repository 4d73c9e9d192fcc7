package com.t4l.io;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The album names of the user's photo library (its AlbumData.xml property list). */
public class IPhotoUtilities {
	public static final List<String> albumNames = new ArrayList<>();

	static File library() {
		return new File(System.getProperty("user.home"), "Pictures/iPhoto Library/AlbumData.xml");
	}

	public static boolean isIPhotoAvailable() {
		return library().exists();
	}

	/** Reads the album names, again when reload is true. */
	public static void initialize(boolean reload) {
		if (reload || albumNames.isEmpty())
			read(library(), "AlbumName", null, albumNames);
	}

	/** Collects the string values of key, in the part of the plist after the key named after. */
	static void read(File f, String key, String after, List<String> names) {
		names.clear();
		try {
			String s = new String(Files.readAllBytes(f.toPath()), "UTF-8");
			if (after != null)
				s = s.substring(Math.max(0, s.indexOf("<key>" + after + "</key>")));
			Matcher m = Pattern.compile("<key>" + key + "</key>\\s*<string>([^<]*)</string>").matcher(s);
			while (m.find())
				names.add(m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
