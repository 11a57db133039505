/*
 * Tests LabelRecognizer's one-image API on images drawn by TextImages. Every entry point must read
 * the same two lines with confidence above 60 and sensible boxes. A text area, or a reference
 * region taken from a barcode, must narrow recognition to one line, and each failure must surface
 * as a LabelRecognizerException with its own code. Further tests round-trip runtime settings
 * through JSON strings and files, set and read mode arguments, and cover image rotation,
 * point-in-quadrilateral checks and the version string.
 */
package com.talreren.dlr;

import static com.talreren.dlr.TextImages.argb;
import static com.talreren.dlr.TextImages.png;
import static com.talreren.dlr.TextImages.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.talreren.core.BarcodeResult;
import com.talreren.core.ImageData;
import com.talreren.core.Quadrilateral;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.junit.function.ThrowingRunnable;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LabelRecognizerTest {
    private static final String LINE1 = "HELLO WORLD 42", LINE2 = "LOT: 7731-AB";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * assertThrows fails unless the call throws LabelRecognizerException, and that exception's
     * code must then equal code.
     */
    private static void assertCode(int code, ThrowingRunnable call) {
        assertEquals(code, assertThrows(LabelRecognizerException.class, call).getErrorCode());
    }

    /**
     * Returns a rectangle 8 pixels larger on every side than the line's bounding box, corners
     * clockwise from top-left. For example, (20,25)-(300,60) becomes (12,17)-(308,68), since inset
     * with -8 grows the box.
     */
    private static Quadrilateral around(Quadrilateral location) {
        Rect r = location.getBoundingRect();
        r.inset(-8, -8);
        return new Quadrilateral(new Point(r.left, r.top), new Point(r.right, r.top), new Point(r.right, r.bottom),
                new Point(r.left, r.bottom));
    }

    @Test
    public void recognisesTextLinesByEachEntryPoint() throws Exception {
        byte[] png = png(420, LINE1, LINE2);
        File file = tmp.newFile("label.png");
        Files.write(file.toPath(), png);
        LabelRecognizer recognizer = new LabelRecognizer();
        // The five inputs cover a file path, PNG bytes, a decoded bitmap, a raw format-10 buffer,
        // and an RGB_565 copy that sends a second pixel format through recognizeImage.
        DLRResult[][] all = {recognizer.recognizeFile(file.getPath()), recognizer.recognizeFileInMemory(png),
                recognizer.recognizeImage(TextImages.bitmap(png)), recognizer.recognizeBuffer(argb(new ImageData(), png)),
                recognizer.recognizeImage(TextImages.bitmap(png).copy(Bitmap.Config.RGB_565, false))};
        for (DLRResult[] results : all) {
            assertEquals(List.of(LINE1, LINE2), texts(results));
            DLRLineResult[] lines = results[0].lineResults;
            // LINE1 is the longer text, so its box must reach further right. Neither box may
            // overlap the other vertically.
            assertTrue(lines[0].confidence > 60 && lines[1].confidence > 60);
            Rect box1 = lines[0].location.getBoundingRect(), box2 = lines[1].location.getBoundingRect();
            // text drawn from x 20, baselines at y 55 and 105
            assertTrue(box1.left > 15 && box1.bottom <= 60 && box1.bottom < box2.top && box2.bottom <= 110
                    && box1.right > box2.right);
        }
        // a text area around the first line leaves the second out
        DLRRuntimeSettings settings = recognizer.getRuntimeSettings();
        // The area is the first line's box grown by 8 pixels, so the second line falls outside it.
        settings.textArea = around(all[0][0].lineResults[0].location);
        recognizer.updateRuntimeSettings(settings);
        DLRResult[] results = recognizer.recognizeFile(file.getPath());
        assertEquals(List.of(LINE1), texts(results));
        // The location must match the unrestricted read, so positions stay in whole-image
        // coordinates rather than relative to the text area.
        assertEquals(all[0][0].lineResults[0].location.toString(), results[0].lineResults[0].location.toString());
    }

    @Test
    public void recognitionErrors() throws Exception {
        LabelRecognizer recognizer = new LabelRecognizer();
        assertCode(EnumDLRErrorCode.DM_FILE_NOT_FOUND, () -> recognizer.recognizeFile(tmp.getRoot() + "/none.png"));
        assertCode(EnumDLRErrorCode.DM_FILETYPE_NOT_SUPPORTED,
                () -> recognizer.recognizeFileInMemory("not an image".getBytes()));
        ImageData unsupported = new ImageData();
        unsupported.format = 4;
        assertCode(EnumDLRErrorCode.DM_BPP_NOT_SUPPORTED, () -> recognizer.recognizeBuffer(unsupported));
        DLRRuntimeSettings settings = recognizer.getRuntimeSettings();
        // A timeout of 1 is too short even for one short word, so the next read must fail with the
        // timeout code.
        settings.timeout = 1;
        recognizer.updateRuntimeSettings(settings);
        assertCode(EnumDLRErrorCode.DLR_RECOGNITION_TIMEOUT, () -> recognizer.recognizeFileInMemory(png(200, "LATE")));
    }

    @Test
    public void numberLetterModelRestrictsCharacters() throws Exception {
        LabelRecognizer recognizer = new LabelRecognizer();
        DLRRuntimeSettings settings = recognizer.getRuntimeSettings();
        settings.characterModelName = "NumberLetter";
        recognizer.updateRuntimeSettings(settings);
        List<String> texts = texts(recognizer.recognizeFileInMemory(png(420, LINE1, LINE2)));
        // the model's letters, digits and the spaces between words read back; ':' and '-' are lost
        assertEquals(LINE1, texts.get(0));
        String text = texts.get(1);
        // The text is the assertion message, so a failure prints what was actually read.
        assertTrue(text, text.matches("[0-9A-Za-z ]+") && text.contains("7731"));
    }

    @Test
    public void runtimeSettingsRoundTrips() throws Exception {
        LabelRecognizer recognizer = new LabelRecognizer(), other = new LabelRecognizer();
        // The defaults are exported before any change so later exports can be compared against
        // them.
        String defaults = recognizer.outputRuntimeSettings("");
        DLRRuntimeSettings settings = recognizer.getRuntimeSettings();
        settings.characterModelName = "NumberLetter";
        settings.timeout = 5000;
        settings.furtherModes.grayscaleTransformationModes[1] = 2;
        settings.textArea = new Quadrilateral(new Point(1, 2), new Point(30, 2), new Point(30, 40), new Point(1, 40));
        recognizer.updateRuntimeSettings(settings);
        // getRuntimeSettings must return the updated nested array element, so
        // updateRuntimeSettings keeps the change.
        assertEquals(2, recognizer.getRuntimeSettings().furtherModes.grayscaleTransformationModes[1]);
        String json = recognizer.outputRuntimeSettings("");
        assertNotEquals(defaults, json);
        // A second recognizer still exports the defaults, so settings belong to each instance.
        assertEquals(defaults, other.outputRuntimeSettings(""));
        File file = new File(tmp.getRoot(), "settings.json");
        recognizer.outputRuntimeSettingsToFile("", file.getPath());
        recognizer.resetRuntimeSettings();
        assertEquals(defaults, recognizer.outputRuntimeSettings(""));
        // Loading the exported JSON must reproduce it exactly, and loading it from the file does
        // the same below.
        recognizer.initRuntimeSettings(json);
        assertEquals(json, recognizer.outputRuntimeSettings(""));
        recognizer.resetRuntimeSettings();
        recognizer.initRuntimeSettingsFromFile(file.getPath());
        assertEquals(json, recognizer.outputRuntimeSettings(""));
        // A JSON that names only timeout is accepted and sets that value.
        recognizer.initRuntimeSettings("{\"timeout\": 7}");
        assertEquals(7, recognizer.getRuntimeSettings().timeout);

        // Broken syntax, an unknown key, a value of the wrong type, a missing file, an unwritable
        // directory and null settings each map to their own code.
        assertCode(EnumDLRErrorCode.DM_JSON_PARSE_FAILED, () -> recognizer.initRuntimeSettings("{timeout: "));
        assertCode(EnumDLRErrorCode.DM_JSON_KEY_INVALID, () -> recognizer.initRuntimeSettings("{\"speed\": 1}"));
        assertCode(EnumDLRErrorCode.DM_JSON_TYPE_INVALID, () -> recognizer.initRuntimeSettings("{\"timeout\": \"1\"}"));
        assertCode(EnumDLRErrorCode.DM_FILE_NOT_FOUND,
                () -> recognizer.initRuntimeSettingsFromFile(tmp.getRoot() + "/none.json"));
        assertCode(-10058 /* EnumDMErrorCode.DM_FILE_SAVE_FAILED */,
                () -> recognizer.outputRuntimeSettingsToFile("", tmp.getRoot() + "/no/such/dir.json"));
        assertCode(EnumDLRErrorCode.DM_NULL_POINTER, () -> recognizer.updateRuntimeSettings(null));
    }

    @Test
    public void modeArguments() throws Exception {
        LabelRecognizer recognizer = new LabelRecognizer();
        // Arguments are stored per mode name and index; index 0 and index 7 are both accepted.
        recognizer.setModeArgument("BinarizationModes", 0, "BlockSizeX", "5");
        recognizer.setModeArgument("GrayscaleTransformationModes", 7, "Sensitivity", "3");
        assertEquals("5", recognizer.getModeArgument("BinarizationModes", 0, "BlockSizeX"));
        assertEquals("3", recognizer.getModeArgument("GrayscaleTransformationModes", 7, "Sensitivity"));
        // ScaleModes takes no argument here, and index 8 of BinarizationModes is refused.
        assertCode(EnumDLRErrorCode.DM_SET_MODE_ARGUMENT_ERROR, () -> recognizer.setModeArgument("ScaleModes", 0, "A", "1"));
        assertCode(EnumDLRErrorCode.DM_SET_MODE_ARGUMENT_ERROR,
                () -> recognizer.setModeArgument("BinarizationModes", 8, "BlockSizeX", "5"));
        // Index 1 was never given this argument, so reading it fails rather than returning a
        // default.
        assertCode(EnumDLRErrorCode.DM_GET_MODE_ARGUMENT_ERROR,
                () -> recognizer.getModeArgument("BinarizationModes", 1, "BlockSizeX"));
        // reset drops them with the rest of the settings
        recognizer.resetRuntimeSettings();
        assertCode(EnumDLRErrorCode.DM_GET_MODE_ARGUMENT_ERROR,
                () -> recognizer.getModeArgument("BinarizationModes", 0, "BlockSizeX"));
    }

    @Test
    public void referenceRegionFromBarcodeResults() throws Exception {
        LabelRecognizer recognizer = new LabelRecognizer();
        // A null barcode array fails with DM_UNKNOWN. A BarcodeResult fresh from its constructor
        // fails with DM_PARAMETER_VALUE_INVALID.
        assertCode(EnumDLRErrorCode.DM_UNKNOWN, () -> recognizer.updateReferenceRegionFromBarcodeResults(null, ""));
        assertCode(EnumDLRErrorCode.DM_PARAMETER_VALUE_INVALID,
                () -> recognizer.updateReferenceRegionFromBarcodeResults(new BarcodeResult[] {new BarcodeResult()}, ""));

        byte[] png = png(420, LINE1, LINE2);
        // The second line's position comes from a first, unrestricted read of the same image.
        Quadrilateral line2 = recognizer.recognizeFileInMemory(png)[0].lineResults[1].location;
        BarcodeResult barcode = new BarcodeResult();
        barcode.location = around(line2);
        // The barcode's location becomes the reference region, typed LST_BARCODE, and later reads
        // return only the line inside it.
        recognizer.updateReferenceRegionFromBarcodeResults(new BarcodeResult[] {barcode}, "");
        DLRReferenceRegion region = recognizer.getRuntimeSettings().referenceRegion;
        assertEquals(EnumLocalizationSourceType.LST_BARCODE, region.localizationSourceType);
        assertEquals(barcode.location.toString(), region.location.toString());
        assertEquals(List.of(LINE2), texts(recognizer.recognizeFileInMemory(png)));
    }

    @Test
    public void rotatesImagesTestsPointsAndReportsVersion() {
        // two 24-bit pixels, rows padded to 8 bytes
        ImageData image = new ImageData();
        image.bytes = new byte[] {1, 2, 3, 4, 5, 6, 0, 0};
        image.width = 2;
        image.height = 1;
        image.stride = 8;
        image.format = 12;
        // A 90 or 270 degree turn gives a 1x2 image with stride 3; 180 keeps 2x1 with stride 6. In
        // every case the 2 padding bytes are dropped from the output.
        byte[][] expected = {{1, 2, 3, 4, 5, 6}, {4, 5, 6, 1, 2, 3}, {4, 5, 6, 1, 2, 3}};
        for (int turns = 1; turns <= 3; turns++) {
            ImageData rotated = LabelRecognizer.nativeRotateImage(image, 90 * turns);
            assertArrayEquals(expected[turns - 1], rotated.bytes);
            assertEquals(turns == 2 ? "2x1 6" : "1x2 3", rotated.width + "x" + rotated.height + " " + rotated.stride);
        }

        Quadrilateral quad = new Quadrilateral(new Point(0, 0), new Point(10, 0), new Point(10, 10), new Point(0, 10));
        assertTrue(quad.isPointInQuadrilateral(new Point(5, 5)));
        // A point on the right edge counts as inside, while one a pixel past it does not.
        assertTrue(quad.isPointInQuadrilateral(new Point(10, 4)));
        assertFalse(quad.isPointInQuadrilateral(new Point(11, 5)));

        // The version must be 2.2.20 followed by the algorithm version in parentheses; the string
        // is the message if the match fails.
        assertTrue(LabelRecognizer.getVersion(), LabelRecognizer.getVersion().matches("2\\.2\\.20\\(Algorithm:\\d+\\.\\d+.*\\)"));
    }
}
