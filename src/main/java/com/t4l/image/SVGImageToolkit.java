package com.t4l.image;

public class SVGImageToolkit {
	/** Whether SVG images may be rasterized. */
	public static boolean RASTERIZE_OK;
}
