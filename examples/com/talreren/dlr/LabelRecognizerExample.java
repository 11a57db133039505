// Example: tries the licence (this build refuses every licence), recognises the image file named by
// -Dimage and prints each text line with its confidence and box, then scans the same image as a
// stream of frames. Run:
//   mvn -B -q -Pexample test -Dtest=LabelRecognizerExample -Dimage=/path/to/label.png
package com.talreren.dlr;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;

import com.talreren.core.CoreException;
import com.talreren.core.ImageData;
import com.talreren.core.LicenseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LabelRecognizerExample {
    @Test
    public void run() throws Exception {
        String image = System.getProperty("image");
        if (image == null) {
            throw new IllegalArgumentException("Name an image file: -Dimage=/path/to/label.png");
        }
        Application app = RuntimeEnvironment.getApplication();
        // The device id is made from ANDROID_ID, which Robolectric's device lacks.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        CountDownLatch checked = new CountDownLatch(1);
        LicenseManager.initLicense("YOUR-LICENSE-KEY", app, (isSuccess, error) -> {
            System.out.println(isSuccess ? "Licence accepted" : "Licence refused: " + error.getMessage()
                    + " (error code " + ((CoreException) error).getErrorCode() + ")");
            checked.countDown();
        });
        checked.await(10, TimeUnit.SECONDS);

        LabelRecognizer recognizer = new LabelRecognizer();
        System.out.println("Recognizer " + LabelRecognizer.getVersion() + ", reading " + image);
        for (DLRResult result : recognizer.recognizeFile(image)) {
            for (DLRLineResult line : result.lineResults) {
                System.out.printf("  %-30s confidence %3d  box %s%n", line.text, line.confidence,
                        line.location.getBoundingRect().toShortString());
            }
        }

        // Scanning: a source that hands out the image three times; a line is reported from the
        // second round that sees it.
        Bitmap bitmap = BitmapFactory.decodeFile(image);
        ByteBuffer pixels = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(pixels);
        ImageData frame = new ImageData();
        frame.bytes = pixels.array();
        frame.width = bitmap.getWidth();
        frame.height = bitmap.getHeight();
        frame.stride = frame.width * 4;
        frame.format = 10;
        int[] frames = {3};
        CountDownLatch scanned = new CountDownLatch(3);
        recognizer.setImageSource(() -> frames[0]-- > 0 ? frame : null);
        recognizer.setLabelResultListener((frameId, imageData, results) -> {
            System.out.println("Scan round " + (4 - scanned.getCount()) + ": "
                    + (results == null ? "nothing verified yet" : results[0].lineResults.length + " verified lines"));
            scanned.countDown();
        });
        recognizer.startScanning();
        scanned.await(30, TimeUnit.SECONDS);
        recognizer.stopScanning();
    }
}
