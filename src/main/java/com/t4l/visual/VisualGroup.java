package com.t4l.visual;

public class VisualGroup extends AbstractVisualGroup {
	boolean button;
	boolean clipArt;

	/** A transformable group of the non-null members, or null when there are none. */
	public static VisualTransformableGroup createGroup(VisualComponent[] members) {
		VisualTransformableGroup g = new VisualTransformableGroup();
		for (VisualComponent m : members) {
			if (m != null)
				g.add(m);
		}
		return g.getChildCount() == 0 ? null : g;
	}

	public boolean isButton() {
		return button;
	}

	public void setButton(boolean b) {
		button = b;
	}

	public boolean isClipArt() {
		return clipArt;
	}

	public void setClipArt(boolean b) {
		clipArt = b;
	}
}
