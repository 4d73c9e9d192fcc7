package com.t4l.spell;

/** Spell checking: nothing looks words up, so initialize reads no word lists. */
public class SpellCheck {
	public static boolean INLINE_SPELLCHECK_DEFAULT_ENABLED = true;

	public static void initialize() {
	}
}
