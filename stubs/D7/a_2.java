// Stand-in for the barcode-scanning SDK (not served here), handing the scanning to ZXing:
// one barcode found: its raw text and bounding box.
package D7;

import android.graphics.Rect;

public final class a_2 {
    private final String rawValue;
    private final Rect boundingBox;

    public a_2(String rawValue, Rect boundingBox) {
        this.rawValue = rawValue;
        this.boundingBox = boundingBox;
    }

    public Rect a() {
        return boundingBox;
    }

    public String d() {
        return rawValue;
    }
}
