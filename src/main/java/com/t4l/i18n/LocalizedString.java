/*
 * A source of display text. Basic looks its key up anew with its arguments on every call, and
 * toString gives the same text.
 */
package com.t4l.i18n;

import com.t4l.util.Strings;

public interface LocalizedString {
	String getLocalizedText();

	/** The text of a strings key, with MessageFormat arguments. */
	class Basic implements LocalizedString {
		final String key;
		final String[] args;

		public Basic(String key) {
			// An empty array, not null, for a key with no arguments.
			this(key, new String[0]);
		}

		public Basic(String key, String[] args) {
			this.key = key;
			this.args = args;
		}

		public String getLocalizedText() {
			return Strings.Get(key, args);
		}

		public String toString() {
			return getLocalizedText();
		}
	}
}
