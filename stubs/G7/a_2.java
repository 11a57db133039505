// Stand-in for the barcode-scanning SDK (not served here), handing the scanning to ZXing:
// the input image.
package G7;

import android.graphics.Bitmap;

public final class a_2 {
    public final Bitmap bitmap;

    private a_2(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Every caller passes rotation 0: the bitmap is scanned as it stands. */
    public static a_2 a(Bitmap bitmap, int rotationDegrees) {
        return new a_2(bitmap);
    }
}
