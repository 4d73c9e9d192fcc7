package com.t4l.visual.controls;

public class VisualTransformHandles {
	public static boolean SHOW_UNCLIPPED_SPACE = true, CONSTRAIN_HANDLES = true;
}
