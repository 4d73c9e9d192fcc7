package com.t4l.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.net.URL;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.t4l.Tech4Learning;
import com.t4l.swing.TaskDescription;

class MiscIOTest {
	@Test
	void suffixAndFileTypeRules(@TempDir File dir) throws Exception {
		assertEquals("png", MiscIO.getSuffix("A.Tar.PNG", true));
		assertEquals("PNG", MiscIO.getSuffix("A.PNG", false));
		assertEquals("", MiscIO.getSuffix("my.dir/noext", true));
		assertEquals("", MiscIO.getSuffix(new File("noext")));
		assertEquals("a.tar", MiscIO.getFileNameWithoutSuffix("a.tar.gz"));
		assertEquals("noext", MiscIO.getFileNameWithoutSuffix("noext"));
		assertEquals("wxp", MiscIO.getFileType(new URL("http://h/x.y/p.WXP?q=a.b"), true));
		SuffixFileFilter f = Tech4Learning.getWixieFileFilter();
		assertTrue(f.accept(new File("p.WXP")));
		assertFalse(f.accept(new File("wxp")));
		assertFalse(f.accept(new File("p.wxp.zip")));
		assertEquals(new File(dir, "x.pdf"), FileManager.createTempFile(0, dir, "x", "pdf", false));
		assertEquals(new File(dir, "x-1.pdf"), FileManager.createTempFile(0, dir, "x", ".pdf", false));
	}

	@Test
	void downloadStopsOnceTheBoundTaskIsCancelled(@TempDir File dir) throws Exception {
		File src = new File(dir, "src"), dest = new File(dir, "dest");
		Files.write(src.toPath(), new byte[20000]);
		TaskDescription job = new TaskDescription(), task = new TaskDescription();
		task.bind(job);
		MiscIO.downloadURL(src.toURI().toURL(), dest, task);
		assertEquals(20000, dest.length());
		job.cancel();
		assertTrue(task.isCancelled());
		assertThrows(IOException.class, () -> MiscIO.downloadURL(src.toURI().toURL(), dest, task));
		assertFalse(dest.exists());
	}
}
