package com.t4l.util;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;

/** The program's text, read from strings.properties; a missing key reads as the key itself. */
public class Strings {
	private static final Strings DEFAULT = new Strings("strings.properties");

	private final Properties props = new Properties();

	private Strings(String resource) {
		try (InputStream in = Strings.class.getResourceAsStream(resource)) {
			props.load(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Strings getDefaultStrings() {
		return DEFAULT;
	}

	public String get(String key) {
		return props.getProperty(key, key);
	}

	public static String Get(String key) {
		return DEFAULT.get(key);
	}

	/** The text with {0}, {1}... replaced by args (java.text.MessageFormat). */
	public static String Get(String key, String... args) {
		return args.length == 0 ? Get(key) : MessageFormat.format(Get(key), (Object[]) args);
	}
}
