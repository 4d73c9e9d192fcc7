package com.t4l.util;

import com.t4l.io.FileManager;
import com.t4l.prefs.PreferenceManager;

import java.io.File;
import java.util.Properties;

/** An administrator's policy.pref in the application folder overrides the roaming preferences. */
public class GroupPolicy {
	public static void profile() {
		File f = new File(FileManager.getApplicationFolder(), "policy.pref");
		if (!f.exists())
			return;
		Properties p = PreferenceManager.read(f);
		for (String k : p.stringPropertyNames())
			PreferenceManager.roaming.setString(k, p.getProperty(k));
	}
}
