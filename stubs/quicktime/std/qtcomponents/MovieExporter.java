/*
 * Stand-in for the QuickTime for Java framework (a desktop media framework no registry serves):
 * the movie exporter (subtype kQTFileTypeMovie, the only one the stand-in has). It writes the
 * stand-in's own plain movie file form (see Movie).
 */
package quicktime.std.qtcomponents;

import quicktime.QTException;
import quicktime.io.QTFile;
import quicktime.std.StdQTConstants;
import quicktime.std.movies.Movie;
import quicktime.std.movies.Track;

public class MovieExporter {
	public MovieExporter(int subType) throws QTException {
		if (subType != StdQTConstants.kQTFileTypeMovie)
			throw new QTException("No exporter for " + Integer.toHexString(subType));
	}

	/** Writes the movie, or only onlyThisTrack of it when that is not null. */
	public void toFile(QTFile f, Movie m, Track onlyThisTrack) throws QTException {
		m.writeTo(f, onlyThisTrack);
	}
}
