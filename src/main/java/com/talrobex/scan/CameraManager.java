/*
 * Owns one Camera and whether its preview runs; each method but buildLuminanceSource locks on the
 * instance. Call openDriver with a surface, then startPreview, then requestPreviewFrame for each
 * frame wanted, since its callback fires once. stopPreview and closeDriver undo these, and
 * buildLuminanceSource crops a frame for zxing.
 */
package com.talrobex.scan;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * Opens the camera on a surface, runs its preview and hands one preview frame at a time to a
 * Handler as (what, width, height, data).
 */
public class CameraManager {
    private final Context mContext;
    private Camera mCamera;
    private Rect mFramingRect;
    private boolean mPreviewing;

    public CameraManager(Context context) {
        mContext = context;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        Camera camera = mCamera;
        // An open camera is reused and only moved to the new surface. Camera.open gives null on a
        // device without a back camera, and that becomes an IOException.
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            mCamera = camera;
        }
        camera.setPreviewDisplay(holder);
    }

    public synchronized boolean isOpen() {
        return mCamera != null;
    }

    public synchronized void closeDriver() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
            // Reset with the release so a later openDriver and startPreview start the preview
            // again.
            mPreviewing = false;
        }
    }

    public synchronized void startPreview() {
        if (mCamera != null && !mPreviewing) {
            mCamera.startPreview();
            mPreviewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (mCamera != null && mPreviewing) {
            // Clearing the pending callback first means a frame requested earlier is not delivered
            // after the stop.
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mPreviewing = false;
        }
    }

    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (mCamera != null && mPreviewing) {
            mCamera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    // Width and height travel in arg1 and arg2 and the bytes in obj.
                    Camera.Size size = camera.getParameters().getPreviewSize();
                    handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
                }
            });
        }
    }

    /**
     * The part of the preview frame that is decoded: the whole frame, once a frame size is known.
     */
    public synchronized Rect getFramingRect(int width, int height) {
        // The first size asked for is kept. With a 1280 by 720 frame the rect is (0, 0, 1280, 720)
        // until clearFramingRect, even if later frames differ.
        if (mFramingRect == null) {
            mFramingRect = new Rect(0, 0, width, height);
        }
        return mFramingRect;
    }

    public synchronized void clearFramingRect() {
        mFramingRect = null;
    }

    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRect(width, height);
        // The final false means the image is not mirrored.
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
    }
}
