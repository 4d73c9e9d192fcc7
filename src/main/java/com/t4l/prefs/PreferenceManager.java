package com.t4l.prefs;

import com.t4l.error.ErrorManager;
import com.t4l.io.FileManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * A store of string preferences. Reads fall back to the backups in the order they were added.
 * Only roaming has a file, which every setString saves.
 */
public class PreferenceManager {
	public static PreferenceManager roaming;

	final String title;
	final Properties props;
	File file;
	final List<PreferenceManager> backups = new ArrayList<>();

	public PreferenceManager(String title, Properties props) {
		this.title = title;
		this.props = props;
	}

	/** Loads roaming from userFile in the application folder; systemFile there, if any, supplies defaults. */
	public static void initialize(String userFile, String systemFile) {
		File dir = FileManager.getApplicationFolder();
		roaming = new PreferenceManager(userFile, read(new File(dir, userFile)));
		roaming.file = new File(dir, userFile);
		File sys = new File(dir, systemFile);
		if (sys.exists())
			roaming.addBackup(new PreferenceManager(systemFile, read(sys)));
	}

	/** The properties in f; empty when it can't be read. */
	public static Properties read(File f) {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(f)) {
			p.load(in);
		} catch (IOException e) {
		}
		return p;
	}

	public void addBackup(PreferenceManager p) {
		backups.add(p);
	}

	public String getString(String key, String def) {
		String v = props.getProperty(key);
		for (int i = 0; v == null && i < backups.size(); i++)
			v = backups.get(i).getString(key, null);
		return v == null ? def : v;
	}

	public boolean getBoolean(String key, boolean def) {
		String v = getString(key, null);
		return v == null ? def : Boolean.parseBoolean(v.trim());
	}

	public int getInt(String key, int def) {
		try {
			return Integer.parseInt(getString(key, "").trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** A null value removes the key. */
	public void setString(String key, String value) {
		if (value == null)
			props.remove(key);
		else
			props.setProperty(key, value);
		save();
	}

	/** Copies this store's values into each backup. */
	public void saveToBackups() {
		for (PreferenceManager b : backups) {
			b.props.putAll(props);
			b.save();
		}
	}

	void save() {
		if (file == null)
			return;
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			props.store(out, title);
		} catch (IOException e) {
			ErrorManager.println(e);
		}
	}
}
