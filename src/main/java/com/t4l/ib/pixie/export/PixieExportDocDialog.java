/*
 * Builds one slideshow animation from the document. It passes that animation to the expert export
 * form, along with a simple export form built on the same animation.
 */
package com.t4l.ib.pixie.export;

import com.t4l.animation.export.AnimationExportDialog;
import com.t4l.animation.export.SimpleAnimationExportDialog;
import com.t4l.ib.pixie.PixieFrame;
import com.t4l.slideshow.SlideShowAnimation;
import com.t4l.slideshow.VisualCanvasSlideShowSettings;
import com.t4l.slideshow.editor.SlideShowEditor;
import com.t4l.visual.Pixie3Document;

/** Every export format and size for a document: the expert export form on the document's slideshow. */
public class PixieExportDocDialog extends AnimationExportDialog {
	public PixieExportDocDialog(PixieFrame frame, Pixie3Document doc, boolean hideNames) {
		this(frame, createAnimation(doc, hideNames));
	}

	private PixieExportDocDialog(PixieFrame frame, SlideShowAnimation animation) {
		super(frame, animation, new SimpleAnimationExportDialog(frame, animation));
	}

	/**
	 * Sets the hide-names flag on the settings that cloneSettings returns, not on those from
	 * getSlideShowSettings. The animation is sized by the document's preferred export size and
	 * shows the document's pages.
	 */
	private static SlideShowAnimation createAnimation(Pixie3Document doc, boolean hideNames) {
		VisualCanvasSlideShowSettings settings = SlideShowEditor.getSlideShowSettings(doc, "").cloneSettings();
		settings.setHideStudentName(hideNames);
		return new SlideShowAnimation(doc.getPreferredExportSize(), doc.getPixiePages(), settings, null, false);
	}
}
