package com.quariro.mobile.data;

/**
 * An area to be masked in a converted image: the element type of ImageConverter's masking list
 * (addMasking). Nothing in the built code makes one, so it holds nothing yet.
 */
public class Masker {
}
