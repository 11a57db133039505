package com.talreren.core;

/**
 * Colour Conversion Mode
 * This enumeration is used to configure colour conversion mode.
 */
public class EnumColourConversionMode {

    /**
     * Reserved field
     */
    public static final int CICM_REV = 0x80000000;

    /**
     * Skip the process
     */
    public static final int CICM_SKIP = 0x00;

    /**
     * Computed by specified weight
     */
    public static final int CICM_GENERAL = 0x01;

    /**
     * Select Max(R, G, B) as brightness value I
     */
    public static final int CICM_HSV = 0x02;
}
