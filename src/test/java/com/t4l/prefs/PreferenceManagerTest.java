package com.t4l.prefs;

import static com.t4l.prefs.PreferenceManager.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import com.t4l.DialogDriver;
import com.t4l.io.FileManager;

class PreferenceManagerTest {
	static PreferenceManager store(String... kv) {
		Properties p = new Properties();
		for (int i = 0; i < kv.length; i += 2)
			p.setProperty(kv[i], kv[i + 1]);
		return new PreferenceManager("t", p);
	}

	@Test
	void readsFallBackToBackupsInOrder() {
		PreferenceManager p = store("bad", "x");
		p.addBackup(store("k", "first", "n", " 7 ", "b", "true"));
		p.addBackup(store("k", "second", "only", "2"));
		assertEquals("first", p.getString("k", null));
		assertEquals("2", p.getString("only", null));
		assertEquals("d", p.getString("none", "d"));
		assertEquals(7, p.getInt("n", 0));
		assertEquals(3, p.getInt("bad", 3));
		assertTrue(p.getBoolean("b", false));
		p.setString("k", "own");
		assertEquals("own", p.getString("k", null));
		p.setString("k", null);
		assertEquals("first", p.getString("k", null));
	}

	@Test
	void roamingKeepsItsFileOverMachineDefaultsAndTakesSavedBackups() throws Exception {
		DialogDriver.init();
		PreferenceManager saved = roaming;
		File dir = FileManager.getApplicationFolder();
		new File(dir, "t.pref").delete();
		Files.writeString(new File(dir, "s.cfg").toPath(), "a=sys\nb=sys\n");
		try {
			initialize("t.pref", "s.cfg");
			assertEquals("sys", roaming.getString("a", null));
			roaming.setString("a", "user");
			PreferenceManager dialog = store("b", "dialog");
			dialog.addBackup(roaming);
			assertEquals("user", dialog.getString("a", null));
			dialog.saveToBackups();
			initialize("t.pref", "s.cfg");
			assertEquals("user", roaming.getString("a", null));
			assertEquals("dialog", roaming.getString("b", null));
		} finally {
			roaming = saved;
		}
	}
}
