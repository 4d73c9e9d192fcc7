package com.t4l.export;

import com.t4l.visual.VisualMember;
import com.t4l.visual.VisualTextBox;

/** Leaves out each page's student-name box. */
public class HideStudentNameFilter implements ExportableFilter {
	public boolean isExportable(VisualMember member) {
		return !VisualTextBox.isNameTextBox(member);
	}
}
