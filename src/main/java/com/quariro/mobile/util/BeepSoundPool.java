/*
 * Keeps one SoundPool with one loaded beep behind a shared instance. createSoundPool must succeed
 * before playBeepSound does anything, and it calls releaseSoundPool first so an earlier pool is
 * freed. pauseBeepSound acts only after a successful play, and resumeBeepSound only after a pause.
 * releaseSoundPool clears the pool, the ids and both flags, so the next play needs a new
 * createSoundPool.
 */
package com.quariro.mobile.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.quariro.mobile.data.MIDReaderProfile;

/**
 * Looping beep that sounds while auto-capture sees the card's edges. The sound is the raw
 * resource MIDReaderProfile.BEEP_SOUND_RES_ID.
 */
public class BeepSoundPool {
    private static BeepSoundPool instance;

    private SoundPool mSoundPool;
    private int mSoundId;
    private int mStreamId;
    private boolean mPlayed;
    private boolean mPaused;

    /**
     * Only creation of the instance is synchronized; the other methods share unguarded state and
     * should be called from one thread.
     */
    public static synchronized BeepSoundPool getInstance() {
        if (instance == null) {
            instance = new BeepSoundPool();
        }
        return instance;
    }

    /**
     * Loads the beep. Returns false when no sound resource is set or it cannot be loaded.
     */
    public boolean createSoundPool(Context context) {
        releaseSoundPool();
        int resId = MIDReaderProfile.getInstance().BEEP_SOUND_RES_ID;
        // A resource id of 0 means the profile names no beep sound, so no pool is built.
        if (resId == 0) {
            return false;
        }
        mSoundPool = new SoundPool.Builder()
                .setMaxStreams(1)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).build())
                .build();
        try {
            mSoundId = mSoundPool.load(context, resId, 1);
        } catch (RuntimeException e) {
            CommonUtils.log("e", "beep sound not loaded");
            releaseSoundPool();
            return false;
        }
        // SoundPool.load returns 0 when loading fails, which this reports as false.
        return mSoundId != 0;
    }

    public void releaseSoundPool() {
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
        mSoundId = 0;
        mStreamId = 0;
        mPlayed = false;
        mPaused = false;
    }

    /** Starts the beep looping. */
    public void playBeepSound() {
        if (mSoundPool == null || mSoundId == 0) return;
        // A loop count of -1 repeats the sound until it is paused or the pool is released. A
        // stream id of 0 means play failed, which leaves mPlayed false.
        mStreamId = mSoundPool.play(mSoundId, 1f, 1f, 1, -1, 1f);
        mPlayed = mStreamId != 0;
        mPaused = false;
    }

    public void pauseBeepSound() {
        // mPlayed is set only when play gave a nonzero stream id.
        if (mSoundPool == null || !mPlayed) return;
        mSoundPool.pause(mStreamId);
        mPaused = true;
    }

    public void resumeBeepSound() {
        if (mSoundPool == null || !mPaused) return;
        mSoundPool.resume(mStreamId);
        mPaused = false;
    }

    public boolean isPlayed() {
        return mPlayed;
    }

    public boolean isPaused() {
        return mPaused;
    }
}
