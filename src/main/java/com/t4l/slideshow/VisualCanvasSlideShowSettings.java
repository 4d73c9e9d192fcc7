/*
 * Holds the options that SlideShowAnimation reads: slide duration, looping, transition, background
 * sound and whether to hide the student's name. Each value is a plain field behind a setter and
 * getter. cloneSettings uses Object.clone, which copies only the fields, so the copy shares the
 * same File and Transition objects with the original.
 */
package com.t4l.slideshow;

import com.t4l.transition.Transition;

import java.io.File;

/** How a document's pages play as a slide show. */
public class VisualCanvasSlideShowSettings implements Cloneable {
	File backgroundSoundFile;
	String backgroundSoundName;
	String htmlTitlePageText;
	boolean usingBackgroundSound;
	boolean changingManually;
	boolean looping;
	boolean hideStudentName;
	float backgroundSoundVolume = 1;
	/**
	 * Slides last 5 s until set; SlideShowAnimation copies this value when it is built, so a later
	 * change affects only animations built after it.
	 */
	float defaultSlideDurationInSecs = 5;
	Transition transition;

	/**
	 * The file and its display name are set together so they stay paired.
	 */
	public void setBackgroundSoundFile(File file, String name) {
		backgroundSoundFile = file;
		backgroundSoundName = name;
	}
	public File getBackgroundSoundFile() {
		return backgroundSoundFile;
	}
	public void setUsingBackgroundSound(boolean b) {
		usingBackgroundSound = b;
	}
	public boolean isUsingBackgroundSound() {
		return usingBackgroundSound;
	}
	public void setBackgroundSoundVolume(float v) {
		backgroundSoundVolume = v;
	}
	public float getBackgroundSoundVolume() {
		return backgroundSoundVolume;
	}
	public void setDefaultSlideDurationInSecs(float secs) {
		defaultSlideDurationInSecs = secs;
	}
	public float getDefaultSlideDurationInSecs() {
		return defaultSlideDurationInSecs;
	}
	public void setChangingManually(boolean b) {
		changingManually = b;
	}
	public void setLooping(boolean b) {
		looping = b;
	}
	public boolean isLooping() {
		return looping;
	}
	/** Null for no transition. */
	public void setTransitionName(Transition t) {
		transition = t;
	}
	public Transition getTransition() {
		return transition;
	}
	public void setHideStudentName(boolean b) {
		hideStudentName = b;
	}
	public boolean isHideStudentName() {
		return hideStudentName;
	}
	public void setHtmlTitlePageText(String s) {
		htmlTitlePageText = s;
	}
	public String getHtmlTitlePageText() {
		return htmlTitlePageText;
	}
	public VisualCanvasSlideShowSettings cloneSettings() {
		try {
			return (VisualCanvasSlideShowSettings)clone();
		} catch(CloneNotSupportedException e) {
			// The class implements Cloneable, so this exception is not expected; it is rethrown
			// unchecked so callers need no try block.
			throw new RuntimeException(e);
		}
	}
}
