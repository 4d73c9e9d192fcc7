package com.t4l.visual;

import com.t4l.tree.DocumentNode;

/** The pages of a document, in order. */
public class VisualCanvasGroup extends VisualComponent {
	Pixie3Document doc;

	/** createDocument: make the document that holds this group. */
	public VisualCanvasGroup(boolean createDocument) {
		if (createDocument)
			doc = new Pixie3Document(this);
	}

	/** Only pages are kept. */
	public void insert(DocumentNode n, int i) {
		if (n instanceof VisualCanvas)
			super.insert(n, i);
	}

	public int getCanvasCount() {
		return getChildCount();
	}

	public VisualCanvas getCanvas(int i) {
		return (VisualCanvas) getChildAt(i);
	}

	public int getIndexOfCanvas(VisualCanvas c) {
		return getIndex(c);
	}

	public Pixie3Document getDocument() {
		return doc != null ? doc : super.getDocument();
	}
}
