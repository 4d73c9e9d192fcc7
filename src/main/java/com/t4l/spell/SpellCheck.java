/*
 * Builds one set of lowercase words from every .txt list in the Dictionaries folder of the
 * application folder. initialize clears the set before reading, so calling it again reloads the
 * lists instead of adding to them.
 */
package com.t4l.spell;

import com.t4l.io.FileManager;
import com.t4l.io.SuffixFileFilter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

/** The words of the word lists (*.txt, a word a line) of the "Dictionaries" content folder. */
public class SpellCheck {
	public static boolean INLINE_SPELLCHECK_DEFAULT_ENABLED = true;
	static final Set<String> words = new HashSet<>();

	public static void initialize() {
		words.clear();
		File[] files = new File(FileManager.getApplicationFolder(), "Dictionaries").listFiles(new SuffixFileFilter("txt"));
		// listFiles returns null when the folder is missing or unreadable, and the set is then
		// left empty.
		for (File f : files == null ? new File[0] : files) {
			try {
				for (String s : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
					// Blank lines are skipped, and each word is trimmed and lowercased, so the
					// same word in several lists is kept once.
					if (!s.isBlank())
						words.add(s.trim().toLowerCase());
				}
			} catch (IOException e) {
			}
		}
	}
}
