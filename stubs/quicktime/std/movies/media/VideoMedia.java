/*
 * Stand-in for the QuickTime for Java framework (a desktop media framework no registry serves):
 * video media: one image per sample.
 */
package quicktime.std.movies.media;

import quicktime.std.movies.Track;

public class VideoMedia extends Media {
	public VideoMedia(Track t, int timeScale) {
		super(t, timeScale);
	}
}
