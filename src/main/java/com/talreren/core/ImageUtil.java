/*
 * Converts raw ImageData buffers into Android Bitmaps by choosing a converter from the numeric
 * format code. Packed 32-bit and 64-bit pixels are copied straight into the bitmap. 1-bit and
 * 24-bit data are first expanded to 4 bytes per pixel, and YUV data goes through a RenderScript
 * YUV-to-RGB intrinsic. The YUV path may trim, crop and pad the buffer, and it writes the new
 * bytes and sizes back into the caller's ImageData.
 */
package com.talreren.core;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.Arrays;

class ImageUtil {
    /**
     * Returns null for a null input or an unlisted format code, and throws DM_BPP_NOT_SUPPORTED
     * for codes 4, 5, 8 and 11. Codes 12 and 6 share the 24-bit converter and differ only in
     * channel order.
     */
    public static Bitmap ImgToBitmap(ImageData imageDataIn) throws CoreException {
        if (null == imageDataIn) {
            return null;
        }
        switch (imageDataIn.format) {
            case 0:
            case 1:
                return binaryImgDataToBitmap(imageDataIn);
            case 2:
            case 3:
                return yuvToBitmap(imageDataIn);
            case 7:
            case 10:
                return argb32ToBitmap(imageDataIn);
            case 9:
                return argb64ToBitmap(imageDataIn);
            case 4:
            case 5:
            case 8:
            case 11:
                throw new CoreException(EnumDMErrorCode.DM_BPP_NOT_SUPPORTED, "This Format is not support yet");
            case 12:
                return rgb24ToBitmap(imageDataIn, false);
            case 6:
                return rgb24ToBitmap(imageDataIn, true);
            default:
                return null;
        }
    }

    private static Bitmap argb32ToBitmap(ImageData imageData) {
        if (imageData != null && imageData.bytes != null) {
            // Bitmap width comes from stride, so row padding becomes extra columns: a stride of
            // 2560 bytes gives 640 pixels, and the array must hold stride times height bytes.
            Bitmap bitmap = Bitmap.createBitmap(imageData.stride / 4, imageData.height, Bitmap.Config.ARGB_8888);
            ByteBuffer buf = ByteBuffer.wrap(imageData.bytes);
            bitmap.copyPixelsFromBuffer(buf);
            return bitmap;
        }
        return null;
    }

    private static Bitmap argb64ToBitmap(ImageData imageData) {
        if (imageData != null && imageData.bytes != null) {
            // Each RGBA_F16 pixel takes 8 bytes, so a stride of 5120 gives 640 pixels.
            Bitmap bitmap = Bitmap.createBitmap(imageData.stride / 8, imageData.height, Bitmap.Config.RGBA_F16);
            ByteBuffer buf = ByteBuffer.wrap(imageData.bytes);
            bitmap.copyPixelsFromBuffer(buf);
            return bitmap;
        }
        return null;
    }

    private static Bitmap binaryImgDataToBitmap(ImageData imageData) {
        if (imageData != null && imageData.bytes != null) {
            // Width comes from imageData.width rather than stride because binaryToArgb drops each
            // row's padding bits.
            Bitmap bitmap = Bitmap.createBitmap(imageData.width, imageData.height, Bitmap.Config.ARGB_8888);
            byte[] dataArgb = binaryToArgb(imageData.bytes, imageData.width, imageData.height, imageData.stride);
            ByteBuffer buf = ByteBuffer.wrap(dataArgb);
            bitmap.copyPixelsFromBuffer(buf);
            return bitmap;
        }
        return null;
    }

    /**
     * Expands 1-bit pixels, most significant bit first, into 4 bytes each. A set bit becomes 0xff
     * in the three colour bytes, a clear bit becomes 0, and the fourth byte is 0xff. Stride is in
     * bytes, so each row spans stride times 8 bits.
     */
    private static byte[] binaryToArgb(byte[] data, int width, int height, int stride) {
        ByteBuffer argb = ByteBuffer.allocate(height * width * 4);

        byte g;
        for (int i = 0; i < data.length; ++i) {
            for (int n = 0; n < 8; ++n) {
                g = (byte) ((data[i] & (int) Math.pow(2, 7 - n)) == 0 ? 0x00 : 0xff);
                // skip the padding bits at the end of each row
                if (((i * 8 * 4 + n * 4) % (stride * 8 * 4)) < (width * 4)) {
                    // As a byte, 0xff sign-extends to -1, so the int becomes 0xffffffff.
                    // Big-endian putInt then lays the bytes out as g, g, g, 0xff.
                    argb.putInt((g << 24) | (g << 16) | (g << 8) | 0xff);
                }
            }
        }
        return argb.array();
    }

    /**
     * Packs the cropRect rows of one 8-bit plane into width times height bytes, reading each row
     * at y times stride plus left.
     */
    private static byte[] cropYData(byte[] data, int stride, int height, Rect cropRect) {
        int width = cropRect.width();
        byte[] ybytes = new byte[cropRect.width() * cropRect.height()];
        int y = cropRect.top;
        for (; y < cropRect.bottom; y++)
            System.arraycopy(data, y * stride + cropRect.left, ybytes, (y - cropRect.top) * width, width);
        return ybytes;
    }

    /**
     * Output holds the cropped luma rows first, then width times height over 2 bytes of
     * interleaved chroma read from the plane that starts at height times stride. Returns null when
     * the crop area is empty.
     */
    private static byte[] cropYUVData(byte[] data, int stride, int height, Rect cropRect) {
        int ysize = cropRect.width() * cropRect.height(), uvsize = cropRect.width() * cropRect.height() / 2;

        int totalSize = ysize + uvsize;
        if (totalSize == 0) {
            return null;
        }

        byte[] uvbytes = new byte[totalSize];
        int uvStart = height * stride;
        int y = cropRect.top;
        for (; y < cropRect.bottom; y++)
            System.arraycopy(data, y * stride + cropRect.left, uvbytes, (y - cropRect.top) * cropRect.width(), cropRect.width());
        // Chroma rows number half the luma rows, hence top/2 to bottom/2. The source column is
        // rounded down to an even left so that chroma pairs stay aligned.
        for (int i = cropRect.top / 2; i < cropRect.bottom / 2 && uvsize > 0; ++i) {
            if (i < cropRect.bottom / 2 - 1)
                System.arraycopy(data, i * stride + uvStart + cropRect.left - (cropRect.left % 2), uvbytes, (i - cropRect.top / 2) * cropRect.width() + ysize, cropRect.width());
            else {
                int width = cropRect.width();
                if (cropRect.height() % 2 == 1)
                    width /= 2;
                System.arraycopy(data, i * stride + uvStart + cropRect.left - (cropRect.left % 2), uvbytes, ysize + (i - cropRect.top / 2) * cropRect.width(), width);
            }
        }
        return uvbytes;
    }

    /**
     * Reads the process Application via ActivityThread.currentActivityThread() and its
     * mInitialApplication field; any listed reflection failure is printed, and null is returned.
     */
    private static Application getApplication() {
        Application application = null;
        try {
            Class atClass = Class.forName("android.app.ActivityThread");
            Field f = atClass.getDeclaredField("mInitialApplication");
            Method currentActivityThreadMethod = atClass.getMethod("currentActivityThread");
            Object currentActivityThread = currentActivityThreadMethod.invoke(null);
            f.setAccessible(true);
            application = (Application) f.get(currentActivityThread);
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException | IllegalArgumentException | NoSuchMethodException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return application;
    }

    private static Bitmap rgb24ToBitmap(ImageData imageData, boolean isArgb) {
        if (imageData != null && imageData.bytes != null) {
            // Each source pixel takes 3 bytes, so a stride of 1920 gives 640 pixels.
            Bitmap bitmap = Bitmap.createBitmap(imageData.stride / 3, imageData.height, Bitmap.Config.ARGB_8888);
            byte[] dataArgb = rgbToArgb(imageData.bytes, isArgb);
            ByteBuffer buf = ByteBuffer.wrap(dataArgb);
            bitmap.copyPixelsFromBuffer(buf);
            return bitmap;
        }
        return null;
    }

    /**
     * Writes 4 bytes per source pixel, with 0xff in the fourth. When isArgb is true the colour
     * bytes are reversed, so b0 b1 b2 becomes b2 b1 b0.
     */
    private static byte[] rgbToArgb(byte[] rgb, boolean isArgb) {
        byte[] rgbInArgb = new byte[rgb.length * 4 * 3];
        for (int i = 0; i < rgb.length / 3; ++i) {
            if (isArgb) {
                rgbInArgb[i * 4] = rgb[i * 3 + 2];
                rgbInArgb[i * 4 + 1] = rgb[i * 3 + 1];
                rgbInArgb[i * 4 + 2] = rgb[i * 3];
            } else {
                rgbInArgb[i * 4] = rgb[i * 3];
                rgbInArgb[i * 4 + 1] = rgb[i * 3 + 1];
                rgbInArgb[i * 4 + 2] = rgb[i * 3 + 2];
            }
            rgbInArgb[i * 4 + 3] = (byte) 0xff;
        }
        return rgbInArgb;
    }

    /**
     * The output bitmap is stride wide, not width, and imgData's bytes, height, stride and width
     * may be changed by this call.
     */
    private static Bitmap yuvToBitmap(ImageData imgData) {
        RenderScript rs = RenderScript.create(getApplication());

        ScriptIntrinsicYuvToRGB yuvToRgbIntrinsic = ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs));

        Allocation yuvIn = null;
        Allocation rgbOut = null;
        if (imgData.stride % 2 == 1 || imgData.height % 2 == 1) {
            Rect cropRect = new Rect(0, 0, imgData.stride - imgData.stride % 2, imgData.height - imgData.height % 2);

            // The length decides whether chroma is present. For stride 641 and height 481 the
            // limit is 641*481*3/2-1 = 462480, so a shorter buffer keeps only its 640x480 luma
            // rows.
            if (imgData.bytes.length < imgData.stride * imgData.height * 3 / 2 - 1) {
                imgData.bytes = cropYData(imgData.bytes, imgData.stride, imgData.height, cropRect);
            } else {
                imgData.bytes = cropYUVData(imgData.bytes, imgData.stride, imgData.height, cropRect);
            }
            imgData.height -= imgData.height % 2;
            imgData.stride -= imgData.stride % 2;
            imgData.width -= imgData.width % 2;
            // An empty crop gives null, so the RenderScript objects are released before returning.
            if (null == imgData.bytes) {
                yuvToRgbIntrinsic.destroy();
                rs.destroy();
                return null;
            }
        }
        // pad missing chroma data with neutral values
        if (imgData.bytes.length < imgData.stride * imgData.height * 3 / 2 - 1) {
            // A 640x480 luma-only buffer of 307200 bytes gains 153599 filler bytes, reaching
            // 460799.
            byte[] resBytes = new byte[imgData.stride * imgData.height * 3 / 2 - 1];
            byte[] nullBytes = new byte[imgData.stride * imgData.height * 3 / 2 - 1 - imgData.bytes.length];
            Arrays.fill(nullBytes, ((byte) 127));
            System.arraycopy(imgData.bytes, 0, resBytes, 0, imgData.bytes.length);
            System.arraycopy(nullBytes, 0, resBytes, imgData.bytes.length, nullBytes.length);
            imgData.bytes = resBytes;
        }
        // The input is one flat byte allocation of the whole buffer; the stride-by-height
        // RGBA_8888 output is filled in a single forEach pass.
        yuvIn = Allocation.createTyped(rs, new Type.Builder(rs, Element.U8(rs)).setX(imgData.bytes.length).create(), Allocation.USAGE_SCRIPT);
        rgbOut = Allocation.createTyped(rs, new Type.Builder(rs, Element.RGBA_8888(rs)).setX(imgData.stride).setY(imgData.height).create(), Allocation.USAGE_SCRIPT);

        yuvIn.copyFrom(imgData.bytes);
        yuvToRgbIntrinsic.setInput(yuvIn);
        yuvToRgbIntrinsic.forEach(rgbOut);

        Bitmap bmpout = Bitmap.createBitmap(imgData.stride, imgData.height, Bitmap.Config.ARGB_8888);
        rgbOut.copyTo(bmpout);
        // Resources are destroyed only after copyTo has filled the bitmap.
        yuvIn.destroy();
        rgbOut.destroy();
        yuvToRgbIntrinsic.destroy();
        rs.destroy();

        return bmpout;
    }
}
