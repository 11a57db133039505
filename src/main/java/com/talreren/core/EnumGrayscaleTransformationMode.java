package com.talreren.core;

/**
 * Grayscale Transformation Mode
 * This enumeration is used to configure grayscale transformation mode.
 */
public class EnumGrayscaleTransformationMode {

    /**
     * Reserved field
     */
    public static final int GTM_REV = 0x80000000;

    /**
     * Skip the process
     */
    public static final int GTM_SKIP = 0x00;

    /**
     * Invert grayscale
     */
    public static final int GTM_INVERTED = 0x01;

    /**
     * Use original  grayscale
     */
    public static final int GTM_ORIGINAL = 0x02;

    /**
     * Transform grayscale automatically
     */
    public static final int GTM_AUTO = 0x04;
}
