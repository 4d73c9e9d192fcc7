package com.t4l.doc;

import com.t4l.Application;
import com.t4l.error.ErrorManager;
import com.t4l.io.SessionManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Keeps one running instance per program. The first start listens on a loopback port kept in the
 * session folder; a later start sends it its file paths (one a line) and stops. The running one
 * greets each caller with the program's class name, so a stale port file is never trusted. Files
 * that arrive before the running one has its window are opened once the window is there.
 */
public class JVMConsolidator {
	/** Returns false when a running instance took the arguments. */
	public static boolean initialize(Class<?> appClass, String[] args) {
		final String id = appClass.getName();
		File portFile = new File(SessionManager.getSessionFolder(), id + ".port");
		InetAddress loopback = InetAddress.getLoopbackAddress();
		try (Socket s = new Socket(loopback, Integer.parseInt(Files.readString(portFile.toPath()).trim()));
				BufferedReader in = reader(s);
				PrintWriter out = new PrintWriter(s.getOutputStream(), true, StandardCharsets.UTF_8)) {
			s.setSoTimeout(5000);
			if (id.equals(in.readLine())) {
				for (String a : args) {
					if (!a.startsWith("-"))
						out.println(new File(a).getAbsolutePath());
				}
				return false;
			}
		} catch (Exception e) {
			// nothing (of this program) answers: this is the first instance
		}
		try {
			final ServerSocket server = new ServerSocket(0, 50, loopback);
			Files.writeString(portFile.toPath(), "" + server.getLocalPort());
			Thread t = new Thread(new Runnable() {
				public void run() {
					while (true) {
						try (Socket s = server.accept(); BufferedReader in = reader(s)) {
							new PrintWriter(s.getOutputStream(), true, StandardCharsets.UTF_8).println(id);
							List<File> files = new ArrayList<File>();
							for (String line; (line = in.readLine()) != null;)
								files.add(new File(line));
							final File[] f = files.toArray(new File[0]);
							// waits apart, so that later starts are still answered meanwhile
							new Thread(new Runnable() {
								public void run() {
									Application.waitForFirstInstance();
									SwingUtilities.invokeLater(new Runnable() {
										public void run() {
											OpenDocumentManager.openDocuments(f);
										}
									});
								}
							}, "JVMConsolidator-open").start();
						} catch (Exception e) {
							ErrorManager.println(e);
						}
					}
				}
			}, "JVMConsolidator");
			t.setDaemon(true);
			t.start();
		} catch (Exception e) {
			ErrorManager.println(e);
		}
		return true;
	}

	private static BufferedReader reader(Socket s) throws Exception {
		return new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
	}
}
