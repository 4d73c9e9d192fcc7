/*
 * Stand-in for the QuickTime for Java framework (a desktop media framework no registry serves):
 * sound media; its time scale is the sample rate.
 */
package quicktime.std.movies.media;

import quicktime.QTException;
import quicktime.std.movies.Track;

public class SoundMedia extends Media {
	public SoundMedia(Track t, int timeScale) {
		super(t, timeScale);
	}

	public SoundDescription getSoundDescription(int index) throws QTException {
		return (SoundDescription) description(index);
	}
}
