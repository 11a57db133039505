// Stand-in for the label recognizer's native library (TalrerenLabelRecognizer is not in the repo):
// a Robolectric shadow of the LabelRecognizer natives that the Java side calls. Each instance keeps
// its own runtime settings and mode arguments; recognition runs Debian's tesseract-ocr on the image.
package com.talreren.dlr;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.talreren.core.BarcodeResult;
import com.talreren.core.CoreException;
import com.talreren.core.EnumDMErrorCode;
import com.talreren.core.ImageData;
import com.talreren.core.Quadrilateral;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

@Implements(LabelRecognizer.class)
public class ShadowLabelRecognizer {
    private static final AtomicLong lastHandle = new AtomicLong();
    /** Live instances by handle. */
    private static final Map<Long, Instance> instances = new ConcurrentHashMap<>();
    /** Registered character models: the characters each one knows, by model name. */
    private static final Map<String, String> characterModels = new ConcurrentHashMap<>();
    private static String version;

    /** One recognizer: its runtime settings and the mode arguments set on them. */
    private static class Instance {
        volatile DLRRuntimeSettings settings = defaults();
        final Map<String, String> modeArguments = new HashMap<>();

        void replace(DLRRuntimeSettings settings) {
            this.settings = settings;
            modeArguments.clear();
        }
    }

    @Implementation
    protected long nativeCreateInstance() {
        long handle = lastHandle.incrementAndGet();
        instances.put(handle, new Instance());
        return handle;
    }

    @Implementation
    protected void nativeDestroyInstance(long instance) {
        instances.remove(instance);
    }

    /** The OCR engine's version, e.g. "5.3.0", from the first line of `tesseract --version`. */
    @Implementation
    protected static synchronized String nativeGetVersion() {
        if (version == null) {
            try {
                Process p = new ProcessBuilder("tesseract", "--version").redirectErrorStream(true).start();
                try (BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                    version = out.readLine().replaceFirst("^tesseract\\s+", "").trim();
                }
                p.waitFor();
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("tesseract is not available", e);
            }
        }
        return version;
    }

    // Runtime settings. The JSON form is the stand-in's own: the public fields of DLRRuntimeSettings
    // and of the objects it holds by name, int arrays as arrays, quadrilaterals as [[x,y] x4].

    @Implementation
    protected Object nativeGetRuntimeSettings(long instance) {
        return report(() -> copy(instances.get(instance).settings));
    }

    @Implementation
    protected LabelRecognizerException nativeUpdateRuntimeSettings(long instance, DLRRuntimeSettings settings) {
        return done(() -> {
            if (settings == null) {
                throw error(EnumDLRErrorCode.DM_NULL_POINTER, "The runtime settings are null.");
            }
            instances.get(instance).settings = copy(settings);
            return null;
        });
    }

    @Implementation
    protected LabelRecognizerException nativeResetRuntimeSettings(long instance) {
        instances.get(instance).replace(defaults());
        return ok();
    }

    @Implementation
    protected LabelRecognizerException nativeInitRuntimeSettings(long instance, String json) {
        return done(() -> {
            instances.get(instance).replace(parse(json));
            return null;
        });
    }

    @Implementation
    protected LabelRecognizerException nativeInitRuntimeSettingsFromFile(long instance, String filePath) {
        return done(() -> {
            File file = new File(filePath);
            if (!file.isFile()) {
                throw error(EnumDLRErrorCode.DM_FILE_NOT_FOUND, "File not found: " + filePath);
            }
            instances.get(instance).replace(parse(new String(Files.readAllBytes(file.toPath()),
                    StandardCharsets.UTF_8)));
            return null;
        });
    }

    /** The settings' JSON; there is one set of settings per instance, so the name is not used. */
    @Implementation
    protected Object nativeOutputRuntimeSettings(long instance, String settingsName) {
        return report(() -> toJson(instances.get(instance).settings).toString());
    }

    @Implementation
    protected LabelRecognizerException nativeOutputRuntimeSettingsToFile(long instance, String settingsName,
            String filePath) {
        return done(() -> {
            String json = toJson(instances.get(instance).settings).toString();
            try {
                Files.write(new File(filePath).toPath(), json.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw error(EnumDMErrorCode.DM_FILE_SAVE_FAILED, "Cannot write " + filePath + ": " + e);
            }
            return null;
        });
    }

    private static DLRRuntimeSettings defaults() {
        DLRRuntimeSettings settings = new DLRRuntimeSettings();
        settings.furtherModes = new DLRFurtherModes();
        settings.dictionaryCorrectionThreshold = new DLRDictionaryCorrectionThreshold();
        settings.referenceRegion = new DLRReferenceRegion();
        return settings;
    }

    private static DLRRuntimeSettings copy(DLRRuntimeSettings settings) throws Exception {
        return (DLRRuntimeSettings) fromJson(toJson(settings), DLRRuntimeSettings.class);
    }

    private static DLRRuntimeSettings parse(String json) throws Exception {
        JSONObject object;
        try {
            object = new JSONObject(json);
        } catch (JSONException e) {
            throw error(EnumDLRErrorCode.DM_JSON_PARSE_FAILED, "Invalid JSON: " + e.getMessage());
        }
        return (DLRRuntimeSettings) fromJson(object, DLRRuntimeSettings.class);
    }

    private static Object toJson(Object value) throws JSONException, IllegalAccessException {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof Integer || value instanceof String) {
            return value;
        }
        if (value instanceof int[]) {
            return new JSONArray(value);
        }
        if (value instanceof Quadrilateral) {
            JSONArray points = new JSONArray();
            for (Point p : ((Quadrilateral) value).points) {
                points.put(new JSONArray().put(p.x).put(p.y));
            }
            return points;
        }
        JSONObject object = new JSONObject();
        for (Field field : value.getClass().getFields()) {
            object.put(field.getName(), toJson(field.get(value)));
        }
        return object;
    }

    /** Missing keys keep their defaults; an unknown key or a value of the wrong type is an error. */
    private static Object fromJson(Object json, Class<?> type) throws Exception {
        if (json == JSONObject.NULL && !type.isPrimitive()) {
            return null;
        }
        if (type == int.class && json instanceof Integer || type == String.class && json instanceof String) {
            return json;
        }
        if (type == int[].class && json instanceof JSONArray) {
            int[] values = new int[((JSONArray) json).length()];
            for (int i = 0; i < values.length; i++) {
                values[i] = (Integer) fromJson(((JSONArray) json).opt(i), int.class);
            }
            return values;
        }
        if (type == Quadrilateral.class && json instanceof JSONArray && ((JSONArray) json).length() == 4) {
            Quadrilateral quad = new Quadrilateral();
            for (int i = 0; i < 4; i++) {
                int[] xy = (int[]) fromJson(((JSONArray) json).opt(i), int[].class);
                if (xy == null || xy.length != 2) {
                    throw error(EnumDLRErrorCode.DM_JSON_TYPE_INVALID, "A point is not [x, y].");
                }
                quad.points[i].set(xy[0], xy[1]);
            }
            return quad;
        }
        if (json instanceof JSONObject && type.getPackage() == DLRRuntimeSettings.class.getPackage()) {
            Object value = type == DLRRuntimeSettings.class ? defaults() : type.getConstructor().newInstance();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                Field field;
                try {
                    field = type.getField(key);
                } catch (NoSuchFieldException e) {
                    throw error(EnumDLRErrorCode.DM_JSON_KEY_INVALID, "Unknown key: " + key);
                }
                field.set(value, fromJson(((JSONObject) json).opt(key), field.getType()));
            }
            return value;
        }
        throw error(EnumDLRErrorCode.DM_JSON_TYPE_INVALID, "Not a " + type.getSimpleName() + ": " + json);
    }

    // Mode arguments, kept by mode array, index and argument name, for the settings' mode arrays
    // (BinarizationModes and those of DLRFurtherModes, named with either case of first letter).

    @Implementation
    protected LabelRecognizerException nativeSetModeArgument(long instance, String name, int index,
            String argumentName, String argumentValue) {
        return done(() -> {
            Instance in = instances.get(instance);
            in.modeArguments.put(modeArgumentKey(in.settings, name, index, argumentName,
                    EnumDLRErrorCode.DM_SET_MODE_ARGUMENT_ERROR), argumentValue);
            return null;
        });
    }

    @Implementation
    protected Object nativeGetModeArgument(long instance, String name, int index, String argumentName) {
        return report(() -> {
            Instance in = instances.get(instance);
            String key = modeArgumentKey(in.settings, name, index, argumentName,
                    EnumDLRErrorCode.DM_GET_MODE_ARGUMENT_ERROR);
            if (!in.modeArguments.containsKey(key)) {
                throw error(EnumDLRErrorCode.DM_GET_MODE_ARGUMENT_ERROR, "Argument not set: " + key);
            }
            return in.modeArguments.get(key);
        });
    }

    private static String modeArgumentKey(DLRRuntimeSettings settings, String name, int index,
            String argumentName, int errorCode) throws Exception {
        int[] modes = null;
        if ("BinarizationModes".equalsIgnoreCase(name)) {
            modes = settings.binarizationModes;
        } else if (settings.furtherModes != null) {
            for (Field field : DLRFurtherModes.class.getFields()) {
                if (field.getName().equalsIgnoreCase(name)) {
                    modes = (int[]) field.get(settings.furtherModes);
                }
            }
        }
        if (modes == null || index < 0 || index >= modes.length) {
            throw error(errorCode, "No mode " + name + "[" + index + "]");
        }
        return name.toLowerCase() + "[" + index + "]." + argumentName;
    }

    // Character models: the labels buffer lists the characters a model knows (whitespace apart);
    // the prototxt and caffemodel buffers are not read.

    @Implementation
    protected static void nativeAppendCharacterModelBuffer(String name, byte[] prototxt, byte[] labels,
            byte[] caffemodel) {
        characterModels.put(name, new String(labels, StandardCharsets.UTF_8).replaceAll("\\s", ""));
    }

    /** The barcodes' locations, as one bounding rectangle, become the reference region. */
    @Implementation
    protected LabelRecognizerException nativeUpdateReferenceRegionFromBarcodeResults(long instance,
            BarcodeResult[] barcodeResults, String templateName) {
        return done(() -> {
            Rect region = null;
            for (BarcodeResult barcode : barcodeResults) {
                if (barcode != null && barcode.location != null) {
                    Rect box = barcode.location.getBoundingRect();
                    if (region == null) {
                        region = box;
                    } else {
                        region.union(box);
                    }
                }
            }
            if (region == null) {
                throw error(EnumDLRErrorCode.DM_PARAMETER_VALUE_INVALID, "No barcode result has a location.");
            }
            DLRRuntimeSettings settings = instances.get(instance).settings;
            if (settings.referenceRegion == null) {
                settings.referenceRegion = new DLRReferenceRegion();
            }
            settings.referenceRegion.location = quad(region);
            settings.referenceRegion.localizationSourceType = EnumLocalizationSourceType.LST_BARCODE;
            return null;
        });
    }

    // Recognition

    @Implementation
    protected Object nativeRecognizeBuffer(long instance, ImageData imageData, String templateName) {
        return report(() -> recognize(instances.get(instance).settings, toImage(imageData)));
    }

    @Implementation
    protected Object nativeRecognizeFile(long instance, String fileName, String templateName) {
        return report(() -> {
            File file = new File(fileName);
            if (!file.isFile()) {
                throw error(EnumDLRErrorCode.DM_FILE_NOT_FOUND, "File not found: " + fileName);
            }
            return recognize(instances.get(instance).settings, decode(Files.readAllBytes(file.toPath())));
        });
    }

    @Implementation
    protected Object nativeRecognizeFileInMemory(long instance, byte[] fileBytes, String templateName) {
        return report(() -> recognize(instances.get(instance).settings, decode(fileBytes)));
    }

    /** PNG or JPEG file contents (ImageIO reads a few more formats too). */
    private static BufferedImage decode(byte[] bytes) throws Exception {
        BufferedImage image = bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
        if (image == null) {
            throw error(EnumDLRErrorCode.DM_FILETYPE_NOT_SUPPORTED, "The file is not a supported image.");
        }
        return image;
    }

    /** ImageData of any format ImageUtil converts; ImageUtil is package-private, hence reflection. */
    private static BufferedImage toImage(ImageData imageData) throws Exception {
        Bitmap bitmap;
        try {
            Method toBitmap = Class.forName("com.talreren.core.ImageUtil")
                    .getDeclaredMethod("ImgToBitmap", ImageData.class);
            toBitmap.setAccessible(true);
            bitmap = (Bitmap) toBitmap.invoke(null, imageData);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof CoreException) {
                throw error(((CoreException) e.getCause()).getErrorCode(), e.getCause().getMessage());
            }
            throw e;
        }
        if (bitmap == null) {
            throw error(EnumDLRErrorCode.DM_BPP_NOT_SUPPORTED, "No image data, or an unsupported format.");
        }
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        return image;
    }

    /**
     * Reads the image's text lines, within the textArea and the reference region's location where
     * these are set (both in the image's pixels; their bounding rectangles are used).
     */
    private static InnerResult recognize(DLRRuntimeSettings settings, BufferedImage image) throws Exception {
        Rect area = new Rect(0, 0, image.getWidth(), image.getHeight());
        for (Quadrilateral limit : new Quadrilateral[] {settings.textArea,
                settings.referenceRegion == null ? null : settings.referenceRegion.location}) {
            if (limit != null && !area.intersect(limit.getBoundingRect())) {
                area.setEmpty();
            }
        }
        List<DLRLineResult> lines = area.isEmpty() ? new ArrayList<>()
                : ocr(image.getSubimage(area.left, area.top, area.width(), area.height()), area.left,
                        area.top, settings);
        InnerResult inner = new InnerResult();
        inner.stamp = System.currentTimeMillis();
        inner.dlrResults = new DLRResult[0];
        if (!lines.isEmpty()) {
            DLRResult result = new DLRResult();
            result.location = quad(area);
            result.lineResults = lines.toArray(new DLRLineResult[0]);
            for (DLRLineResult line : lines) {
                result.confidence += line.confidence;
            }
            result.confidence /= lines.size();
            inner.dlrResults = new DLRResult[] {result};
        }
        return inner;
    }

    /**
     * Runs `tesseract image stdout tsv` and makes one line result per text line (words grouped by
     * block, paragraph and line). Boxes are shifted by (left, top) back into the whole image.
     */
    private static List<DLRLineResult> ocr(BufferedImage image, int left, int top, DLRRuntimeSettings settings)
            throws Exception {
        File png = File.createTempFile("dlr", ".png");
        File tsv = File.createTempFile("dlr", ".tsv");
        try {
            ImageIO.write(image, "png", png);
            List<String> command = new ArrayList<>(List.of("tesseract", png.getPath(), "stdout"));
            String model = settings.characterModelName;
            String characters = model == null ? null : characterModels.get(model);
            if (characters != null) {
                command.addAll(List.of("-c", "tessedit_char_whitelist=" + characters + " "));
            }
            command.add("tsv");
            ProcessBuilder builder = new ProcessBuilder(command).redirectOutput(tsv)
                    .redirectError(ProcessBuilder.Redirect.DISCARD);
            // maxThreadCount caps the engine's threads; one when unset.
            builder.environment().put("OMP_THREAD_LIMIT", String.valueOf(Math.max(1, settings.maxThreadCount)));
            Process process = builder.start();
            if (settings.timeout > 0 && !process.waitFor(settings.timeout, TimeUnit.MILLISECONDS)) {
                process.destroyForcibly();
                throw error(EnumDLRErrorCode.DLR_RECOGNITION_TIMEOUT,
                        "Recognition took longer than " + settings.timeout + " ms.");
            }
            if (process.waitFor() != 0) {
                throw new IllegalStateException("tesseract failed with exit code " + process.exitValue());
            }
            Map<String, List<String[]>> lineWords = new LinkedHashMap<>();
            for (String row : Files.readAllLines(tsv.toPath())) {
                String[] c = row.split("\t");
                if (c.length == 12 && c[0].equals("5") && !c[11].isBlank()) {
                    lineWords.computeIfAbsent(c[2] + "." + c[3] + "." + c[4], k -> new ArrayList<>()).add(c);
                }
            }
            List<DLRLineResult> lines = new ArrayList<>();
            for (List<String[]> words : lineWords.values()) {
                Rect box = null;
                StringBuilder text = new StringBuilder();
                double confidence = 0;
                for (String[] c : words) {
                    int x = left + Integer.parseInt(c[6]), y = top + Integer.parseInt(c[7]);
                    Rect word = new Rect(x, y, x + Integer.parseInt(c[8]), y + Integer.parseInt(c[9]));
                    if (box == null) {
                        box = word;
                    } else {
                        box.union(word);
                    }
                    text.append(text.length() > 0 ? " " : "").append(c[11]);
                    confidence += Double.parseDouble(c[10]);
                }
                DLRLineResult line = new DLRLineResult();
                line.text = text.toString();
                line.confidence = (int) Math.round(confidence / words.size());
                line.location = quad(box);
                line.characterModelName = characters != null ? model : null;
                line.characterResults = new DLRCharacterResult[0];
                lines.add(line);
            }
            return lines;
        } finally {
            png.delete();
            tsv.delete();
        }
    }

    // Images

    /** The pixels turned clockwise by a multiple of 90 degrees; null for other angles and formats. */
    @Implementation
    protected static ImageData nativeRotateImage(ImageData imageData, int rotateAngle) {
        // bytes per pixel of the formats ImageUtil reads byte-wise: 8-bit grey, 24-, 32- and 64-bit colour
        int f = imageData.format;
        int bytesPerPixel = f == 2 ? 1 : f == 6 || f == 12 ? 3 : f == 7 || f == 10 ? 4 : f == 9 ? 8 : 0;
        if (bytesPerPixel == 0 || rotateAngle % 90 != 0) {
            return null;
        }
        int turns = Math.floorMod(rotateAngle, 360) / 90, w = imageData.width, h = imageData.height;
        ImageData rotated = new ImageData();
        rotated.format = imageData.format;
        rotated.width = turns % 2 == 0 ? w : h;
        rotated.height = turns % 2 == 0 ? h : w;
        rotated.stride = rotated.width * bytesPerPixel;
        rotated.bytes = new byte[rotated.stride * rotated.height];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int toX = turns == 0 ? x : turns == 1 ? h - 1 - y : turns == 2 ? w - 1 - x : y;
                int toY = turns == 0 ? y : turns == 1 ? x : turns == 2 ? h - 1 - y : w - 1 - x;
                System.arraycopy(imageData.bytes, y * imageData.stride + x * bytesPerPixel, rotated.bytes,
                        toY * rotated.stride + toX * bytesPerPixel, bytesPerPixel);
            }
        }
        return rotated;
    }

    private static Quadrilateral quad(Rect r) {
        return new Quadrilateral(new Point(r.left, r.top), new Point(r.right, r.top), new Point(r.right, r.bottom),
                new Point(r.left, r.bottom));
    }

    // How the natives report: a value, or a LabelRecognizerException (with DM_OK on success).

    private static LabelRecognizerException ok() {
        return new LabelRecognizerException(EnumDLRErrorCode.DM_OK, "Successful.");
    }

    private static LabelRecognizerException error(int code, String message) {
        return new LabelRecognizerException(code, message);
    }

    private static Object report(Callable<Object> work) {
        try {
            return work.call();
        } catch (LabelRecognizerException e) {
            return e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static LabelRecognizerException done(Callable<Object> work) {
        Object result = report(work);
        return result instanceof LabelRecognizerException ? (LabelRecognizerException) result : ok();
    }
}
