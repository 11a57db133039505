/*
 * Finds barcodes in an image or PDF named by a URI from JavaScript and resolves the promise with
 * their string values. getQRCodesFromFile copies the URI's content into the app cache, then PDFs
 * are rendered page by page into bitmaps while any other file is decoded as one image. Each bitmap
 * goes through scanBarcodeFromImage, and the values it returns are ordered by position and
 * deduplicated. For PDFs a counter of finished pages decides when to resolve, so every page must
 * report exactly once, even when rendering or scanning fails.
 */
package org.dravifen.org;

import C7.c_2;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;

import h4.a_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

@a_2(name = DocumentExtractorModule.NAME)
public class DocumentExtractorModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext reactContext;
    public static final String NAME = "DocumentExtractorModule";

    public DocumentExtractorModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void getQRCodesFromFile(String fileUri, Promise promise) {
        // Copying to a cache file lets both PdfRenderer and BitmapFactory read by path; null
        // covers unknown schemes, a missing display name and I/O failures.
        File file = getFileFromContentUri(Uri.parse(fileUri));
        if (file == null) {
            promise.reject("FILE_ERROR", "Unable to retrieve the file.");
            return;
        }

        String fileExtension = getFileExtension(file);
        // Only a lower-cased "pdf" extension takes the PDF route, so "scan.PDF" qualifies; no
        // extension or any other one goes to the image decoder.
        if (fileExtension != null && fileExtension.equals("pdf")) {
            getQRCodesFromPdf(file, promise);
        } else {
            getQRCodesFromImage(file, promise);
        }
    }

    private void getQRCodesFromPdf(File pdfFile, Promise promise) {
        ArrayList<String> barcodes = new ArrayList<>();
        try (ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fileDescriptor)) {

            int totalPages = renderer.getPageCount();
            // A one-element array is a counter the anonymous callbacks can increment, as captured
            // locals must be effectively final; the call that brings it to totalPages resolves.
            int[] completedPages = {0};

            for (int i = 0; i < totalPages; i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                processPageForBarcodes(page, barcodes, new BarcodeScanCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        finalizePageProcessing(++completedPages[0], totalPages, barcodes, promise);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        finalizePageProcessing(++completedPages[0], totalPages, barcodes, promise);
                    }
                });
                // PdfRenderer allows one open page at a time, so each page is closed before the
                // next openPage; its bitmap was already rendered inside processPageForBarcodes.
                page.close();
            }
            // With zero pages no callback ever fires, so the empty list resolves here.
            if (totalPages == 0) {
                resolvePromise(barcodes, promise);
            }
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            promise.reject(e);
        }
    }

    /**
     * Every failure path calls callback.onSuccess(false) rather than onFailure, and each path
     * calls it once, so the caller's page count still advances.
     */
    private void processPageForBarcodes(PdfRenderer.Page page, ArrayList<String> barcodes, BarcodeScanCallback callback) {
        final int originalWidth = page.getWidth();
        final int originalHeight = page.getHeight();
        if (originalWidth <= 0 || originalHeight <= 0) {
            callback.onSuccess(false);
            return;
        }
        // Pages under one million square points render at double size: a 612 × 792 page (484,704)
        // gives a 1224 × 1584 bitmap, while 1200 × 1000 stays at 1×.
        int scaleFactor = (originalWidth * originalHeight < 1000000) ? 2:1;
        Bitmap bitmap = Bitmap.createBitmap(originalWidth * scaleFactor, originalHeight * scaleFactor, Bitmap.Config.ARGB_8888);
        try {
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        } catch (Exception e) {
            Log.e("DocumentExtractor", "Error rendering PDF page", e);
            callback.onSuccess(false);
            return;
        }
        scanBarcodeFromImage(bitmap, new BarcodeScanCallback() {
            @Override
            public void onSuccess(Object result) {
                handleBarcodes((List<D7.a_2>) result);
            }

            private void handleBarcodes(List<D7.a_2> barcodesList) {
                // The Boolean passed on only marks whether anything was found; the PDF caller
                // ignores it and just counts the page.
                if (!barcodesList.isEmpty()) {
                    addBarcodesToList(barcodesList, barcodes);
                    callback.onSuccess(true);
                } else {
                    callback.onSuccess(false);
                }
            }

            @Override
            public void onFailure(Exception e) {
                Log.e("DocumentExtractor", "Error scanning barcode", e);
                callback.onSuccess(false);
            }
        });
    }

    /**
     * Deduplicates within one page, keeping the first value in position order, then appends to the
     * shared list, so a value found on two pages appears twice.
     */
    private void addBarcodesToList(List<D7.a_2> barcodesList, ArrayList<String> barcodes) {
        Set<String> uniqueBarcodes = new LinkedHashSet<>();
        barcodesList.sort(this::compareBarcodes);
        for (D7.a_2 barcode : barcodesList) {
            uniqueBarcodes.add(barcode.d());
        }
        barcodes.addAll(uniqueBarcodes);
    }

    /**
     * Orders by the Rect from a(): top first, then left, so boxes at top 10, left 50 and top 10,
     * left 20 sort the second first. A null Rect makes the pair compare equal, and the stable sort
     * keeps their order.
     */
    private int compareBarcodes(D7.a_2 b1, D7.a_2 b2) {
        Rect boundingBox1 = b1.a();
        Rect boundingBox2 = b2.a();
        if (boundingBox1 != null && boundingBox2 != null) {
            int compareResult = Integer.compare(boundingBox1.top, boundingBox2.top);
            if (compareResult == 0) {
                return Integer.compare(boundingBox1.left, boundingBox2.left);
            }
            return compareResult;
        }
        return 0;
    }

    /**
     * Earlier pages return without effect; only the final count resolves.
     */
    private void finalizePageProcessing(int completed, int totalPages, ArrayList<String> barcodes, Promise promise) {
        if (completed == totalPages) {
            resolvePromise(barcodes, promise);
        }
    }

    private void getQRCodesFromImage(File imageFile, Promise promise) {
        // decodeFile gives null for unreadable or non-image content, reported as IMAGE_ERROR.
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
        if (bitmap != null) {
            scanBarcodeFromImage(bitmap, new BarcodeScanCallback() {
                @Override
                public void onSuccess(Object result) {
                    handleScanResult((List<D7.a_2>) result, promise);
                }

                @Override
                public void onFailure(Exception e) {
                    promise.reject("SCAN_ERROR", e.getMessage());
                }
            });
        } else {
            promise.reject("IMAGE_ERROR", "Unable to decode image file.");
        }
    }

    private void scanBarcodeFromImage(Bitmap bitmap, BarcodeScanCallback callback) {
        G7.a_2 inputImage = G7.a_2.a(bitmap, 0);
        c_2.a().o(inputImage).c(task -> {
            if (task.q()) {
                callback.onSuccess(task.m());
            } else {
                callback.onFailure(task.l());
            }
        });
    }

    private void handleScanResult(List<D7.a_2> barcodes, Promise promise) {
        Set<String> uniqueBarcodes = new LinkedHashSet<>();
        // Sorting before filling the LinkedHashSet makes the first occurrence in position order
        // win: values "A", "B", "A" resolve as ["A", "B"].
        barcodes.sort(this::compareBarcodes);
        for (D7.a_2 barcode : barcodes) {
            uniqueBarcodes.add(barcode.d());
        }
        resolvePromise(new ArrayList<>(uniqueBarcodes), promise);
    }

    /**
     * Any failure while building the WritableArray rejects with "ERROR" instead.
     */
    private void resolvePromise(List<String> barcodes, Promise promise) {
        try {
            WritableArray barcodesArray = Arguments.createArray();
            for (String barcode : barcodes) {
                barcodesArray.pushString(barcode);
            }
            promise.resolve(barcodesArray);
        } catch (Exception e) {
            promise.reject("ERROR", e);
        }
    }


    private File getFileFromContentUri(Uri uri) {
        try {
            String fileName = getFileNameFromUri(uri);
            if (fileName == null) return null;

            File tempDir = new File(reactContext.getCacheDir(), "temp_files");
            if (!tempDir.exists()) tempDir.mkdirs();

            // Only the last name segment is used so the copy stays inside the temp directory
            File tempFile = new File(tempDir, new File(fileName).getName());

            // FileOutputStream truncates an existing file of the same name, so a later copy with
            // that name replaces the earlier one; both streams close before returning.
            try (InputStream inputStream = reactContext.getContentResolver().openInputStream(uri);
                 OutputStream outputStream = new FileOutputStream(tempFile)) {
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, bytesRead);
                }
            }

            return tempFile;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private String getFileNameFromUri(Uri uri) {
        String fileName = null;
        // Content URIs take their name from the provider's DISPLAY_NAME column, file URIs from the
        // last path segment; other schemes yield null.
        if (Objects.equals(uri.getScheme(), "content")) {
            Cursor cursor = reactContext.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    }
                } finally {
                    cursor.close();
                }
            }
        } else if (Objects.equals(uri.getScheme(), "file")) {
            fileName = new File(uri.getPath()).getName();
        }
        return fileName;
    }

    private String getFileExtension(File file) {
        String fileName = file.getName();
        int dotIndex = fileName.lastIndexOf(".");
        // dotIndex > 0 skips a leading dot, so ".pdf" gives null while "a.tar.PDF" gives "pdf".
        return (dotIndex > 0) ? fileName.substring(dotIndex + 1).toLowerCase() : null;
    }
}
