/*
 * Base for reading a document's stored values and page previews: subclass loaders fill the values
 * map and previews array from either the program's own format or XML. The constructors open the
 * input and call those loaders, so a subclass's loader runs before that subclass's own field
 * initialisers and constructor body, though this class's fields are already set.
 */
package com.t4l.doc;

import com.t4l.Cancellable;
import com.t4l.io.MiscIO;

import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/** A document file's values and page previews, read without opening it. */
public abstract class MetaInfo {
	protected Map<String, Object> values = new HashMap<>();
	/**
	 * Starts as an empty array, so getPreviews gives a zero-length array when a loader adds none.
	 */
	protected Preview[] previews = new Preview[0];

	/** A plain .xml file (e.g. a project folder's main.xml) is read through loadXML. */
	public MetaInfo(File file, Cancellable cancellable) throws IOException, ParserConfigurationException, SAXException {
		try (InputStream in = new FileInputStream(file)) {
			// The loader is chosen only by comparing the suffix, as getSuffix returns it, with
			// "xml"; try-with-resources closes the stream whichever loader runs.
			if (MiscIO.getSuffix(file).equals("xml"))
				loadXML(in);
			else
				loadFromT4LInputStream(in, cancellable);
		}
	}

	/**
	 * This constructor always uses the program's own format and leaves closing the stream to the
	 * caller.
	 */
	public MetaInfo(InputStream in, Cancellable cancellable) throws IOException, ParserConfigurationException, SAXException {
		loadFromT4LInputStream(in, cancellable);
	}

	protected abstract void loadFromT4LInputStream(InputStream in, Cancellable cancellable) throws IOException, ParserConfigurationException, SAXException;

	public abstract void loadXML(InputStream in) throws IOException, ParserConfigurationException, SAXException;

	public Preview[] getPreviews() {
		return previews;
	}

	/**
	 * One page's preview: its name, numeric id, type, snapshot text and size; only the name, id
	 * and snapshot have getters.
	 */
	public static class Preview {
		String name;
		String type;
		String snapshot;
		long id;
		Dimension size;

		public Preview(String name, long id, String type, String snapshot, Dimension size) {
			this.name = name;
			this.id = id;
			this.type = type;
			this.snapshot = snapshot;
			this.size = size;
		}

		public String getName() {
			return name;
		}

		public long getID() {
			return id;
		}

		public String getSnapshot() {
			return snapshot;
		}
	}
}
