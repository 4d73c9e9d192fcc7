package com.t4l.qt;

import com.t4l.animation.Animation;
import com.t4l.animation.export.GifAnimationExporter;
import com.t4l.swing.TaskDescription;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import javax.imageio.ImageIO;

import quicktime.QTException;
import quicktime.std.StdQTConstants;
import quicktime.std.movies.Movie;
import quicktime.std.movies.Track;
import quicktime.std.movies.media.ImageDescription;
import quicktime.std.movies.media.VideoMedia;
import quicktime.util.QTHandle;

public class QTVideoData implements StdQTConstants {
	/**
	 * Adds a video track of the animation's frames (at least one) as PNG samples in movie time units;
	 * a run of identical frames is one sample, and the track ends with the animation. The time
	 * (seconds) of each frame drawn is added to frameTimes. The task, when given, shows the progress,
	 * and cancelling it keeps only the frames made so far.
	 */
	public static Track addVideoTrack(Movie movie, Animation a, TaskDescription task, Vector<Double> frameTimes)
			throws QTException, IOException {
		int w = a.getWidth();
		int h = a.getHeight();
		int scale = movie.getTimeScale();
		int start = 0;
		int i = 0;
		double rate = a.getFrameRate();
		int n = GifAnimationExporter.getFrameCount(a, a.getFrameRate());
		Track t = movie.addTrack(w, h, 0);
		VideoMedia m = new VideoMedia(t, scale);
		ImageDescription d = new ImageDescription(kPNGCodecType);
		byte[] png = null;
		int[] last = null;
		m.beginEdits();
		for (; i < n && GifAnimationExporter.progress(task, i, n); i++) {
			BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = img.createGraphics();
			a.paint(g, i / rate);
			g.dispose();
			frameTimes.add(i / rate);
			int[] px = img.getRGB(0, 0, w, h, null, 0, w);
			if (Arrays.equals(px, last))
				continue;
			int time = (int) Math.round(i * scale / rate);
			if (png != null)
				m.addSample(new QTHandle(png), 0, png.length, time - start, d, 1, 0);
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			ImageIO.write(img, "png", b);
			png = b.toByteArray();
			last = px;
			start = time;
		}
		int end = (int) Math.round((i < n ? i / rate : a.getDuration()) * scale);
		if (png != null)
			m.addSample(new QTHandle(png), 0, png.length, Math.max(1, end - start), d, 1, 0);
		m.endEdits();
		t.insertMedia(0, 0, m.getDuration(), 1);
		return t;
	}
}
