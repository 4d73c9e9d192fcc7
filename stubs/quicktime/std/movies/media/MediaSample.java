/*
 * Stand-in for the QuickTime for Java framework (a desktop media framework no registry serves):
 * a run of samples read from media.
 */
package quicktime.std.movies.media;

import quicktime.util.QTHandle;

public class MediaSample {
	public QTHandle data;
	/** time: media time of the first sample; duration: of each sample. */
	public int time;
	public int duration;
	public int numberOfSamples;
	public int flags;
	public SampleDescription description;

	MediaSample(QTHandle data, int time, int duration, int numberOfSamples, int flags, SampleDescription d) {
		this.data = data;
		this.time = time;
		this.duration = duration;
		this.numberOfSamples = numberOfSamples;
		this.flags = flags;
		description = d;
	}
}
