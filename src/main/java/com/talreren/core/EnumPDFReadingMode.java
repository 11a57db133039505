package com.talreren.core;

/**
 * PDF Reading Mode
 * This class is used to configure PDF reading mode.
 */
public class EnumPDFReadingMode {

    /**
     * Reserved field
     */
    public static final int PDFRM_REV = 0x80000000;

    /**
     * Choose PDF reading mode automatically
     */
    public static final int PDFRM_AUTO = 0x01;

    /**
     * Read vector data from PDF files
     */
    public static final int PDFRM_VECTOR = 0x02;

    /**
     * Read raster data from PDF files
     */
    public static final int PDFRM_RASTER = 0x04;
}
