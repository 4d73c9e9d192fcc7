/*
 * Runs the whole program once for the class: start launches main on its own thread, answers the
 * registration prompt as an unregistered user and waits for the main window, which every test then
 * shares through frame(). project writes throwaway project folders, and a false return from
 * JVMConsolidator.initialize is followed by the running instance opening that project.
 */
package com.t4l.ib.pixie;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.*;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.t4l.Application;
import com.t4l.DialogDriver;
import com.t4l.doc.JVMConsolidator;
import com.t4l.util.Strings;
import com.t4l.visual.Pixie3Document;
import com.t4l.visual.VisualCanvas;

class PixieTest {
	@TempDir
	static File dir;
	static Pixie3Document first;

	static PixieFrame frame() {
		Application app = (Application) Application.runtimeInstance;
		// Null until the program has set up its application instance.
		return app == null ? null : (PixieFrame) app.frame;
	}

	/** A project folder of pages 640 wide; returns its main.xml. */
	static File project(String name, int pages) throws Exception {
		File p = new File(dir, name), main = new File(p, "main.xml");
		p.mkdir();
		// A chapter node listing one child per page by id and file name; each page file is a
		// canvas node whose width property is 640.
		String xml = "<node><type>chapter</type>";
		for (int i = 1; i <= pages; i++) {
			xml += "<child id=\"" + i + "\" reference=\"" + i + ".xml\"/>";
			Files.writeString(new File(p, i + ".xml").toPath(), "<node id=\"" + i
					+ "\"><type>canvas</type><property><key>width</key><number>640</number></property></node>");
		}
		Files.writeString(main.toPath(), xml + "</node>");
		return main;
	}

	/** Chooses the File menu's item with this key's text. */
	static void choose(PixieFrame f, String key) throws Exception {
		JMenu menu = f.getJMenuBar().getMenu(0);
		// Items are matched by localized text, so the key must give the item's label; when nothing
		// matches, nothing is clicked.
		for (int i = 0; i < menu.getItemCount(); i++)
			if (Strings.Get(key).equals(menu.getItem(i).getText()))
				SwingUtilities.invokeAndWait(menu.getItem(i)::doClick);
	}

	@BeforeAll
	static void start() throws Exception {
		new Thread(() -> Pixie.main(new String[0])).start();
		String go = Strings.Get("PixieRegistrar.continueUnregistered");
		// Only waits; the button is pressed after the second start below.
		DialogDriver.find(JButton.class, b -> go.equals(b.getText()));
		// a second start while the registration dialog is up, before the window exists
		assertFalse(JVMConsolidator.initialize(Pixie.class, new String[] { project("early", 3).getPath() }));
		DialogDriver.press(go);
		DialogDriver.press(Strings.Get("OK"));
		// Polls every 100 ms for up to 30 s until the window shows the three pages of the early
		// project.
		for (long end = System.currentTimeMillis() + 30000; frame() == null || !frame().isShowing()
				|| frame().getCanvases().length != 3; Thread.sleep(100))
			assertTrue(System.currentTimeMillis() < end, "no main window with the project handed over");
		first = frame().getPixieDocument();
	}

	@AfterAll
	static void close() throws Exception {
		SwingUtilities.invokeAndWait(frame()::dispose);
	}

	@Test
	void startsToAWindowWithTheProjectHandedOverDuringStart() {
		assertTrue(Pixie.REGISTRATION_CHECKED);
		assertFalse(PixieRegistrar.global.isRegistered());
		for (VisualCanvas c : first.getPixiePages()) {
			assertEquals(640, c.getWidth());
			assertTrue(Pixie.isMainImage(c.getChildAt(0)));
		}
	}

	@Test
	void registrationIsRefused() throws Exception {
		// showDialog gets its own thread because it does not return until the dialog closes; the
		// join below checks that it does.
		Thread t = new Thread(PixieRegistrar.global::showDialog);
		t.start();
		JTextField name = DialogDriver.find(JTextField.class, f -> "name".equals(f.getName())),
				serial = DialogDriver.find(JTextField.class, f -> "serial".equals(f.getName()));
		JButton register = DialogDriver.find(JButton.class, b -> b.getText().equals(Strings.Get("PixieRegistrar.register")));
		SwingUtilities.invokeAndWait(() -> {
			name.setText("Ann Lee");
			serial.setText("PX31-0000-1111");
		});
		// Queued rather than waited on, since the refusal shows in a modal option pane.
		SwingUtilities.invokeLater(register::doClick);
		// The option pane's message must be an array holding the refusal text.
		DialogDriver.find(JOptionPane.class, p -> Arrays.asList((Object[]) p.getMessage()).contains(Strings.Get("PixieRegistrar.refused")));
		DialogDriver.press(Strings.Get("OK"));
		t.join(10000);
		assertFalse(t.isAlive());
		assertFalse(PixieRegistrar.global.isRegistered());
	}

	@Test
	void aSecondStartHandsOverAProjectWhosePagesShow() throws Exception {
		PixieFrame f = frame();
		// The running instance opens the project after this call returns, so the test polls for up
		// to 10 s.
		assertFalse(JVMConsolidator.initialize(Pixie.class, new String[] { project("later", 2).getPath() }));
		for (long end = System.currentTimeMillis() + 10000; f.getCanvases().length != 2; Thread.sleep(100))
			assertTrue(System.currentTimeMillis() < end, "project not opened");
		VisualCanvas[] pages = f.getCanvases();
		assertSame(pages[0], f.getCanvas());
		assertEquals(640, pages[1].getWidth());
		// The window's first combo box selects the page; index 1 makes the second page current.
		JComboBox<?> chooser = DialogDriver.find(f, JComboBox.class, b -> true);
		SwingUtilities.invokeAndWait(() -> chooser.setSelectedIndex(1));
		assertSame(pages[1], f.getCanvas());

		File broken = new File(dir, "broken.wxp");
		Files.writeString(broken.toPath(), "not a project");
		Pixie3Document d = f.getPixieDocument();
		// Opening a file that is not a project ends in an OK dialog and keeps the current
		// document; the empty invokeAndWait lets the event thread finish first.
		SwingUtilities.invokeLater(() -> f.open(broken));
		DialogDriver.press(Strings.Get("OK"));
		SwingUtilities.invokeAndWait(() -> {});
		assertSame(d, f.getPixieDocument());
	}

	@Test
	void theExportMenusOpenTheirPanels() throws Exception {
		String[] keys = { "PixieFrame.export", "PixieFrame.exportImages" };
		Class<?>[] panels = { PixieExportOptions.class, PixieImageOptions.class };
		for (int k = 0; k < 2; k++) {
			choose(frame(), keys[k]);
			Window w = SwingUtilities.getWindowAncestor(DialogDriver.find(JComponent.class, panels[k]::isInstance));
			// Disposing the panel's window keeps it from lingering into later tests.
			SwingUtilities.invokeAndWait(w::dispose);
		}
	}
}
