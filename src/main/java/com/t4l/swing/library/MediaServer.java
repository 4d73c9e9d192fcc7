package com.t4l.swing.library;

import com.t4l.io.MiscIO;
import com.t4l.prefs.PreferenceManager;

/** Resources served by the media server whose address is the roaming preference "mediaServer.address". */
public class MediaServer {
	public static boolean isMediaServerResource(Object o) {
		String address = PreferenceManager.roaming.getString("mediaServer.address", "");
		return o != null && !address.isEmpty() && o.toString().startsWith(address);
	}

	/** The display name: the last path segment without its suffix, '+' and "%20" read as spaces. */
	public static String getName(String s) {
		return MiscIO.getFileNameWithoutSuffix(s.substring(s.lastIndexOf('/') + 1).replace("+", " ").replace("%20", " "));
	}
}
