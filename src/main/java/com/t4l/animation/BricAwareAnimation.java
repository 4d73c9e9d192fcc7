package com.t4l.animation;

/** An animation drawn from document pages. */
public interface BricAwareAnimation extends Animation {
}
