package com.t4l.visual.deprecated;

import com.t4l.visual.VisualMember;

/** Updates members from older documents as they are added to a page. */
public interface DeprecationFilter {
	void filter(VisualMember m);
}
