/*
 * The frame rate is capped first and the frame count derived from it. Sounds are read and defined
 * before any frame, and their start tags are grouped by frame index so the frame loop can emit
 * them just before each ShowFrame. One id counter is shared by sounds, bitmaps and shapes, so each
 * defined object gets its own id. Progress and cancellation go through GifAnimationExporter's
 * helpers.
 */
package com.t4l.animation.export;

import com.bric.swing.io.IOLocation;
import com.flagstone.transform.Background;
import com.flagstone.transform.Movie;
import com.flagstone.transform.MovieHeader;
import com.flagstone.transform.MovieTag;
import com.flagstone.transform.Place2;
import com.flagstone.transform.ShowFrame;
import com.flagstone.transform.datatype.Bounds;
import com.flagstone.transform.image.DefineJPEGImage2;
import com.flagstone.transform.sound.SoundInfo;
import com.flagstone.transform.sound.StartSound;
import com.flagstone.transform.util.image.ImageShape;
import com.flagstone.transform.util.sound.SoundFactory;
import com.t4l.animation.Animation;
import com.t4l.audio.AudioEntry;
import com.t4l.audio.AudioTrack;
import com.t4l.io.FileManager;
import com.t4l.io.MiscIO;
import com.t4l.io.SuffixFileFilter;
import com.t4l.prefs.PreferenceManager;
import com.t4l.swing.TaskDescription;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Writes an animation as a Flash movie: each changed frame a JPEG bitmap, the WAV/MP3 sounds as event sounds
 * started at their frames. The frame rate is lowered when Flash can't take the animation's.
 */
public class NewSWFAnimationExporter implements AnimationExporter {
	/** Flash's limits: frames per second, and frames in a movie. */
	public static final int MAX_FRAME_RATE = 120;
	public static final int MAX_FRAMES = 16000;

	public String[] getMovieTypes() {
		return new String[] { "SWF" };
	}
	/** Whether Flash can take the animation at its own frame rate (prefs isn't read). */
	public static boolean isFrameRateSupported(Animation a, PreferenceManager prefs) {
		// Equal only when neither the 120 fps cap nor the frame-count cap lowered the rate.
		return getFrameRate(a) == a.getFrameRate();
	}
	/** Whether the animation fits in a movie at 1 frame per second or more. */
	public static boolean isAnimationLengthSupported(Animation a) {
		return a.getDuration() < MAX_FRAMES;
	}
	public static boolean isAudioFileSupported(File f) {
		return new SuffixFileFilter("wav", "mp3").accept(f);
	}
	static float getFrameRate(Animation a) {
		// The smallest of the animation's rate, 120 and 15999 / duration; e.g. 30 fps over 1000 s
		// gives min(30, 120, 15.999), so getFrameCount yields ceil(15999) = 15999 frames.
		return (float)Math.min(a.getFrameRate(), Math.min(MAX_FRAME_RATE, (MAX_FRAMES - 1) / a.getDuration()));
	}
	/** Flash takes WAV sounds only at 5512, 11025, 22050 or 44100 Hz: others become 16-bit sound at 22050 or 44100 Hz. */
	static File flashSound(File f) throws Exception {
		// Files that are not WAV, such as MP3, are returned as they are.
		if(!MiscIO.getSuffix(f).equals("wav"))
			return f;
		float r = AudioSystem.getAudioFileFormat(f).getFormat().getSampleRate();
		if(r == 5512 || r == 11025 || r == 22050 || r == 44100)
			return f;
		File t = FileManager.createTempFile(-1, null, "sound", "wav", true);
		AudioInputStream in = AudioSystem.getAudioInputStream(f);
		// Rates above 22050 go to 44100 and lower ones to 22050; e.g. 32000 Hz becomes 44100 and
		// 8000 Hz becomes 22050. The output is 16-bit signed little-endian with the source's
		// channel count, written to a temporary WAV.
		try(AudioInputStream c = AudioSystem.getAudioInputStream(new AudioFormat(r > 22050 ? 44100 : 22050, 16,
				in.getFormat().getChannels(), true, false), in)) {
			AudioSystem.write(c, AudioFileFormat.Type.WAVE, t);
		}
		return t;
	}
	public IOLocation exportMovie(Animation a, String options, TaskDescription task, IOLocation dest,
			PreferenceManager preferences) {
		int w = a.getWidth();
		int h = a.getHeight();
		int id = 1;
		float rate = getFrameRate(a);
		int n = GifAnimationExporter.getFrameCount(a, rate);
		Movie movie = new Movie();
		MovieHeader header = new MovieHeader();
		header.setVersion(8);
		header.setCompressed(true);
		// Flash measures the stage in twips, 20 per pixel, so a 320 × 240 animation spans 6400 ×
		// 4800.
		header.setFrameSize(new Bounds(0, 0, w * 20, h * 20));
		header.setFrameRate(rate);
		header.setFrameCount(n);
		movie.add(header);
		// A white background, matching the white each frame is painted on.
		movie.add(new Background(new com.flagstone.transform.datatype.Color(255, 255, 255)));
		try {
			Map<Integer, List<MovieTag>> sounds = new HashMap<>();
			AudioTrack track = a.getAudioTrack();
			for(int i = 0;i < track.getAudioEntryCount();i++) {
				AudioEntry e = track.getAudioEntry(i);
				if(!isAudioFileSupported(e.getFile()))
					continue;
				SoundFactory f = new SoundFactory();
				try {
					// The id is only advanced when a start tag is added below, so a sound that
					// fails to read uses up no id.
					f.read(flashSound(e.getFile()));
					movie.add(f.defineSound(id));
				} catch(Exception ex) {
					continue; // a sound the decoders can't read is left out
				}
				double len = e.getNaturalDuration();
				// A looping entry repeats enough times to cover its placed length, capped at
				// 65535; e.g. 10 s placed over a 3 s sound gives ceil(3.33) = 4 loops. A sound of
				// unknown (0) length plays once.
				int loops = e.isLooping() && len > 0 ? (int)Math.min(65535, Math.ceil(e.getDuration() / len)) : 1;
				// The start time rounds to the nearest frame and is clamped to the last frame so
				// its tag is still emitted; e.g. 2.4 s at 10 fps starts at frame 24.
				int frame = (int)Math.min(n - 1, Math.round(e.getStartTime() * rate));
				List<MovieTag> l = sounds.get(frame);
				if(l == null) {
					l = new ArrayList<>();
					sounds.put(frame, l);
				}
				l.add(new StartSound(new SoundInfo(id++, SoundInfo.Mode.START, loops, null)));
			}
			// One image buffer and one ImageShape are reused for every frame.
			BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			ImageShape shape = new ImageShape();
			int[] last = null;
			for(int i = 0;i < n;i++) {
				if(!GifAnimationExporter.progress(task, i, n))
					return null;
				GifAnimationExporter.paintFrame(a, img, i / rate);
				int[] pixels = img.getRGB(0, 0, w, h, null, 0, w);
				// A frame identical to the previous one adds no bitmap, and the shape already
				// placed stays on screen. last starts null, so frame 0 always adds one.
				if(!Arrays.equals(pixels, last)) {
					ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
					ImageIO.write(img, "jpg", jpeg);
					DefineJPEGImage2 image = new DefineJPEGImage2(id, jpeg.toByteArray());
					movie.add(image);
					movie.add(shape.defineShape(id + 1, image));
					// The first bitmap is placed on layer 1 at the origin; later ones replace the
					// shape on that layer.
					movie.add(last == null ? Place2.show(id + 1, 1, 0, 0) : Place2.replace(id + 1, 1));
					// Two ids are used up: one for the bitmap and one for its shape.
					id += 2;
					last = pixels;
				}
				// Sounds that start on this frame go in before ShowFrame closes the frame.
				for(MovieTag t : sounds.getOrDefault(i, List.of()))
					movie.add(t);
				movie.add(ShowFrame.getInstance());
			}
			// A cancel has already returned null before anything is written; any failure here is
			// rethrown unchecked.
			movie.encodeToFile(new File(dest.getPath()));
		} catch(Exception e) {
			throw new RuntimeException(e);
		}
		return dest;
	}
}
