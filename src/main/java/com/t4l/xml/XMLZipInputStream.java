package com.t4l.xml;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** The zip bytes of a project file: skips anything (e.g. an XML preamble) before the first "PK\3\4". */
public class XMLZipInputStream extends FilterInputStream {
	public XMLZipInputStream(InputStream in) throws IOException {
		super(new BufferedInputStream(in));
		byte[] h = { 'P', 'K', 3, 4 };
		while (true) {
			this.in.mark(4);
			int i = 0;
			while (i < 4 && this.in.read() == h[i])
				i++;
			this.in.reset();
			if (i == 4 || this.in.read() < 0)
				break;
		}
	}
}
