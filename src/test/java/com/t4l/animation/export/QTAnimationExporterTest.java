package com.t4l.animation.export;

import static org.junit.jupiter.api.Assertions.*;

import com.t4l.DialogDriver;
import com.t4l.animation.DummyAnimation;
import com.t4l.audio.AudioEntry;
import com.t4l.io.location.FileLocation;
import com.t4l.qt.MiscQT;
import com.t4l.qt.QTSoundDataTest;

import java.awt.Graphics2D;
import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import quicktime.std.movies.Movie;
import quicktime.std.movies.media.Media;
import quicktime.std.movies.media.SoundMedia;
import quicktime.std.movies.media.VideoMedia;

public class QTAnimationExporterTest {
	@Test
	void exportMovie(@TempDir File dir) throws Exception {
		DialogDriver.init();
		DummyAnimation a = new DummyAnimation() {
			public double getDuration() {
				return 2;
			}

			public float getFrameRate() {
				return 2;
			}

			public void paint(Graphics2D g, double t) {
				if (t < 1)
					super.paint(g, t);
			}
		};
		a.getAudioTrack().add(new AudioEntry(0.5, QTSoundDataTest.tone(dir, "a.wav", 8000, 2), null));
		FileLocation out = new FileLocation(new File(dir, "out.mov"));
		assertSame(out, new QTAnimationExporter().exportMovie(a, null, null, out, null));
		Movie m = MiscQT.readMovie(out.getFile());
		assertEquals("0-1200 300-1200", QTSoundDataTest.spans(m));
		Media v = m.getIndTrack(1).getMedia();
		assertTrue(v instanceof VideoMedia);
		assertEquals(2, v.getSampleCount());
		assertEquals(600, v.getSample(Integer.MAX_VALUE, 600, 1).time);
		assertTrue(m.getIndTrack(2).getMedia() instanceof SoundMedia);
	}
}
