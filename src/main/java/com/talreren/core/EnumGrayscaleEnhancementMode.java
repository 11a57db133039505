package com.talreren.core;

/**
 * Grayscale Enhancement Mode
 * This enumeration is used to configure grayscale enhancement mode.
 */
public class EnumGrayscaleEnhancementMode {

    /**
     * Reserved field
     */
    public static final int GEM_REV = 0x80000000;

    /**
     * Skip the process
     */
    public static final int GEM_SKIP = 0x00;

    /**
     * Enhance grayscale automatically, including equalizing, smoothing, sharpening and removing shadow
     */
    public static final int GEM_AUTO = 0x01;

    /**
     * Enhance grayscale, including equalizing, smoothing, sharpening
     */
    public static final int GEM_GENERAL = 0x02;

    /**
     * Equalize grayscale
     */
    public static final int GEM_GRAY_EQUALIZE = 0x04;

    /**
     * Smooth grayscale
     */
    public static final int GEM_GRAY_SMOOTH = 0x08;

    /**
     * Sharpen grayscale
     */
    public static final int GEM_SHARPEN_SMOOTH = 0x10;
}
