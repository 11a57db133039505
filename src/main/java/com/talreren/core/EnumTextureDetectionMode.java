package com.talreren.core;

/**
 * Texture Detection Mode
 * This enumeration is used to configure texture detection mode.
 */
public class EnumTextureDetectionMode {

    /**
     * Reserved field
     */
    public static final int TDM_REV = 0x80000000;

    /**
     * Skip the process
     */
    public static final int TDM_SKIP = 0x00;

    /**
     * Choose texture region detection method automatically.
     */
    public static final int TDM_AUTO = 0x01;

    /**
     * Get connected domain of text according to the width of white and black area of text per line.
     */
    public static final int TDM_GENERAL_WIDTH_CONCENTRATION = 0x02;
}
