/*
 * Wraps a native label recognizer instance. The constructor creates the native handle and
 * registers the bundled character model. The settings and recognize methods pass that handle to
 * native calls and turn returned error objects into exceptions. startScanning runs a background
 * loop that pulls frames from an ImageSource, passes each frame's line texts through a two-round
 * confirmation filter, draws confirmed lines as quads on the camera view when the source is a
 * CameraEnhancer, and hands them to the LabelResultListener. stopScanning or destroy ends the loop
 * by shutting down and clearing the shared executor field, which the loop polls.
 */
package com.talreren.dlr;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import com.talreren.core.BarcodeResult;
import com.talreren.core.ImageData;
import com.talreren.core.ImageSource;
import com.talreren.core.Quadrilateral;
import com.talreren.dce.CameraEnhancer;
import com.talreren.dce.DCECameraView;
import com.talreren.dce.DCEDrawingLayer;
import com.talreren.dce.DCEFrame;
import com.talreren.dce.DrawingItem;
import com.talreren.dce.QuadDrawingItem;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LabelRecognizer {

    static {
        // Loads the native library once, at class initialization, before any native method can
        // run; an Exception thrown by the load is rethrown as ExceptionInInitializerError, leaving
        // the class unusable.
        try {
            System.loadLibrary("TalrerenLabelRecognizer");
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private static final String S_VERSION = "2.2.20";
    /**
     * Native instance handle, 0 when there is none; every instance method passes it to native
     * code, and destroy resets it to 0 so the native instance is freed at most once.
     */
    private long m_instance = 0;
    /**
     * Non-null only while scanning: startScanning creates it, stopScanning and destroy shut it
     * down and set it to null, and the scan loop exits when it sees null here.
     */
    protected ExecutorService executorService;
    /**
     * Frame source polled by the scan loop; while it is null the loop keeps polling without
     * recognizing anything.
     */
    protected ImageSource mImageSource;
    /**
     * May be null, in which case the scan loop still recognizes and draws but delivers no
     * callback.
     */
    private LabelResultListener mLabelResultListener;

    /**
     * A 0 handle from native code is reported with DM_NULL_POINTER. Any failure while loading the
     * default model is only printed, so construction still succeeds without that model.
     */
    public LabelRecognizer() throws LabelRecognizerException {
        this.m_instance = this.nativeCreateInstance();
        if (0 == this.m_instance) {
            throw new LabelRecognizerException(EnumDLRErrorCode.DM_NULL_POINTER,
                    "Return null when create an DLR instance");
        }
        initDefaultModel();
    }

    /**
     * Reads the prototxt, caffemodel and label files of the NumberLetter model from the app assets
     * and registers them under that name. The asset manager comes from
     * DLRLicenseUtil.getApplication(); if any step throws, the stack trace is printed and no model
     * is added.
     */
    protected void initDefaultModel() {
        try {
            AssetManager am = DLRLicenseUtil.getApplication().getAssets();

            InputStream prototxtFile = am.open("CharacterModel/NumberLetter.prototxt");
            byte[] prototxt = new byte[prototxtFile.available()];
            prototxtFile.read(prototxt);
            prototxtFile.close();

            InputStream caffemodelFile = am.open("CharacterModel/NumberLetter.caffemodel");
            byte[] caffemodel = new byte[caffemodelFile.available()];
            caffemodelFile.read(caffemodel);
            caffemodelFile.close();

            InputStream labelsFile = am.open("CharacterModel/NumberLetter.txt");
            byte[] labels = new byte[labelsFile.available()];
            labelsFile.read(labels);
            labelsFile.close();
            // The argument order is prototxt, labels, caffemodel, which differs from the order in
            // which the files are read above.
            LabelRecognizer.appendCharacterModelBuffer("NumberLetter", prototxt, labels, caffemodel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Native setters return an exception object instead of throwing; only a code other than DM_OK
     * is thrown, so a success return passes through silently.
     */
    private static void throwExceptionIfNeeded(LabelRecognizerException ex) throws LabelRecognizerException {
        if (ex.errorCode != EnumDLRErrorCode.DM_OK) {
            throw ex;
        }
    }

    private static native LabelRecognizerException nativeInitLicense(String licenseKey);

    private static native void nativeRemoveDLSLicense();

    private native LabelRecognizerException nativeInitLicenseFromDLS(String organizationId, String licenseKey,
            String deviceId, String handshakeCode, String sessionKey, String certificate, int authorizationMode);

    private static native String nativeGetVersion();

    private native LabelRecognizerException nativeUpdateRuntimeSettings(long instance,
            DLRRuntimeSettings runtimeSettings);

    /**
     * Object-returning natives hand back either the requested value or a LabelRecognizerException,
     * so the public wrappers test with instanceof before casting.
     */
    private native Object nativeGetRuntimeSettings(long instance);

    private native LabelRecognizerException nativeInitRuntimeSettings(long instance, String string);

    private native LabelRecognizerException nativeResetRuntimeSettings(long instance);

    private native String[] nativeSplitForDLS(byte[] templates);

    private native Object nativeRecognizeFileInMemory(long instance, byte[] fileBytes, String templateName);

    private native Object nativeRecognizeBuffer(long instance, ImageData imageData, String templateName);

    private native Object nativeRecognizeFile(long instance, String fileName, String templateName);

    private native LabelRecognizerException nativeInitRuntimeSettingsFromFile(long instance, String filePath);

    private native LabelRecognizerException nativeOutputRuntimeSettingsToFile(long instance, String settingsName,
            String filePath);

    private native Object nativeOutputRuntimeSettings(long instance, String settingsName);

    private native LabelRecognizerException nativeSetModeArgument(long instance, String name, int index,
            String argumentName, String argumentValue);

    private native Object nativeGetModeArgument(long instance, String name, int index, String argumentName);

    private native LabelRecognizerException nativeUpdateReferenceRegionFromBarcodeResults(long instance,
            BarcodeResult[] barcodeResult, String templateName);

    private native long nativeCreateInstance();

    private native void nativeDestroyInstance(long instance);

    private static native long nativeCreateUserData();

    private native void nativeDestroyUserData(long instance);

    public static native ImageData nativeRotateImage(ImageData imageData, int rotateAngle);

    private static native void nativeAppendCharacterModelBuffer(String name, byte[] prototxt, byte[] labels,
            byte[] caffemodel);

    /**
     * Static and takes no instance handle, so a registered model is not tied to one
     * LabelRecognizer; each construction attempts to register NumberLetter again through this
     * method.
     */
    public static void appendCharacterModelBuffer(String name, byte[] prototxt, byte[] labels, byte[] caffemodel) {
        nativeAppendCharacterModelBuffer(name, prototxt, labels, caffemodel);
    }

    /**
     * Runs destroy when the object is garbage collected, releasing the native instance and any
     * scan executor without an explicit call; destroy is private and has no other caller in this
     * class.
     */
    protected void finalize() throws Throwable {
        this.destroy();
        super.finalize();
    }

    private void destroy() {
        if (0 != this.m_instance) {
            this.nativeDestroyInstance(this.m_instance);
            this.m_instance = 0;
        }

        // Shutting down and clearing the field makes the scan loop exit at its next check.
        if (null != executorService && !executorService.isShutdown()) {
            executorService.shutdown();
            executorService = null;
        }
        mLabelResultListener = null;
    }

    /**
     * Produces "<S_VERSION>(Algorithm:<native version>)", joining the Java-side constant with the
     * version reported by the native library.
     */
    public static String getVersion() {
        return S_VERSION + "(Algorithm:" + LabelRecognizer.nativeGetVersion() + ")";
    }

    /**
     * Throws the returned exception if native code reports an error; otherwise casts the result to
     * DLRRuntimeSettings.
     */
    public DLRRuntimeSettings getRuntimeSettings() throws LabelRecognizerException {
        Object rt = this.nativeGetRuntimeSettings(this.m_instance);
        if (rt instanceof LabelRecognizerException) {
            throw (LabelRecognizerException) rt;
        }
        return (DLRRuntimeSettings) rt;
    }

    public void initRuntimeSettings(String string) throws LabelRecognizerException {
        LabelRecognizerException ex = this.nativeInitRuntimeSettings(this.m_instance, string);
        throwExceptionIfNeeded(ex);
    }

    public void resetRuntimeSettings() throws LabelRecognizerException {
        LabelRecognizerException ex = this.nativeResetRuntimeSettings(this.m_instance);
        throwExceptionIfNeeded(ex);
    }

    public DLRResult[] recognizeFileInMemory(byte[] fileBytes) throws LabelRecognizerException {
        Object rt = this.nativeRecognizeFileInMemory(this.m_instance, fileBytes, "");
        if (rt instanceof LabelRecognizerException) {
            throw (LabelRecognizerException) rt;
        }
        // Anything that is not an exception is treated as an InnerResult, and only its dlrResults
        // array is returned.
        return ((InnerResult) rt).dlrResults;
    }

    /**
     * recognizeImage and the scan loop both route through this method, so they use the same native
     * instance and its current settings.
     */
    public DLRResult[] recognizeBuffer(ImageData imageData) throws LabelRecognizerException {
        Object rt = this.nativeRecognizeBuffer(this.m_instance, imageData, "");
        if (rt instanceof LabelRecognizerException) {
            throw (LabelRecognizerException) rt;
        }
        return ((InnerResult) rt).dlrResults;
    }

    public DLRResult[] recognizeFile(String fileName) throws LabelRecognizerException {
        Object rt = this.nativeRecognizeFile(this.m_instance, fileName, "");
        if (rt instanceof LabelRecognizerException) {
            throw (LabelRecognizerException) rt;
        }
        return ((InnerResult) rt).dlrResults;
    }

    public void initRuntimeSettingsFromFile(String filePath) throws LabelRecognizerException {
        LabelRecognizerException ex = this.nativeInitRuntimeSettingsFromFile(this.m_instance, filePath);
        throwExceptionIfNeeded(ex);
    }

    public void outputRuntimeSettingsToFile(String settingsName, String filePath) throws LabelRecognizerException {
        LabelRecognizerException ex = this.nativeOutputRuntimeSettingsToFile(this.m_instance, settingsName, filePath);
        throwExceptionIfNeeded(ex);
    }

    public String outputRuntimeSettings(String templateName) throws LabelRecognizerException {
        Object rt = this.nativeOutputRuntimeSettings(this.m_instance, templateName);
        if (rt instanceof LabelRecognizerException) {
            throw (LabelRecognizerException) rt;
        }
        return (String) rt;
    }

    public void setModeArgument(String name, int index, String argumentName, String argumentValue)
            throws LabelRecognizerException {
        LabelRecognizerException ex = this.nativeSetModeArgument(this.m_instance, name, index, argumentName,
                argumentValue);
        throwExceptionIfNeeded(ex);
    }

    public String getModeArgument(String name, int index, String argumentName) throws LabelRecognizerException {
        Object rt = this.nativeGetModeArgument(this.m_instance, name, index, argumentName);
        if (rt instanceof LabelRecognizerException) {
            throw (LabelRecognizerException) rt;
        }
        return (String) rt;
    }

    /**
     * A null array is rejected on the Java side before any native call; that constructor sets no
     * code, so the thrown exception reports DM_UNKNOWN.
     */
    public void updateReferenceRegionFromBarcodeResults(BarcodeResult[] barcodeResults, String templateName)
            throws LabelRecognizerException {
        if (barcodeResults == null) {
            throw new LabelRecognizerException("Barcode Result is null.");
        }
        LabelRecognizerException ex = this.nativeUpdateReferenceRegionFromBarcodeResults(this.m_instance,
                barcodeResults, templateName);
        throwExceptionIfNeeded(ex);
    }

    public void updateRuntimeSettings(DLRRuntimeSettings runtimeSettings) throws LabelRecognizerException {
        LabelRecognizerException ex = this.nativeUpdateRuntimeSettings(this.m_instance, runtimeSettings);
        throwExceptionIfNeeded(ex);
    }

    /**
     * Builds an ImageData from the bitmap and recognizes it through recognizeBuffer; when
     * conversion is needed a new bitmap is used, so the caller's bitmap is left as it was.
     */
    public DLRResult[] recognizeImage(Bitmap bitmap) throws LabelRecognizerException {
        // Copies the pixels into a heap array sized by getByteCount. The stride assumes rows of
        // exactly width*4 bytes, e.g. 2560 for a 640-pixel-wide bitmap, so other configs are
        // first copied to ARGB_8888.
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
        ByteBuffer bBuffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(bBuffer);
        byte[] barray = bBuffer.array();
        ImageData imgData = new ImageData();
        imgData.bytes = barray;
        imgData.width = bitmap.getWidth();
        imgData.height = bitmap.getHeight();
        imgData.stride = bitmap.getWidth() * 4;
        // 4 bytes per pixel
        imgData.format = 10;
        return this.recognizeBuffer(imgData);
    }

    /**
     * The scan loop reads this field again for every frame, so it can be set before or during
     * scanning.
     */
    public void setLabelResultListener(LabelResultListener labelResult) {
        this.mLabelResultListener = labelResult;
    }

    /**
     * Can be swapped while scanning, because the loop reads the field again before each getImage
     * call.
     */
    public void setImageSource(ImageSource imageSource) {
        this.mImageSource = imageSource;
    }

    /**
     * Starts at most one loop, since a call while the field is set does nothing. The field is
     * assigned before the runnable is built because the runnable's constructor captures
     * dlr.executorService.
     */
    public void startScanning() {
        if (null == executorService) {
            executorService = Executors.newSingleThreadExecutor();
            executorService.submit(new ImageSourceRecognizeRunnable(this));
        }
    }

    /**
     * shutdown does not interrupt the running loop; the loop finishes its current frame and exits
     * when it sees the field null or its own executor shut down, so one more listener callback can
     * arrive after this returns.
     */
    public void stopScanning() {
        if (null != executorService) {
            if (!executorService.isShutdown()) {
                executorService.shutdown();
            }
            executorService = null;
        }
    }

    /**
     * Holds the confirmation state (map and mRound) for one scanning session; each startScanning
     * builds a new instance, so that state starts empty every time.
     */
    protected static class ImageSourceRecognizeRunnable implements Runnable {
        protected final int trustFrameCount = 2;
        /**
         * 5000 ms. A shown record that has gone longer than this without a sighting is dropped in
         * getVerifiedResults.
         */
        protected final long trustTime = 5 * 1000;
        /**
         * Keyed by line text, so identical text found in different regions of a frame shares one
         * record.
         */
        protected final HashMap<String, RecognizeRecord> map = new HashMap<String, RecognizeRecord>();
        /**
         * Counts calls to getVerifiedResults, including calls that received no results.
         */
        protected int mRound = 0;
        private LabelRecognizer mDLR;
        /**
         * The executor this loop was started on; a later start's executor does not keep it running.
         */
        private ExecutorService mExecutorService;

        private ImageSourceRecognizeRunnable(LabelRecognizer dlr) {
            this.mDLR = dlr;
            this.mExecutorService = dlr.executorService;
        }

        /**
         * Leaves mDLR null, so run exits at once unless a subclass sets it.
         */
        protected ImageSourceRecognizeRunnable() {
        }

        @Override
        public void run() {
            try {
                while (this.mDLR != null) {
                    // Checked before fetching each frame so that stopScanning or destroy ends the
                    // loop without another recognition.
                    if (this.mDLR.executorService == null) {
                        break;
                    }
                    if (this.mExecutorService.isShutdown()) {
                        break;
                    }

                    // Both null cases go straight back to the exit checks and poll again with no
                    // delay.
                    if (this.mDLR.mImageSource == null) {
                        continue;
                    }
                    ImageData imageData = this.mDLR.mImageSource.getImage();
                    if (imageData == null) {
                        continue;
                    }

                    // A recognition error is logged and the loop moves on to the next frame; any
                    // other exception reaches the outer catch and ends the loop.
                    try {
                        DLRResult[] dlrResults = this.mDLR.recognizeBuffer(imageData);
                        DLRResult[] verifiedResults = getVerifiedResults(dlrResults);
                        boolean ifCameraEnhancer = false;
                        // The class lookup guards the instanceof test: if the camera-enhancer
                        // class cannot be found, ifCameraEnhancer stays false and results are only
                        // passed to the listener, with frame id 0.
                        try {
                            Class.forName("com.talreren.dce.CameraEnhancer");
                            ifCameraEnhancer = this.mDLR.mImageSource instanceof CameraEnhancer;
                        } catch (ClassNotFoundException e1) {
                        }
                        if (ifCameraEnhancer) {
                            DCECameraView cameraView = ((CameraEnhancer) this.mDLR.mImageSource).getCameraView();
                            if (cameraView != null) {
                                // Confirmed lines are drawn on layer 3. When no line is confirmed,
                                // getDrawingItems returns null and that null is passed to the
                                // layer.
                                DCEDrawingLayer drawingLayer = cameraView.getDrawingLayer(3);
                                // Line corners are shifted by the crop region's left and top, e.g.
                                // a corner at (10, 20) with a crop at (100, 50) is drawn at (110,
                                // 70); without a crop no shift is applied.
                                if (((DCEFrame) imageData).getCropRegion() != null) {
                                    ArrayList<DrawingItem> drawingItems = getDrawingItems(verifiedResults,
                                            ((DCEFrame) imageData).getCropRegion().left,
                                            ((DCEFrame) imageData).getCropRegion().top);
                                    drawingLayer.setDrawingItems(drawingItems);
                                } else {
                                    ArrayList<DrawingItem> drawingItems = getDrawingItems(verifiedResults, 0, 0);
                                    drawingLayer.setDrawingItems(drawingItems);
                                }

                            }
                            // verifiedResults is null when nothing was confirmed in this frame;
                            // the callback still runs with that null.
                            if (this.mDLR.mLabelResultListener != null) {
                                this.mDLR.mLabelResultListener.labelResultCallback(((DCEFrame) imageData).getFrameId(),
                                        imageData, verifiedResults);
                            }
                        } else {
                            if (this.mDLR.mLabelResultListener != null) {
                                this.mDLR.mLabelResultListener.labelResultCallback(0, imageData, verifiedResults);
                            }
                        }
                    } catch (LabelRecognizerException e) {
                        Log.e("error", e.getMessage() + " " + e.errorCode);
                    }
                    // Rechecked after each frame so a stop requested during recognition takes
                    // effect before the next getImage call.
                    if (this.mDLR.executorService == null) {
                        break;
                    }
                    if (this.mExecutorService.isShutdown()) {
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Builds one quad per line result from its four corners. Each corner is copied with new
         * Point before it is shifted, so the points inside the recognition results are not moved.
         * Returns null for a null or empty array.
         */
        protected ArrayList<DrawingItem> getDrawingItems(DLRResult[] results, int offsetX, int offsetY) {
            if (results == null || results.length <= 0) {
                return null;
            }
            ArrayList<DrawingItem> drawingItems = new ArrayList<DrawingItem>();
            int length = results.length;
            for (int i = 0; i < length; i++) {
                DLRResult dlrResult = results[i];
                for (DLRLineResult lineResult : dlrResult.lineResults) {
                    Quadrilateral quad = new Quadrilateral();
                    for (int j = 0; j < 4; j++) {
                        quad.points[j] = new Point(lineResult.location.points[j]);
                        quad.points[j].offset(offsetX, offsetY);
                    }
                    QuadDrawingItem item = new QuadDrawingItem(quad);
                    drawingItems.add(item);
                }
            }
            return drawingItems;
        }

        /**
         * Reports a line only once its text has been seen in two different rounds. For example,
         * text first seen in round 3 gets a hidden record [3]; seen again in round 5 it becomes
         * [3, 5] and is returned; seen in round 6 the list becomes [5, 6] and it is still
         * returned.
         */
        protected DLRResult[] getVerifiedResults(DLRResult[] results) {
            long now = System.currentTimeMillis();
            this.mRound++;
            // Returning before pruning means a round with no results still advances mRound but
            // leaves the records in place until the next round that has results.
            if (results == null || results.length == 0) {
                return null;
            }
            // drop records not seen for more than 5 rounds, or shown ones that have gone stale
            Iterator<Map.Entry<String, RecognizeRecord>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, RecognizeRecord> entry = it.next();
                RecognizeRecord record = entry.getValue();
                // E.g. a record last seen in round 3 is removed when round 9 or later has results
                // (9 - 3 = 6 > 5), so text that reappears after that starts over as unconfirmed.
                if (this.mRound - record.rounds.get(record.rounds.size() - 1) > 5
                        || (now - record.lastTime > trustTime && record.bShow)) {
                    it.remove();
                }
            }

            ArrayList<DLRResult> validResults = new ArrayList<DLRResult>();
            for (DLRResult result : results) {
                ArrayList<DLRLineResult> validLineResult = new ArrayList<DLRLineResult>();
                for (DLRLineResult lineResult : result.lineResults) {
                    String str = lineResult.text;
                    if (map.containsKey(str)) {
                        RecognizeRecord record = map.get(str);
                        record.lastTime = now;
                        // Repeated text within one frame adds the current round only once, so a
                        // single frame cannot confirm a line on its own.
                        if (record.rounds.get(record.rounds.size() - 1) != this.mRound) {
                            record.rounds.add(this.mRound);
                        }
                        if (record.rounds.size() == 2) {
                            validLineResult.add(lineResult);
                            record.bShow = true;
                            continue;
                        }
                        // Dropping the oldest round keeps at most two entries, and the last entry
                        // is always the most recent sighting.
                        if (record.rounds.size() > 2) {
                            record.rounds.remove(0);
                            validLineResult.add(lineResult);
                            record.bShow = true;
                            continue;
                        }
                    } else {
                        // A first sighting only creates a hidden record; the line is left out of
                        // this round's output.
                        List<Integer> list = new ArrayList<Integer>();
                        list.add(this.mRound);
                        map.put(str, new RecognizeRecord(now, list, false));
                    }
                }
                if (validLineResult.size() > 0) {
                    // Replaces the lineResults array of the caller's DLRResult with only its
                    // confirmed lines; a result with no confirmed line is left out entirely.
                    result.lineResults = validLineResult.toArray(new DLRLineResult[] {});
                    validResults.add(result);
                }
            }
            if (validResults.size() > 0) {
                return validResults.toArray(new DLRResult[] {});
            }
            return null;
        }

        /**
         * Calls CameraEnhancer's declared setZoomRegion on the image source through reflection;
         * any failure, including a source that is not a CameraEnhancer, is silently ignored.
         */
        protected void setZoomRegion(Rect region, int percentage) {
            try {
                Method method = CameraEnhancer.class.getDeclaredMethod("setZoomRegion", Rect.class, int.class);
                method.setAccessible(true);
                method.invoke(this.mDLR.mImageSource, region, percentage);
            } catch (Exception e) {
            }
        }

        protected static class RecognizeRecord {

            RecognizeRecord(long lastTime, List<Integer> rounds, boolean bShow) {
                this.lastTime = lastTime;
                this.rounds = rounds;
                this.bShow = bShow;
            }

            /**
             * Time in milliseconds of the latest sighting, updated every time the text appears.
             */
            long lastTime;
            /**
             * Rounds in which the text was seen, in increasing order; it holds at most two entries
             * once updated.
             */
            List<Integer> rounds;
            /**
             * Set once the text is confirmed; only shown records are subject to the trustTime
             * limit.
             */
            boolean bShow;
        }
    }
}
