/*
 * Stand-in for the QuickTime for Java framework (a desktop media framework no registry serves):
 * an exporter. Every subtype writes the stand-in's own plain movie file form (see Movie), with the
 * subtype recorded in it.
 */
package quicktime.std.qtcomponents;

import quicktime.QTException;
import quicktime.io.QTFile;
import quicktime.std.movies.Movie;
import quicktime.std.movies.Track;

public class MovieExporter {
	final int subType;

	public MovieExporter(int subType) {
		this.subType = subType;
	}

	/** Writes the movie, or only onlyThisTrack of it when that is not null. */
	public void toFile(QTFile f, Movie m, Track onlyThisTrack) throws QTException {
		m.writeTo(f, onlyThisTrack, subType);
	}
}
