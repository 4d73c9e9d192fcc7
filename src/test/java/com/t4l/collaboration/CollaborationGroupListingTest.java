/*
 * Checks the current-version predicate on listings made after DialogDriver.init has set the
 * program's name and version.
 */
package com.t4l.collaboration;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.google.common.base.Predicate;
import com.t4l.DialogDriver;
import com.t4l.ib.pixie.Pixie;

class CollaborationGroupListingTest {
	@Test
	void currentVersionPredicateKeepsOnlyThisProgramAndVersion() {
		DialogDriver.init();
		Predicate<CollaborationGroupListing> p = Pixie.getCurrentVersionPredicate();
		// Only an exact, case-sensitive match of both name and version passes; an older version, a
		// longer dotted one, another name, other case and null all fail.
		assertTrue(p.apply(new CollaborationGroupListing("Pixie", "3.1", "class")));
		for (String[] s : new String[][] { { "Pixie", "3.0" }, { "Pixie", "3.1.1" }, { "Wixie", "3.1" }, { "pixie", "3.1" } })
			assertFalse(p.apply(new CollaborationGroupListing(s[0], s[1], "class")));
		assertFalse(p.apply(null));
	}
}
