package com.t4l.raster.looks;

/** How a member looks in one mouse state. */
public class Look {
	final LookEffect effect = new LookEffect();

	public LookEffect getEffect() {
		return effect;
	}
}
