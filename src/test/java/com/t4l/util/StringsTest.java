package com.t4l.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;

import org.junit.jupiter.api.Test;

import com.t4l.i18n.LocalizedString;

class StringsTest {
	@Test
	void everyKeyTheCodeUsesIsInTheStringsFile() throws Exception {
		Properties p = new Properties();
		try (InputStream in = Strings.class.getResourceAsStream("strings.properties")) {
			p.load(in);
		}
		Pattern key = Pattern.compile("(?:Strings\\.Get|Localized\\w+|Basic)\\(\\s*(?:Strings\\.getDefaultStrings\\(\\),\\s*)?\"([^\"]+)\""
				+ "|ToolbarButton\\((?:\"[^\"]*\"|[\\w.]+),\\s*\"([^\"]+)\"");
		List<String> missing = new ArrayList<>();
		int n = 0;
		for (Path f : (Iterable<Path>) Files.walk(Path.of("src/main/java"))::iterator)
			if (f.toString().endsWith(".java"))
				for (Matcher m = key.matcher(Files.readString(f)); m.find(); n++) {
					String k = m.group(1) != null ? m.group(1) : m.group(2);
					if (!p.containsKey(k))
						missing.add(f.getFileName() + ": " + k);
				}
		assertTrue(n > 100);
		assertEquals(List.of(), missing);
	}

	@Test
	void formatsArgumentsAndShowsAMissingKeyAsItself() {
		assertEquals("The file a'b {c}.pxp could not be opened.", Strings.Get("OpenError", "a'b {c}.pxp"));
		assertEquals("Export a 640 x 480 MP4 movie", new LocalizedString.Basic("PixieProjectMenu.exportGenericMovieTip",
				new String[] { "640", "480", "MP4" }).getLocalizedText());
		assertEquals("Don't show this again", new LocalizedString.Basic("DontShowAgain").getLocalizedText());
		assertEquals("no.such.key", Strings.Get("no.such.key"));
		assertEquals("no.such.key", Strings.Get("no.such.key", "x"));
	}
}
