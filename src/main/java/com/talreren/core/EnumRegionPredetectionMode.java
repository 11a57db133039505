package com.talreren.core;

/**
 * Region Predetection Mode
 * This enumeration is used to configure region predetection mode.
 */
public class EnumRegionPredetectionMode {

    /**
     * Reserved field
     */
    public static final int RPM_REV = 0x80000000;

    /**
     * Skip the process
     */
    public static final int RPM_SKIP = 0x00;

    /**
     * Predetect document region automatically
     */
    public static final int RPM_AUTO = 0x01;

    /**
     * Predetect document region directly
     */
    public static final int RPM_GENERAL = 0x02;

    /**
     * Get min & max in RGB three channels, then compute one dimensional saliency map
     */
    public static final int RPM_GENERAL_RGB_CONTRAST = 0x04;

    /**
     * Get central statistics in grayscale, then compute one dimensional saliency map
     */
    public static final int RPM_GENERAL_GRAY_CONTRAST = 0x08;

    /**
     * Get min & max in HSV three channels, then compute one dimensional saliency map
     */
    public static final int RPM_GENERAL_HSV_CONTRAST = 0x10;

    /**
     * Predetect document region based on threshold value specified
     */
    public static final int RPM_MANUAL_SPECIFICATION = 0x20;
}
