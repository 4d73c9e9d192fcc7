/*
 * Holds one global switch, which is false until set.
 */
package com.t4l.visual.action;

public class TranslateAction {
	public static boolean ROUND_IMAGE_TRANSLATIONS;
}
