/*
 * Stand-in for the QuickTime for Java framework (a desktop media framework no registry serves):
 * music (MIDI) media.
 */
package quicktime.std.movies.media;

import quicktime.QTException;
import quicktime.std.movies.Track;

public class MusicMedia extends Media {
	public MusicMedia(Track t, int timeScale) {
		super(t, timeScale);
	}

	public SampleDescription getMusicDescription(int index) throws QTException {
		return description(index);
	}
}
