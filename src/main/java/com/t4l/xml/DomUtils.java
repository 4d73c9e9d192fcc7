/*
 * Helpers for reading and showing DOM trees: getAllNamedNode copies matching direct children into
 * a list and wraps it as a NodeList, findChildNode takes its first entry, and prettyPrint writes a
 * node as indented XML to standard output when debugging.
 */
package com.t4l.xml;

import com.t4l.debug.Debugger;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DomUtils {
	/** The direct child elements named name. */
	public static NodeList getAllNamedNode(Node node, String name) {
		List<Node> list = new ArrayList<>();
		for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
			// Only direct children are scanned, not deeper descendants, and the node name must
			// match exactly, prefix and case included.
			if (c.getNodeType() == Node.ELEMENT_NODE && c.getNodeName().equals(name))
				list.add(c);
		}
		return new NodeList() {
			public Node item(int i) {
				// Past the end this returns null, which is how findChildNode yields null when
				// nothing matches.
				return i < list.size() ? list.get(i) : null;
			}

			public int getLength() {
				return list.size();
			}
		};
	}

	public static Node findChildNode(Node node, String name) {
		return getAllNamedNode(node, name).item(0);
	}

	/** Prints the indented XML, only when debugging. */
	public static void prettyPrint(Node node) {
		if (!Debugger.isDebugging())
			return;
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter w = new StringWriter();
			t.transform(new DOMSource(node), new StreamResult(w));
			System.out.println(w);
		} catch (Exception e) {
			// A serialization failure is printed here rather than thrown, so callers never see it.
			e.printStackTrace();
		}
	}
}
