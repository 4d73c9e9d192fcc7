package com.t4l.doc;

import com.t4l.Application;
import com.t4l.error.ErrorManager;

import java.io.File;

/** Opens files handed to the program from outside (e.g. by a later start). */
public class OpenDocumentManager {
	private static Class<?> appClass;

	/** appClass must have a File[] constructor; the registrar (the program's licence) needs no part in opening. */
	public static void addDocumentOpener(Object registrar, Class<?> appClass) {
		OpenDocumentManager.appClass = appClass;
	}

	/** Opens the files in the running instance's frame, or starts an instance with them; runs on the event thread. */
	public static void openDocuments(File[] files) {
		Application app = (Application) Application.runtimeInstance;
		if (app != null && app.frame != null) {
			for (File f : files)
				app.frame.open(f);
			app.frame.toFront();
		} else {
			try {
				appClass.getConstructor(File[].class).newInstance((Object) files);
			} catch (Exception e) {
				ErrorManager.println(e);
			}
		}
	}
}
