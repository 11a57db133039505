package org.dravifen.org;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.WritableArray;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
public class DocumentExtractorModuleTest {

    @Test
    public void sharedPdfGivesEachPagesCodesInReadingOrder() throws Exception {
        // A value repeated on a page is kept once; a value on two pages is kept on both.
        pdf("scan.pdf", grid("A", "B", "C", "D", "A"), grid("E", "A"));
        Robolectric.setupContentProvider(Docs.class, "docs");
        Uri uri = Uri.parse("content://docs/scan.pdf");
        Intent share = new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, uri);
        Robolectric.buildActivity(MainActivity.class, share).setup();
        assertEquals(List.of("A", "B", "C", "D", "E", "A"), qr(uri.toString()));
    }

    @Test
    public void imageGivesItsCodesInReadingOrderAndFilesWithoutCodesGiveNone() throws Exception {
        assertEquals(List.of("F", "G", "H", "I"), qr(image("codes.png", "png", grid("F", "G", "H", "I", "G"))));
        assertEquals(List.of(), qr(image("blank.jpg", "jpg", grid())));
        assertEquals(List.of(), qr(pdf("blank.pdf", grid())));
    }

    @Test
    public void rejectsOtherSchemesAndFilesThatAreNeitherImageNorPdf() throws Exception {
        assertEquals("FILE_ERROR", qr("ftp://host/codes.png"));
        // As on a device, data that is no image decodes to no bitmap (Robolectric's default is a fake one).
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File text = file("notes.txt");
        Files.writeString(text.toPath(), "no image");
        assertEquals("IMAGE_ERROR", qr(Uri.fromFile(text).toString()));
    }

    /** QR codes three a row, 150 pixels apart, on white; modules of 4 pixels, 5 on the row below. */
    private static BufferedImage grid(String... values) throws Exception {
        BufferedImage image = new BufferedImage(450, 450, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().fillRect(0, 0, 450, 450); // in white, the default colour
        for (int i = 0; i < values.length; i++) {
            BitMatrix m = new QRCodeWriter().encode(values[i], BarcodeFormat.QR_CODE, 0, 0);
            int size = 4 + i / 3;
            for (int x = 0; x < m.getWidth() * size; x++) {
                for (int y = 0; y < m.getHeight() * size; y++) {
                    if (m.get(x / size, y / size)) image.setRGB(i % 3 * 150 + x, i / 3 * 150 + y, 0);
                }
            }
        }
        return image;
    }

    private static File file(String name) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
    }

    private static String image(String name, String format, BufferedImage image) throws Exception {
        ImageIO.write(image, format, file(name));
        return Uri.fromFile(file(name)).toString();
    }

    /** One page of 450 x 450 points per image. */
    private static String pdf(String name, BufferedImage... pages) throws Exception {
        try (PDDocument document = new PDDocument()) {
            for (BufferedImage image : pages) {
                PDPage page = new PDPage(new PDRectangle(450, 450));
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.drawImage(LosslessFactory.createFromImage(document, image), 0, 0);
                }
            }
            document.save(file(name));
        }
        return Uri.fromFile(file(name)).toString();
    }

    /** Calls the module as JavaScript does: the values found, or the rejection code. */
    private static Object qr(String uri) {
        JsPromise promise = new JsPromise();
        DocumentExtractorModule module = (DocumentExtractorModule) ((ReactApplication) RuntimeEnvironment.getApplication())
                .getReactNativeHost().getReactContext().getNativeModule(DocumentExtractorModule.NAME);
        module.getQRCodesFromFile(uri, promise);
        return promise.code != null ? promise.code : ((WritableArray) promise.value).toArrayList();
    }

    /** Serves the app's files under content://docs/NAME, as a sharing app does. */
    public static class Docs extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[] {uri.getLastPathSegment()});
            return cursor;
        }
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file(uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
