/*
 * Builds test inputs for the recognizer tests. png draws bold black sans-serif lines on white and
 * encodes them as PNG, and bitmap decodes those bytes with Android's BitmapFactory. argb copies
 * the decoded pixels into an ImageData or a subclass such as DCEFrame, and texts flattens results
 * into a list of line texts. Tests usually chain them, as in argb(new ImageData(), png(...)).
 */
package com.talreren.dlr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talreren.core.ImageData;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Test images: lines of black text on white, rendered in plain Java (Robolectric draws no text). */
final class TextImages {
    private TextImages() {
    }

    /** A PNG with one line of text every 50 pixels. */
    static byte[] png(int width, String... lines) throws IOException {
        // The height is 40 pixels plus 50 per line, and each baseline sits at 55 plus 50 per line.
        // For example, png(420, A, B) is 420x140 with baselines at 55 and 105, and text starting
        // at x 20.
        BufferedImage image = new BufferedImage(width, 40 + 50 * lines.length, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 32));
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], 20, 55 + 50 * i);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static Bitmap bitmap(byte[] png) {
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    /** Fills image with the PNG's pixels as format 10, as recognizeImage does. */
    static <T extends ImageData> T argb(T image, byte[] png) {
        Bitmap bitmap = bitmap(png);
        // The buffer is sized by getByteCount so it holds every row. The stride then assumes 4
        // bytes per pixel with no row padding.
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        image.bytes = buffer.array();
        image.width = bitmap.getWidth();
        image.height = bitmap.getHeight();
        image.stride = image.width * 4;
        image.format = 10;
        return image;
    }

    static List<String> texts(DLRResult[] results) {
        List<String> texts = new ArrayList<>();
        // Lines are collected result by result in their order, and an empty array gives an empty
        // list.
        for (DLRResult result : results) {
            for (DLRLineResult line : result.lineResults) {
                texts.add(line.text);
            }
        }
        return texts;
    }
}
