package com.talreren.core;

/**
 * BarcodeResult Class
 * This class is used for getting detailed information of barcode decoding results.
 */
public class BarcodeResult
{
    /** Barcode format **/
    public int barcodeFormat;
    /** Barcode format_2 **/
    public int barcodeFormat_2;
    /** Barcode value **/
    public String text;
    /** Barcode location **/
    public Quadrilateral location;
    /** Page number of an image or a frame number of a video **/
    public int pageNumber;
    /** Module size. It stands for the minimum bar width of linear barcodes or the dot diameter of DPM(Direct Part Marks) **/
    public int moduleSize;
    /** byte array format barcode result **/
    public byte[] bytes;
}
