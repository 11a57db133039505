package com.talreren.core;

/**
 * Scale Up Mode
 * This enumeration is used to configure scale up mode.
 */
public class EnumScaleUpMode {

    /**
     * Reserved field
     */
    public static final int SUM_REV = 0x80000000;

    /**
     * Skip the process
     */
    public static final int SUM_SKIP = 0x00;

    /**
     * Scale up the image based on the most suitable interpolation method.
     */
    public static final int SUM_AUTO = 0x01;

    /**
     * Scale up the image based on linear interpolation method.
     */
    public static final int SUM_LINEAR_INTERPOLATION = 0x02;

    /**
     * Scale up the image based on nearest neighbor interpolation method.
     */
    public static final int SUM_NEAREST_NEIGHBOUR_INTERPOLATION = 0x04;
}
