/*
 * Builds ScanCodeActivity, calls surfaceCreated on its SurfaceView holder so the camera opens, and
 * pulls the Camera out of CameraManager by reflection. Synthetic preview frames are then fed
 * through Robolectric's camera shadow: a white frame with a barcode drawn in black, and decode()
 * waits until the activity finishes or 1.5 s pass. A blank frame must keep scanning, while QR and
 * CODE_128 text must come back unchanged, quotes and backslashes included, in the "scanResult"
 * extra.
 */
package com.talrobex;

import static com.talrobex.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.talrobex.scan.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScanCodeActivityTest {

    private ActivityController<ScanCodeActivity> controller;
    private ScanCodeActivity activity;

    private Camera openCamera() throws Exception {
        controller = Robolectric.buildActivity(ScanCodeActivity.class).setup();
        activity = controller.get();
        activity.surfaceCreated(activity.mSurfaceView.getHolder());
        waitUntil(() -> activity.getCameraManager().isOpen());
        Field f = CameraManager.class.getDeclaredField("mCamera");
        f.setAccessible(true);
        return (Camera) f.get(activity.getCameraManager());
    }

    private static byte[] frame(Camera camera, String text, BarcodeFormat format) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A YUV 4:2:0 frame is the luminance plane plus half as many bytes again; for example
        // 640x480 gives 460800 bytes, and 255 makes the luminance white.
        byte[] data = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(data, (byte) 255);
        if (text != null) {
            // The code is drawn with a 10 px margin on each side, so it spans width-20 by
            // height-20 and only the luminance bytes are written.
            BitMatrix m = new MultiFormatWriter().encode(text, format, size.width - 20, size.height - 20);
            for (int y = 0; y < m.getHeight(); y++) {
                for (int x = 0; x < m.getWidth(); x++) {
                    if (m.get(x, y)) {
                        data[(y + 10) * size.width + x + 10] = 0;
                    }
                }
            }
        }
        return data;
    }

    private void decode(Camera camera, String text, BarcodeFormat format) throws Exception {
        shadowOf(camera).invokePreviewCallback(frame(camera, text, format));
        // For a blank frame this budget simply runs out and the activity must still be running.
        long end = System.currentTimeMillis() + 1500;
        waitUntil(() -> activity.isFinishing() || System.currentTimeMillis() > end);
    }

    @Test
    public void qrFrameReturnsItsTextAfterBlankFrameKeepsScanning() throws Exception {
        Camera camera = openCamera();
        decode(camera, null, null);
        assertFalse(activity.isFinishing());

        decode(camera, "MU5123 \"gate\" \\B32", BarcodeFormat.QR_CODE);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("MU5123 \"gate\" \\B32", shadowOf(activity).getResultIntent().getStringExtra("scanResult"));
    }

    @Test
    public void code128FrameDecodesToo() throws Exception {
        decode(openCamera(), "TB2026", BarcodeFormat.CODE_128);
        assertEquals("TB2026", shadowOf(activity).getResultIntent().getStringExtra("scanResult"));
    }

    /**
     * Help starts ScanHelpActivity, pausing closes the camera, and the back image finishes the
     * activity.
     */
    @Test
    public void helpOpensHelpBackFinishesPauseClosesCamera() throws Exception {
        openCamera();
        activity.findViewById(R.id.scan_help).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanHelpActivity.class.getName(), next.getComponent().getClassName());

        controller.pause();
        assertFalse(activity.getCameraManager().isOpen());
        activity.findViewById(R.id.scan_back_img).performClick();
        assertTrue(activity.isFinishing());
    }
}
