package com.t4l.io.novel;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import javax.swing.*;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.bric.swing.io.IOLocation;
import com.t4l.DialogDriver;
import com.t4l.io.MiscFileDialog;
import com.t4l.prefs.PreferenceManager;
import com.t4l.util.Strings;

class NovelSavePaneUITest {
	static <T> CompletableFuture<T> ask(Supplier<T> s) {
		CompletableFuture<T> f = new CompletableFuture<>();
		SwingUtilities.invokeLater(() -> f.complete(s.get()));
		return f;
	}

	@Test
	void saveDialogsReturnTheChosenPlaceAndNullOnCancel(@TempDir File dir) throws Exception {
		DialogDriver.init();
		PreferenceManager.roaming.setString("t.save", null);
		CompletableFuture<IOLocation> f = ask(() -> NovelSavePaneUI.showDialog("t.save", null, "T", dir, "doc", "pdf", null));
		DialogDriver.save(new File(dir, "My Book"));
		assertEquals(new File(dir, "My Book.pdf").getPath(), f.get().getPath());
		f = ask(() -> NovelSavePaneUI.showFolderDialog("t.save", null, "T", dir, "site", null));
		DialogDriver.save(new File(dir, "site.v2"));
		assertEquals(new File(dir, "site.v2").getPath(), f.get().getPath());
		f = ask(() -> NovelSavePaneUI.showDialog("t.save", null, "T", dir, "doc", "pdf", null));
		DialogDriver.press(Strings.Get("Cancel"));
		assertNull(f.get());
		PreferenceManager.roaming.setString("t.save", "os");
		f = ask(() -> NovelSavePaneUI.showDialog("t.save", null, "T", dir, "doc", "pdf", null));
		DialogDriver.save(new File(dir, "b.PDF"));
		assertEquals(new File(dir, "b.PDF").getPath(), f.get().getPath());
		PreferenceManager.roaming.setString("t.save", null);
		CompletableFuture<File> g = ask(() -> MiscFileDialog.saveFolderDialog(dir, null, "T", "site"));
		DialogDriver.press(UIManager.getString("FileChooser.cancelButtonText"));
		assertNull(g.get());
	}
}
