package com.t4l.animation.export;

import com.bric.swing.io.IOLocation;
import com.t4l.animation.Animation;
import com.t4l.prefs.PreferenceManager;
import com.t4l.swing.TaskDescription;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

/** Writes an animation as a looping animated GIF, without sound. */
public class GifAnimationExporter implements AnimationExporter {
	/** The most pixels (frames x width x height) a GIF export takes on. */
	public static final long MAX_PIXELS = 1000000000L;

	public String[] getMovieTypes() {
		return new String[] { "GIF" };
	}
	public static boolean canExport(Animation a, int w, int h) {
		return w > 0 && h > 0 && (long)getFrameCount(a, a.getFrameRate()) * w * h <= MAX_PIXELS;
	}
	public static int getFrameCount(Animation a, float rate) {
		return Math.max(1, (int)Math.ceil(a.getDuration() * rate - 1e-6));
	}
	/** Shows frame i of n in the task; false once the task is cancelled. */
	public static boolean progress(TaskDescription task, int i, int n) {
		if(task == null)
			return true;
		task.setValue(task.getMinimum() + (int)((long)(task.getMaximum() - task.getMinimum()) * i / n));
		return !task.isCancelled();
	}
	/** The frame at the given time, on white. */
	static void paintFrame(Animation a, BufferedImage img, double time) {
		Graphics2D g = img.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		a.paint(g, time);
		g.dispose();
	}
	public IOLocation exportMovie(Animation a, String options, TaskDescription task, IOLocation dest,
			PreferenceManager preferences) {
		File file = new File(dest.getPath());
		float rate = a.getFrameRate();
		int n = getFrameCount(a, rate);
		BufferedImage img = new BufferedImage(a.getWidth(), a.getHeight(), BufferedImage.TYPE_INT_RGB);
		ImageWriter w = ImageIO.getImageWritersBySuffix("gif").next();
		file.delete();
		int i = 0;
		try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
			w.setOutput(out);
			w.prepareWriteSequence(null);
			for(;i < n && progress(task, i, n);i++) {
				paintFrame(a, img, i / rate);
				// each delay ends at the frame's rounded end time, so the delays add up to the animation's length
				int delay = Math.round(100 * (i + 1) / rate) - Math.round(100 * i / rate);
				w.writeToSequence(new IIOImage(img, null, metadata(w, img, delay, i == 0)), null);
			}
			if(i == n)
				w.endWriteSequence();
		} catch(IOException e) {
			throw new RuntimeException(e);
		} finally {
			w.dispose();
		}
		if(i < n) {
			file.delete();
			return null;
		}
		return dest;
	}
	/** Frame metadata: the delay in 1/100 s, and on the first frame the loop-forever extension. */
	static IIOMetadata metadata(ImageWriter w, BufferedImage img, int delay, boolean first) throws IOException {
		IIOMetadata m = w.getDefaultImageMetadata(new ImageTypeSpecifier(img), null);
		String format = m.getNativeMetadataFormatName();
		IIOMetadataNode root = (IIOMetadataNode)m.getAsTree(format);
		IIOMetadataNode gce = (IIOMetadataNode)root.getElementsByTagName("GraphicControlExtension").item(0);
		gce.setAttribute("disposalMethod", "none");
		gce.setAttribute("delayTime", Integer.toString(Math.min(65535, Math.max(1, delay))));
		if(first) {
			IIOMetadataNode apps = new IIOMetadataNode("ApplicationExtensions");
			IIOMetadataNode app = new IIOMetadataNode("ApplicationExtension");
			app.setAttribute("applicationID", "NETSCAPE");
			app.setAttribute("authenticationCode", "2.0");
			app.setUserObject(new byte[] { 1, 0, 0 });
			apps.appendChild(app);
			root.appendChild(apps);
		}
		m.setFromTree(format, root);
		return m;
	}
}
