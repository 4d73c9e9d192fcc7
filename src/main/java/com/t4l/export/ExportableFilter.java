package com.t4l.export;

import com.t4l.visual.VisualMember;

/** Decides which members of a page are drawn when it is exported. */
public interface ExportableFilter {
	boolean isExportable(VisualMember member);
}
