package com.talreren.core;

/**
 * @brief An image in memory: its pixel bytes, size, row stride in bytes and format code, as
 * ImageUtil reads them.
 * <br>
 */
public class ImageData {
    public byte[] bytes;
    public int width;
    public int height;
    public int stride;
    public int format;
}
