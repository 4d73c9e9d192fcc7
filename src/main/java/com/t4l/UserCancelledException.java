package com.t4l;

/** Thrown when the user cancels an operation part way, e.g. a save dialog. */
public class UserCancelledException extends RuntimeException {
}
