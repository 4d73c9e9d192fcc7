package com.t4l.tree;

import com.t4l.visual.Pixie3Document;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A node of a document: a parent, ordered children, a name and a value map. */
public class DocumentNode {
	protected final List<DocumentNode> children = new ArrayList<>();
	final Map<Object, Object> values = new HashMap<>();
	DocumentNode parent;
	String name;

	public Object getValue(Object key) {
		return values.get(key);
	}

	/** A null value removes the key. */
	public void setValue(Object key, Object v) {
		if (v == null)
			values.remove(key);
		else
			values.put(key, v);
	}

	/** Documents are never saved here, so transient values live with the others. */
	public void setTransientValue(Object key, Object v) {
		setValue(key, v);
	}

	public void add(DocumentNode n) {
		insert(n, children.size());
	}

	/** Moves n here from any earlier parent. */
	public void insert(DocumentNode n, int i) {
		if (n.parent != null)
			n.parent.children.remove(n);
		n.parent = this;
		children.add(Math.min(i, children.size()), n);
	}

	public int getChildCount() {
		return children.size();
	}

	public DocumentNode getChildAt(int i) {
		return children.get(i);
	}

	public int getIndex(DocumentNode n) {
		return children.indexOf(n);
	}

	public DocumentNode getParent() {
		return parent;
	}

	public String getName() {
		return name;
	}

	public void setName(String s) {
		name = s;
	}

	/** The document of the root. */
	public Pixie3Document getDocument() {
		return parent == null ? null : parent.getDocument();
	}
}
