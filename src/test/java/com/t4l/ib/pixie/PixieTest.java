package com.t4l.ib.pixie;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.Predicate;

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
	static Pixie3Document first;

	static PixieFrame frame() {
		Application app = (Application) Application.runtimeInstance;
		return app == null ? null : (PixieFrame) app.frame;
	}

	@BeforeAll
	static void start() throws Exception {
		new Thread(() -> Pixie.main(new String[0])).start();
		DialogDriver.press(Strings.Get("PixieRegistrar.continueUnregistered"));
		DialogDriver.press(Strings.Get("OK"));
		for (long end = System.currentTimeMillis() + 30000; frame() == null || !frame().isShowing(); Thread.sleep(100))
			assertTrue(System.currentTimeMillis() < end, "no main window");
		first = frame().getPixieDocument();
	}

	@AfterAll
	static void close() throws Exception {
		SwingUtilities.invokeAndWait(frame()::dispose);
	}

	@Test
	void startsToAWindowWithABlankPageAndAPaintingLayer() {
		assertTrue(Pixie.REGISTRATION_CHECKED);
		assertFalse(PixieRegistrar.global.isRegistered());
		VisualCanvas[] pages = first.getPixiePages();
		assertEquals(1, pages.length);
		assertEquals(1024, pages[0].getWidth());
		assertEquals(768, pages[0].getHeight());
		assertTrue(Pixie.isMainImage(pages[0].getChildAt(0)));
	}

	@Test
	void registrationIsRefused() throws Exception {
		Thread t = new Thread(PixieRegistrar.global::showDialog);
		t.start();
		JTextField name = find(JTextField.class, f -> "name".equals(f.getName())),
				serial = find(JTextField.class, f -> "serial".equals(f.getName()));
		JButton register = find(JButton.class, b -> b.getText().equals(Strings.Get("PixieRegistrar.register")));
		SwingUtilities.invokeAndWait(() -> {
			name.setText("Ann Lee");
			serial.setText("PX31-0000-1111");
		});
		SwingUtilities.invokeLater(register::doClick);
		find(JOptionPane.class, p -> Arrays.asList((Object[]) p.getMessage()).contains(Strings.Get("PixieRegistrar.refused")));
		DialogDriver.press(Strings.Get("OK"));
		t.join(10000);
		assertFalse(t.isAlive());
		assertFalse(PixieRegistrar.global.isRegistered());
	}

	@Test
	void aSecondStartHandsOverAProjectWhosePagesShow(@TempDir File dir) throws Exception {
		Files.writeString(new File(dir, "main.xml").toPath(),
				"<node><type>chapter</type><child id=\"1\" reference=\"1.xml\"/><child id=\"2\" reference=\"2.xml\"/></node>");
		for (String id : new String[] { "1", "2" })
			Files.writeString(new File(dir, id + ".xml").toPath(), "<node id=\"" + id
					+ "\"><type>canvas</type><property><key>width</key><number>640</number></property></node>");
		PixieFrame f = frame();
		assertFalse(JVMConsolidator.initialize(Pixie.class, new String[] { new File(dir, "main.xml").getPath() }));
		for (long end = System.currentTimeMillis() + 10000; f.getCanvases().length != 2; Thread.sleep(100))
			assertTrue(System.currentTimeMillis() < end, "project not opened");
		VisualCanvas[] pages = f.getCanvases();
		assertSame(pages[0], f.getCanvas());
		assertEquals(640, pages[1].getWidth());
		for (VisualCanvas c : pages)
			assertTrue(Pixie.isMainImage(c.getChildAt(0)));
		JComboBox<?> chooser = find(f, JComboBox.class, b -> true);
		SwingUtilities.invokeAndWait(() -> chooser.setSelectedIndex(1));
		assertSame(pages[1], f.getCanvas());

		File broken = new File(dir, "broken.wxp");
		Files.writeString(broken.toPath(), "not a project");
		Pixie3Document d = f.getPixieDocument();
		SwingUtilities.invokeLater(() -> f.open(broken));
		DialogDriver.press(Strings.Get("OK"));
		SwingUtilities.invokeAndWait(() -> {});
		assertSame(d, f.getPixieDocument());
	}

	@Test
	void theExportMenusOpenTheirPanels() throws Exception {
		JMenu menu = frame().getJMenuBar().getMenu(0);
		String[] keys = { "PixieFrame.export", "PixieFrame.exportImages" };
		Class<?>[] panels = { PixieExportOptions.class, PixieImageOptions.class };
		for (int k = 0; k < 2; k++) {
			for (int i = 0; i < menu.getItemCount(); i++)
				if (Strings.Get(keys[k]).equals(menu.getItem(i).getText()))
					SwingUtilities.invokeAndWait(menu.getItem(i)::doClick);
			Window w = SwingUtilities.getWindowAncestor(find(JComponent.class, panels[k]::isInstance));
			SwingUtilities.invokeAndWait(w::dispose);
		}
	}

	static <T> T find(Class<T> type, Predicate<T> p) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100))
			for (Window w : Window.getWindows()) {
				T t = w.isShowing() ? find(w, type, p) : null;
				if (t != null)
					return t;
			}
		throw new AssertionError("no " + type.getSimpleName());
	}

	static <T> T find(Component c, Class<T> type, Predicate<T> p) {
		if (type.isInstance(c) && p.test(type.cast(c)))
			return type.cast(c);
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents()) {
				T t = find(k, type, p);
				if (t != null)
					return t;
			}
		return null;
	}
}
