/*
 * Stand-in for the QuickTime for Java framework (a desktop media framework no registry serves):
 * a movie file opened for reading.
 */
package quicktime.io;

import quicktime.QTException;

public class OpenMovieFile {
	final QTFile file;

	OpenMovieFile(QTFile f) {
		file = f;
	}

	public static OpenMovieFile asRead(QTFile f) throws QTException {
		if (!f.canRead())
			throw new QTException("Can't read " + f);
		return new OpenMovieFile(f);
	}

	public QTFile getFile() {
		return file;
	}
}
