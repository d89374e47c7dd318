/*
 * Stand-in for the reader engine's JNI class (the OCR and edge-search engine is a native library
 * that cannot be had here). Like the engine, it does no work without a valid licence: init asks
 * IZMobileReaderLicenseJNI, which always refuses, so every later call reports ERR_LICENSE. The
 * recognizer itself is not part of this stand-in; were a licence granted, recognition would
 * report ERR_NO_ENGINE.
 */
package com.quariro.izmobilereader;

import android.content.Context;
import android.graphics.Rect;

import java.io.File;
import java.util.Vector;

public class IZMobileReaderJNI {
    public static final int ERR_LICENSE = 0x8A0A1000;
    public static final int ERR_DATA_FILE = 0x8A0A2000;
    public static final int ERR_NO_DOMAIN = 0x8A0A3000;
    public static final int ERR_BAD_FRAME = 0x8A0A4000;
    public static final int ERR_NO_ENGINE = 0x8A0A5000;

    private static final int[] DOMAINS = {10, 11, 20, 50, 60};

    private boolean mLicensed;
    private int mDomain;

    /** 0 when the licence holds, ERR_LICENSE otherwise. */
    public int init(Context context) {
        int license = IZMobileReaderLicenseJNI.checkLicense(context);
        mLicensed = license == 2 || license == 4 || license == 5;
        return mLicensed ? 0 : ERR_LICENSE;
    }

    /**
     * Selects the document domain (10 ID card, 11 driver's licence, 20 business card, 50
     * passport, 60 forms) with its data files; every file must exist.
     */
    public int setDomain(int domain, Vector<String> dataFiles, Vector<String> extraFiles) {
        if (!mLicensed) return ERR_LICENSE;
        boolean known = false;
        for (int d : DOMAINS) known |= d == domain;
        if (!known) return ERR_NO_DOMAIN;
        for (String path : dataFiles) {
            if (path == null || !new File(path).isFile()) return ERR_DATA_FILE;
        }
        mDomain = domain;
        return 0;
    }

    /** Language and script of the business-card domain; only the licence is checked here. */
    public int setLanguageCode(int language, int script) {
        return mLicensed ? 0 : ERR_LICENSE;
    }

    /** Key 10 with option 5002 names the document kind, "card" or "paper"; only the licence is checked here. */
    public int setConfigurations(int key, int option, String value) {
        return mLicensed ? 0 : ERR_LICENSE;
    }

    /** Recognises the NV21 frame within roi (null: the whole frame) into result. */
    public int recognizeNV21(byte[] nv21, int width, int height, Rect roi, IZMobileReaderResult result) {
        int ret = checkFrame(nv21, width, height);
        return ret != 0 ? ret : ERR_NO_ENGINE;
    }

    /** Finds a card's four corners within roi; corners gets x,y pairs clockwise from the top left. */
    public int findEdgePoints(byte[] nv21, int width, int height, Rect roi, float threshold, int[] corners) {
        int ret = checkFrame(nv21, width, height);
        return ret != 0 ? ret : ERR_NO_ENGINE;
    }

    private int checkFrame(byte[] nv21, int width, int height) {
        if (!mLicensed) return ERR_LICENSE;
        if (mDomain == 0) return ERR_NO_DOMAIN;
        if (nv21 == null || width <= 0 || height <= 0 || nv21.length < width * height * 3 / 2) return ERR_BAD_FRAME;
        return 0;
    }

    public void release() {
        mLicensed = false;
        mDomain = 0;
    }
}
