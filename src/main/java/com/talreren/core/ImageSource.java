package com.talreren.core;

/**
 * @brief A source of images for continuous recognition; getImage returns null when no image is
 * ready.
 * <br>
 */
public interface ImageSource {
    ImageData getImage();
}
