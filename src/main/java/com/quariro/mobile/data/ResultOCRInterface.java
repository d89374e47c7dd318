package com.quariro.mobile.data;

/**
 * Base of the typed OCR results (ID card, passport, business card and registration, car
 * registration) that RecognizeResult holds.
 */
public abstract class ResultOCRInterface {

    /** Overwrites the recognised text so it does not stay in memory. */
    public abstract void cleanData();
}
