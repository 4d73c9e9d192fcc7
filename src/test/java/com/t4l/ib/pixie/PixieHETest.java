/*
 * Starts the home edition on the bundled two-page sample project, passes its registration prompt,
 * and checks its window title, its single row of export buttons and an image export.
 */
package com.t4l.ib.pixie;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.t4l.DialogDriver;
import com.t4l.util.Strings;

/** The home edition switches the edition for its whole JVM: surefire runs each test class in its own. */
class PixieHETest {
	@TempDir
	File tmp;

	@Test
	void startsToATitledWindowWithOneRowOfExportsAndWritesAnImagePerPage() throws Exception {
		File main = new File(PixieHETest.class.getResource("/com/t4l/wixie/sample/main.xml").toURI());
		// main runs on its own thread so that the dialogs it opens can be answered from this one.
		new Thread(() -> PixieHE.main(new String[] { main.getPath() })).start();
		DialogDriver.press(Strings.Get("PixieRegistrar.continueUnregistered"));
		DialogDriver.press(Strings.Get("OK"));
		PixieFrame f = DialogDriver.find(PixieFrame.class, w -> w.getCanvases().length == 2);
		assertEquals("Pixie Home Edition - sample", f.getTitle());
		PixieTest.choose(f, "PixieFrame.export");
		PixieExportOptions o = DialogDriver.find(PixieExportOptions.class, p -> true);
		assertArrayEquals(new AbstractButton[][] { { o.exportMovie, o.exportHTML, o.exportImage } }, o.getActionButtons());
		assertTrue(o.isAncestorOf(o.exportImage));
		// The hide-names option is not part of this edition's panel.
		assertFalse(o.isAncestorOf(o.hideNameCheckBox));
		PixieExportTest.click(o.exportImage, new File(tmp, "pages"));
		// One JPEG per page: pages 1 and 2 exist, a third does not.
		assertTrue(new File(tmp, "pages/pages 2.jpg").exists());
		assertFalse(new File(tmp, "pages/pages 3.jpg").exists());
	}
}
