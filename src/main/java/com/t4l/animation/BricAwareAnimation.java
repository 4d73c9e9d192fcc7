package com.t4l.animation;

/** An animation drawn from document pages, which scaled copies keep drawing as vectors. */
public interface BricAwareAnimation extends Animation {
}
