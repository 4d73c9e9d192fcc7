package com.t4l.ib;

import java.awt.Color;

public class ImageBlender {
	/** The light blue of the blender's panels. */
	public static final Color LIGHT_BLUE = new Color(0xD6E4F5);
}
