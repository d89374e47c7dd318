/*
 * Stand-in for the reader engine's field holder of the same name, which ships with the engine's
 * native library and cannot be had here.
 */
package com.quariro.izmobilereader;

import android.graphics.Rect;

/**
 * One recognised field: its id (101.. ID card, 200.. business card, 4xx business registration,
 * 600..621 passport, 700.. other ID), its text in UTF-32LE and where it was found.
 */
public class IZMobileReaderResultField {
    public int field;
    public byte[] text;
    public Rect area;
}
