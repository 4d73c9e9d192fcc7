package com.t4l.doc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.concurrent.*;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.t4l.Application;
import com.t4l.io.SessionManager;

class JVMConsolidatorTest {
	static final BlockingQueue<File[]> opened = new LinkedBlockingQueue<>();

	public static class Opened {
		public Opened(File[] files) {
			opened.add(files);
		}
	}

	/** The second start. */
	public static void main(String[] args) {
		SessionManager.initialize("ConsolidatorTest", 1f, true);
		System.exit(JVMConsolidator.initialize(Opened.class, args) ? 1 : 0);
	}

	@Test
	void secondStartHandsItsFilesToTheFirst(@TempDir File dir) throws Exception {
		Object app = Application.runtimeInstance;
		Application.runtimeInstance = null;
		try {
			SessionManager.initialize("ConsolidatorTest", 1f, true);
			OpenDocumentManager.addDocumentOpener(null, Opened.class);
			assertTrue(JVMConsolidator.initialize(Opened.class, new String[0]));
			Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
					System.getProperty("java.class.path"), "-Duser.home=" + System.getProperty("user.home"),
					getClass().getName(), "-debug", "a b.pxp", "/tmp/x.wxp").directory(dir).inheritIO().start();
			assertEquals(0, p.waitFor());
			assertArrayEquals(new File[] { new File(dir.getCanonicalFile(), "a b.pxp"), new File("/tmp/x.wxp") },
					opened.poll(10, TimeUnit.SECONDS));
		} finally {
			Application.runtimeInstance = app;
		}
	}
}
