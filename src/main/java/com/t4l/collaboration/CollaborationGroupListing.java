package com.t4l.collaboration;

import com.google.common.base.Predicate;

/** A listing of a shared group: the program (name and version) it belongs to and its name. */
public class CollaborationGroupListing {
	final String appName;
	final String appVersion;
	final String groupName;

	public CollaborationGroupListing(String appName, String appVersion, String groupName) {
		this.appName = appName;
		this.appVersion = appVersion;
		this.groupName = groupName;
	}

	/** Matches listings of exactly this program name and version. */
	public static class AppVersionPredicate implements Predicate<CollaborationGroupListing> {
		final String appName;
		final String version;

		public AppVersionPredicate(String appName, String version) {
			this.appName = appName;
			this.version = version;
		}

		public boolean apply(CollaborationGroupListing l) {
			return l != null && appName.equals(l.appName) && version.equals(l.appVersion);
		}
	}
}
