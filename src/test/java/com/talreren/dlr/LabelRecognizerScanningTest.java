/*
 * Tests LabelRecognizer's scanning loop, fed by an ImageSource or a CameraEnhancer. Each listener
 * call is queued with its frame id, its results, and the items on drawing layer 3 at that moment.
 * The tests take calls in order through call or next, which wait up to 30 seconds and check the
 * frame id. They pin down several rules: a line is reported only from the second round that sees
 * it, a fresh scan forgets earlier rounds, and a stop followed by a quick start ends the old loop.
 * A failing frame is logged without stopping the scan, and verified lines are drawn in camera
 * coordinates.
 */
package com.talreren.dlr;

import static com.talreren.dlr.TextImages.argb;
import static com.talreren.dlr.TextImages.png;
import static com.talreren.dlr.TextImages.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.graphics.Rect;

import com.talreren.core.ImageData;
import com.talreren.core.ImageSource;
import com.talreren.dce.CameraEnhancer;
import com.talreren.dce.DCEFrame;
import com.talreren.dce.DrawingItem;
import com.talreren.dce.QuadDrawingItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

@RunWith(RobolectricTestRunner.class)
public class LabelRecognizerScanningTest {
    private static final String A = "ALPHA 11", B = "BRAVO 22";
    /**
     * The camera is a field so the listener, built in the constructor, can read its drawing layer
     * during each call.
     */
    private final CameraEnhancer camera = new CameraEnhancer();
    /** Listener calls: frame id, results, and what layer 3 held at the time. */
    private final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();
    private final LabelRecognizer recognizer;

    public LabelRecognizerScanningTest() throws LabelRecognizerException {
        recognizer = new LabelRecognizer();
        // The listener runs on the scanning thread; the blocking queue hands each call to the test
        // thread in the order it happened.
        recognizer.setLabelResultListener((id, image, results) -> calls.add(new Object[] {id, results,
                camera.getCameraView().getDrawingLayer(3).getDrawingItems()}));
    }

    /**
     * Stopping after every test keeps a loop from one test from reading frames or adding calls
     * during the next.
     */
    @After
    public void stop() {
        recognizer.stopScanning();
    }

    /**
     * Each frame is handed out once, after which getImage returns null. When the queue is already
     * empty it parks for 10 ms first, so an idle loop does not spin.
     */
    private static ImageSource source(ImageData... frames) {
        Queue<ImageData> queue = new ConcurrentLinkedQueue<>(List.of(frames));
        return () -> {
            LockSupport.parkNanos(queue.isEmpty() ? 10_000_000 : 0);
            return queue.poll();
        };
    }

    /** The next listener call, after checking its frame id. */
    private Object[] call(int frameId) throws InterruptedException {
        // On a 30 second timeout poll returns null, and the test fails at the frame-id check.
        Object[] call = calls.poll(30, TimeUnit.SECONDS);
        assertEquals(frameId, call[0]);
        return call;
    }

    private DLRResult[] next(int frameId) throws InterruptedException {
        return (DLRResult[]) call(frameId)[1];
    }

    @Test
    public void scansAnImageSource() throws Exception {
        byte[] ab = png(420, A, B);
        // Frames from a plain ImageSource carry frame id 0. Round 1 sees A and B once, so nothing
        // is verified. Round 2 sees A again beside CHARLIE 33, so only A is reported.
        recognizer.setImageSource(source(argb(new ImageData(), ab), argb(new ImageData(), png(420, A, "CHARLIE 33"))));
        recognizer.startScanning();
        assertNull(next(0));
        assertEquals(List.of(A), texts(next(0)));
        // The executor is taken before the stop so the test can wait for that very loop to end.
        var loop = recognizer.executorService;
        recognizer.stopScanning();
        assertTrue(loop.awaitTermination(30, TimeUnit.SECONDS));
        // a new scan starts with no history
        recognizer.setImageSource(source(argb(new ImageData(), ab)));
        recognizer.startScanning();
        assertNull(next(0));
        // a stop and a quick start while a frame is being read leave only the new loop running
        CountDownLatch reading = new CountDownLatch(1), release = new CountDownLatch(1);
        // The source blocks inside getImage until released, so the stop and restart below happen
        // while the old loop is in the middle of a read.
        recognizer.setImageSource(() -> {
            reading.countDown();
            while (release.getCount() > 0) LockSupport.parkNanos(1_000_000);
            return null;
        });
        assertTrue(reading.await(30, TimeUnit.SECONDS));
        loop = recognizer.executorService;
        recognizer.stopScanning();
        recognizer.startScanning();
        release.countDown();
        // Once released, the old executor must end within five seconds; it would not if the
        // restart had kept it running.
        assertTrue(loop.awaitTermination(5, TimeUnit.SECONDS));
    }

    @Test
    public void scansACameraAndDrawsVerifiedLines() throws Exception {
        byte[] ab = png(420, A, B);
        // Frames 5 and 7 carry this crop, frame 6 carries none, and frame 8 is a blank image with
        // no text.
        Rect crop = new Rect(100, 50, 520, 190);
        camera.addFrame(argb(new DCEFrame(5, crop), ab));
        camera.addFrame(argb(new DCEFrame(6, null), ab));
        camera.addFrame(argb(new DCEFrame(7, crop), ab));
        camera.addFrame(argb(new DCEFrame(8, crop), png(420)));
        recognizer.setImageSource(camera);
        recognizer.startScanning();
        // In the first round nothing is verified, and layer 3 holds no items at all, so call[2] is
        // null.
        Object[] call = call(5);
        assertNull(call[1]);
        assertNull(call[2]);
        // Frames 6 and 7 show both lines again, so from the second round on both are verified and
        // drawn as two quadrilaterals.
        for (int id = 6; id <= 7; id++) {
            call = call(id);
            assertEquals(List.of(A, B), texts((DLRResult[]) call[1]));
            DLRLineResult[] lines = ((DLRResult[]) call[1])[0].lineResults;
            List<DrawingItem> drawn = (List<DrawingItem>) call[2];
            assertEquals(2, drawn.size());
            // i / 4 picks the line and i % 4 its corner, so the loop checks all four corners of
            // both lines.
            for (int i = 0; i < 8; i++) {
                Point p = new Point(lines[i / 4].location.points[i % 4]);
                // A drawn quad equals the line's location shifted by the crop's left and top. On
                // frame 7 a corner at (20, 30) is drawn at (120, 80); frame 6 has no crop and is
                // drawn unshifted.
                p.offset(id == 7 ? 100 : 0, id == 7 ? 50 : 0);
                assertEquals(p, ((QuadDrawingItem) drawn.get(i / 4)).getQuad().points[i % 4]);
            }
        }
        // A frame with no text reports no results and leaves layer 3 empty again.
        call = call(8);
        assertNull(call[1]);
        assertNull(call[2]);
    }

    @Test
    public void logsAFailingFrameAndGoesOn() throws Exception {
        ImageData unsupported = new ImageData();
        // Format 4 is refused by recognizeBuffer with DM_BPP_NOT_SUPPORTED in LabelRecognizerTest,
        // so this frame fails inside the loop.
        unsupported.format = 4;
        recognizer.setImageSource(source(unsupported, argb(new ImageData(), png(300, A))));
        recognizer.startScanning();
        // A listener call with no verified results still arrives, so the loop went on after the
        // failing frame.
        assertNull(next(0));
        // The failure goes to the log under tag "error", with a message that ends in the error
        // code.
        assertTrue(ShadowLog.getLogsForTag("error").stream().anyMatch(log -> log.msg.endsWith(" -10007")));
    }

    @Test
    public void verificationRules() throws Exception {
        ImageData twice = argb(new ImageData(), png(300, "KILO 42", "KILO 42"));
        ImageData other = argb(new ImageData(), png(300, "YANKEE 9"));
        // rounds 1, 6 and 12 show the same line twice; the others show another line
        ImageData[] frames = new ImageData[12];
        // Indexes 0, 5 and 11 are rounds 1, 6 and 12.
        for (int i = 0; i < 12; i++) {
            frames[i] = i == 0 || i == 5 || i == 11 ? twice : other;
        }
        recognizer.setImageSource(source(frames));
        recognizer.startScanning();
        // Slot 0 stays unused so that rounds[n] holds the nth round.
        DLRResult[][] rounds = new DLRResult[13][];
        for (int round = 1; round <= 12; round++) {
            rounds[round] = next(0);
        }
        // twice in one round counts once; round 6 is five rounds after 1, so the line is verified
        assertNull(rounds[1]);
        // Both lines of that frame carry the same text, and both are reported once the text is
        // verified.
        assertEquals(List.of("KILO 42", "KILO 42"), texts(rounds[6]));
        // six rounds after round 6 the line has been dropped and starts again
        assertNull(rounds[12]);
    }
}
