package com.t4l.slideshow.editor;

import com.t4l.doc.swing.DocumentEditor;
import com.t4l.slideshow.VisualCanvasSlideShowSettings;
import com.t4l.visual.Pixie3Document;
import com.t4l.visual.VisualCanvasGroup;

/** Finds the slide-show settings kept on a document. */
public class SlideShowEditor {
	static final String KEY = "slideShowSettings";

	public static VisualCanvasSlideShowSettings getSlideShowSettings(DocumentEditor editor) {
		return getSlideShowSettings(editor.getDocument(), "");
	}

	/** The settings of the named show ("" is the document's main show), made with defaults on first use. */
	public static VisualCanvasSlideShowSettings getSlideShowSettings(Pixie3Document doc, String showName) {
		VisualCanvasGroup group = doc.getPixiePageGroup();
		VisualCanvasSlideShowSettings s = (VisualCanvasSlideShowSettings)group.getValue(KEY + showName);
		if(s == null) {
			s = new VisualCanvasSlideShowSettings();
			group.setValue(KEY + showName, s);
		}
		return s;
	}
}
