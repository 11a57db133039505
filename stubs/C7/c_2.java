// Stand-in for the barcode-scanning SDK (not served here), handing the scanning to ZXing:
// the scanner, whose o(image) returns a task that is finished when it is returned.
package C7;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.google.zxing.multi.MultipleBarcodeReader;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public final class c_2 {

    public static c_2 a() {
        return new c_2();
    }

    /** Finds every barcode in the image; none found is a success with an empty list. */
    public Task<List<D7.a_2>> o(G7.a_2 image) {
        try {
            Bitmap bitmap = image.bitmap;
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
            Map<DecodeHintType, Object> hints = Map.of(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            List<D7.a_2> barcodes = new ArrayList<>();
            // ZXing's QR multi reader finds every QR code, repeated values too; the generic one
            // misses many of them, so it only adds the other formats.
            for (Result result : decode(new QRCodeMultiReader(), binaryBitmap, hints)) {
                barcodes.add(new D7.a_2(result.getText(), boundingBox(result.getResultPoints())));
            }
            for (Result result : decode(new GenericMultipleBarcodeReader(new MultiFormatReader()), binaryBitmap, hints)) {
                if (result.getBarcodeFormat() != BarcodeFormat.QR_CODE) {
                    barcodes.add(new D7.a_2(result.getText(), boundingBox(result.getResultPoints())));
                }
            }
            return new Task<>(barcodes, null);
        } catch (RuntimeException e) {
            return new Task<>(null, e);
        }
    }

    private static Result[] decode(MultipleBarcodeReader reader, BinaryBitmap bitmap, Map<DecodeHintType, Object> hints) {
        try {
            return reader.decodeMultiple(bitmap, hints);
        } catch (NotFoundException e) {
            return new Result[0]; // no barcode in the image
        }
    }

    private static Rect boundingBox(ResultPoint[] points) {
        if (points == null || points.length == 0) {
            return null;
        }
        Rect box = new Rect((int) points[0].getX(), (int) points[0].getY(), (int) points[0].getX(), (int) points[0].getY());
        for (ResultPoint point : points) {
            box.union((int) point.getX(), (int) point.getY());
        }
        return box;
    }

    /** A finished task: listeners added to it run at once. */
    public static final class Task<T> {
        private final T result;
        private final Exception exception;

        Task(T result, Exception exception) {
            this.result = result;
            this.exception = exception;
        }

        public Task<T> c(Consumer<Task<T>> onComplete) {
            onComplete.accept(this);
            return this;
        }

        public boolean q() {
            return exception == null;
        }

        public T m() {
            return result;
        }

        public Exception l() {
            return exception;
        }
    }
}
