/*
 * Replacement for the IOLocation interface of a small UI/IO library that no registry serves:
 * a place a file can be written to, with only the members this project calls.
 */
package com.bric.swing.io;

public interface IOLocation {
	String getPath();

	/** The group whose consumers keep the location open while it is written; null for plain files. */
	Group getGroup();

	interface Group {
		Object addConsumer();

		void releaseConsumer(Object key);
	}
}
