/*
 * Turns a time into a frame. paint divides the time by the slide duration to pick a page, then
 * either draws that page scaled to the output size or, in the fade window at the end of a slide,
 * hands the cached images of this page and the next to the settings' transition. The constructor
 * builds the audio track once from each page's sound entry and the background settings, and
 * getAudioFiles reads the files back from that track without repeats. Page images are rendered on
 * first use and held through soft references, so the garbage collector may drop them and getImage
 * renders them again.
 */
package com.t4l.slideshow;

import com.t4l.animation.BricAwareAnimation;
import com.t4l.audio.AudioEntry;
import com.t4l.audio.AudioTrack;
import com.t4l.audio.AudioUtilities;
import com.t4l.export.ExportableFilter;
import com.t4l.export.HideStudentNameFilter;
import com.t4l.swing.TaskDescription;
import com.t4l.transition.Transition;
import com.t4l.util.Strings;
import com.t4l.visual.Pixie3Document;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualCanvasGroup;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Pages played one after another, each for the settings' slide duration; the settings' transition fills the
 * last fifth of a slide (at most 1 s). Page sounds start with their slide; the background sound loops throughout.
 */
public class SlideShowAnimation implements BricAwareAnimation {
	static final float FRAME_RATE = 12;
	final Dimension size;
	final VisualCanvas[] pages;
	final VisualCanvasSlideShowSettings settings;
	final ExportableFilter filter;
	final double slideDuration;
	final AudioTrack track = new AudioTrack();
	final Map<Integer, SoftReference<BufferedImage>> images = new HashMap<>();

	/** Every caller passes a null task and preview false; neither is used. */
	public SlideShowAnimation(Dimension size, VisualCanvas[] pages, VisualCanvasSlideShowSettings settings,
			TaskDescription task, boolean preview) {
		this.size = size;
		this.pages = pages;
		this.settings = settings;
		slideDuration = settings.getDefaultSlideDurationInSecs();
		filter = settings.isHideStudentName() ? new HideStudentNameFilter() : null;
		for(int i = 0;i < pages.length;i++) {
			AudioEntry e = (AudioEntry)pages[i].getValue(AudioUtilities.KEY_AUDIO);
			if(e != null) {
				AudioEntry a = new AudioEntry(e.getFile());
				// Page i's sound is moved by i slide durations plus its own start; with 5 s
				// slides, a sound that starts 1 s into page 2 plays at 11 s.
				a.setStartTime(i * slideDuration + e.getStartTime());
				a.setDuration(e.getDuration());
				a.setVolume(e.getVolume());
				track.add(a);
			}
		}
		if(settings.isUsingBackgroundSound() && settings.getBackgroundSoundFile() != null) {
			AudioEntry a = new AudioEntry(settings.getBackgroundSoundFile());
			a.setLooping(true);
			// getDuration needs only pages and slideDuration, and both are set above, so the
			// looping sound spans the whole show.
			a.setDuration(getDuration());
			a.setVolume(settings.getBackgroundSoundVolume());
			track.add(a);
		}
	}
	/**
	 * Renders the page again when it was never cached or its soft reference was cleared; the
	 * returned strong reference keeps the image alive while the caller uses it.
	 */
	BufferedImage getImage(int i) {
		SoftReference<BufferedImage> r = images.get(i);
		BufferedImage img = r == null ? null : r.get();
		if(img == null)
			images.put(i, new SoftReference<>(img = pages[i].createImage(size.width, size.height, filter, false)));
		return img;
	}
	public int getWidth() {
		return size.width;
	}
	public int getHeight() {
		return size.height;
	}
	public String getName() {
		Object p = pages.length > 0 ? pages[0].getParent() : null;
		Pixie3Document d = p instanceof VisualCanvasGroup ? ((VisualCanvasGroup)p).getDocument() : null;
		return d != null && d.getName() != null ? d.getName() : Strings.Get("SlideShow.DefaultName");
	}
	public double getDuration() {
		return pages.length * slideDuration;
	}
	public float getFrameRate() {
		return FRAME_RATE;
	}
	public void paint(Graphics2D g, double time) {
		int n = pages.length;
		// Clamps the index, so times at or after the end show the last page; 5 pages of 5 s at
		// time 25 give 5, clamped to 4.
		int i = Math.max(0, Math.min(n - 1, (int)(time / slideDuration)));
		int next = settings.isLooping() ? (i + 1) % n : i + 1;
		// The fade is a fifth of a slide, capped at 1 s, and t is the time past its start; 5 s
		// slides fade from 4 s to 5 s into each slide, and 3 s slides fade for 0.6 s.
		double fade = Math.min(1, slideDuration / 5);
		double t = time - i * slideDuration - (slideDuration - fade);
		Transition tr = settings.getTransition();
		// Without looping the last page has no next page and just holds; with looping it fades
		// into page 0.
		if(tr != null && next < n && t > 0) {
			tr.paint(g, getImage(i), getImage(next), (float)Math.min(1, t / fade));
			return;
		}
		VisualCanvas c = pages[i];
		Graphics2D g2 = (Graphics2D)g.create();
		// Maps the page's own coordinate size onto the output size, stretching if the aspect
		// ratios differ.
		g2.scale(size.width / (double)c.getWidth(), size.height / (double)c.getHeight());
		c.paint(g2, filter, false);
		g2.dispose();
	}
	public AudioTrack getAudioTrack() {
		return track;
	}
	public File[] getAudioFiles() {
		Set<File> files = new LinkedHashSet<>();
		for(int i = 0;i < track.getAudioEntryCount();i++)
			files.add(track.getAudioEntry(i).getFile());
		return files.toArray(new File[0]);
	}
}
