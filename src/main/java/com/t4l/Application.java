package com.t4l;

import com.t4l.awt.MiscAWT;
import com.t4l.debug.Debugger;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.swing.MessageDialog;
import com.t4l.util.Strings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Toolkit;
import java.io.File;
import java.lang.management.ManagementFactory;

import javax.swing.UIManager;

public abstract class Application {
	public static Color lightPanel;
	public static Color inspectorBackground;
	public static Color inspectorLabelBackground;
	public static Color workspaceBackground;
	public static Color SPLASH_SCREEN_TEXT_COLOR;
	public static GridBagConstraints ABOUT_DIALOG_BODY_TEXT_CONSTRAINTS;
	public static GridBagConstraints ABOUT_DIALOG_LINK_CONSTRAINTS;
	/** The first instance made. */
	public static volatile Object runtimeInstance;
	private static String name;
	private static float version;

	public volatile ApplicationFrame frame;

	public static void setApplication(String appName, String initials, float appVersion) {
		name = appName;
		version = appVersion;
	}

	public static String getApplicationName() {
		return name;
	}

	public static float getApplicationVersion() {
		return version;
	}

	protected abstract void makeFrame();

	/** Makes the frame and opens each file argument in it; flags such as -debug are skipped. */
	protected void initialize(String[] args, boolean showImmediately) {
		makeFrame();
		if (frame != null) {
			for (String a : args) {
				if (!a.startsWith("-"))
					frame.open(new File(a));
			}
		}
		if (runtimeInstance == null)
			runtimeInstance = this;
		if (showImmediately && frame != null)
			showFrame(frame);
	}

	public static String[] createStringArguments(File[] files) {
		String[] s = new String[files.length];
		for (int i = 0; i < s.length; i++)
			s[i] = files[i].getAbsolutePath();
		return s;
	}

	public static void waitForFirstInstance() {
		while (runtimeInstance == null || ((Application) runtimeInstance).frame == null) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Shows the frame (packed if it has no size yet, centred) and brings it to the front. */
	public static void showFrame(final ApplicationFrame f) {
		MiscAWT.runInEventDispatchThread(true, new Runnable() {
			public void run() {
				if (!f.isVisible()) {
					if (f.getWidth() == 0)
						f.pack();
					f.setLocationRelativeTo(null);
					f.setVisible(true);
				}
				f.toFront();
			}
		});
	}

	public static void initializeDebugger(String[] args) {
		for (String a : args) {
			if (a.equals("-debug"))
				Debugger.setDebugging(true);
		}
	}

	public static void setLookAndFeel() {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
		}
	}

	private static void warn(String msg, String key) {
		MessageDialog.showWarningDialog(null, msg, "requirements." + key);
	}

	/** Warns when Java is older than minJava or, on a Mac, the system is older than minMacMajor.minMacMinor. */
	public static void checkOSRequirements(float minJava, int minMacMinor, int minMacMajor, String app) {
		String v = System.getProperty("java.specification.version");
		if (Float.parseFloat(v) < minJava)
			warn(Strings.Get("Application.oldJava", app, "" + minJava, v), "java");
		if (OSTricks.usingMac) {
			String os = System.getProperty("os.version");
			String[] p = (os + ".0").split("\\.");
			int major = Integer.parseInt(p[0]);
			int minor = Integer.parseInt(p[1]);
			if (major < minMacMajor || major == minMacMajor && minor < minMacMinor)
				warn(Strings.Get("Application.oldOS", app, minMacMajor + "." + minMacMinor, os), "os");
		}
	}

	/**
	 * Each array is a platform's minimum {memory in MB, CPU MHz}. Java cannot read the clock speed,
	 * so only the machine's memory is compared. askToProceed is unused: every caller passes false.
	 */
	public static void checkCPURequirements(int[] macMinimum, int[] pcMinimum, String app, boolean askToProceed) {
		int[] min = OSTricks.usingMac ? macMinimum : pcMinimum;
		long mb = ((com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean())
				.getTotalMemorySize() >> 20;
		if (mb < min[0])
			warn(Strings.Get("Application.lowMemory", app, "" + min[0], "" + mb), "memory");
	}

	/** Warns when the screen is smaller than the minimum, else than the recommended size; askToProceed is unused. */
	public static void checkScreenRequirements(Dimension recommended, Dimension minimum, String app,
			boolean askToProceed, boolean checkWidth, boolean checkHeight) {
		Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
		for (Dimension d : new Dimension[] { minimum, recommended }) {
			if (d != null && (checkWidth && s.width < d.width || checkHeight && s.height < d.height)) {
				warn(Strings.Get("Application.smallScreen", app, d.width + " x " + d.height, s.width + " x " + s.height),
						"screen");
				return;
			}
		}
	}

	public static void profileEnvironment() {
		for (String k : System.getProperties().stringPropertyNames()) {
			if (k.matches("(java|os)\\..*"))
				System.out.println(k + "=" + System.getProperty(k));
		}
	}
}
