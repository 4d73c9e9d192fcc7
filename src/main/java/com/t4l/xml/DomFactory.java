/*
 * Parses an XML stream into a DOM Document with a new default factory on each call; parse and
 * setup errors go to the caller.
 */
package com.t4l.xml;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class DomFactory {
	public static Document parse(InputStream in) throws IOException, ParserConfigurationException, SAXException {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
	}
}
