package com.t4l.io.location.ftp;

import com.bric.swing.io.IOLocation;

/** A place on an FTP server; exports there offer no Launch button. */
public abstract class FTPLocation implements IOLocation {
}
