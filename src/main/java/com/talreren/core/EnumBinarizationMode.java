package com.talreren.core;

/**
 * Binarization Mode
 * This enumeration is used to configure binarization mode.
 */
public class EnumBinarizationMode {

    /**
     * Reserved field
     */
    public static final int BM_REV = 0x80000000;

    /**
     * Skip the process
     */
    public static final int BM_SKIP = 0x00;

    /**
     * Choose threshold automatically
     */
    public static final int BM_AUTO = 0x01;

    /**
     * Get local block threshold
     */
    public static final int BM_LOCAL_BLOCK = 0x02;

    /**
     * Perform binarization based on specified threshold
     */
    public static final int BM_THRESHOLD = 0x04;
}
