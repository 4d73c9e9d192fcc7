/*
 * Holds two global switches, both on by default.
 */
package com.t4l.visual.controls;

public class VisualTransformHandles {
	public static boolean SHOW_UNCLIPPED_SPACE = true;
	public static boolean CONSTRAIN_HANDLES = true;
}
