/*
 * Full-screen portrait barcode scanner that returns the decoded text to its caller. Each onResume
 * creates a CameraManager. The camera is opened right away if the surface already exists;
 * otherwise it waits for surfaceCreated, which posts a message that leads to initCamera. A
 * ScannerHandler is built with QR, Code 128 and EAN-13 formats and the camera. A decoded result
 * reaches handDecode, which returns it as the scanResult extra with RESULT_OK. onPause stops the
 * handler and closes the camera, so every resume starts both over.
 */
package com.talrobex;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.talrobex.scan.CameraManager;
import com.talrobex.scan.ScannerHandler;
import com.talrobex.scan.ScannerView;
import com.meltara.clientcommon.WeakReferenceHandler;

import java.io.IOException;
import java.util.Collection;
import java.util.EnumSet;

@SuppressLint("Registered")
public class ScanCodeActivity extends AppCompatActivity implements SurfaceHolder.Callback,
        WeakReferenceHandler.IHandlerCallback {
    private static final String TAG = ScanCodeActivity.class.getSimpleName();

    private static final int MSG_CAMERA_START_PREVIEW = 1;

    @InjectView(R.id.surface_view)
    SurfaceView mSurfaceView;
    @InjectView(R.id.scan_view)
    ScannerView mScannerView;

    private SurfaceHolder mSurfaceHolder;
    private boolean hasSurface;

    private CameraManager mCameraManager;
    private ScannerHandler mScannerHandler;
    private Collection<BarcodeFormat> mDecodeFormats;

    private WeakReferenceHandler msgHandler = new WeakReferenceHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scan_code);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ButterKnife.inject(this);

        init();
    }

    protected void init() {
        // Only these three formats are passed to the scanner handler.
        mDecodeFormats = EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128, BarcodeFormat.EAN_13);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CAMERA_START_PREVIEW:
                // Reached from surfaceCreated through the message queue, so the camera opens after
                // the surface callback has returned.
                initCamera(mSurfaceHolder);
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.scan_back_img, R.id.scan_help})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.scan_back_img:
                finish();
                break;
            case R.id.scan_help:
                startActivity(new Intent(this, ScanHelpActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        mCameraManager = new CameraManager(this);
        mSurfaceHolder = mSurfaceView.getHolder();

        // hasSurface is true only between surfaceCreated and surfaceDestroyed, which tells whether
        // the callback will still fire.
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(mSurfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            mSurfaceHolder.addCallback(this);
        }
    }

    /**
     * Initializes the camera and starts the handler to begin previewing.
     *
     * @param surfaceHolder The surface object which the camera will draw preview frames into.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        // A missing holder throws instead of opening the camera.
        if (surfaceHolder == null) {
            throw new IllegalStateException("no surfaceHolder provided");
        }

        // Guards against a second open when the surface callback arrives after the camera was
        // already opened from onResume.
        if (mCameraManager.isOpen()) {
            Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }

        // If opening fails, the error is logged and no scanner handler is created, so the screen
        // shows no scanning.
        try {
            mCameraManager.openDriver(surfaceHolder);

            // Created only when absent. onPause resets it to null, so each successful resume
            // builds a new handler around the new CameraManager.
            if (mScannerHandler == null) {
                mScannerHandler = new ScannerHandler(this, mDecodeFormats, "utf-8", mCameraManager);
            }
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The handler is stopped before the camera is closed.
        if (mScannerHandler != null) {
            mScannerHandler.quitSynchronously();
            mScannerHandler = null;
        }
        mCameraManager.closeDriver();
    }

    @Override
    protected void onDestroy() {
        mCameraManager.clearFramingRect();

        // Drops a pending start-preview message so initCamera does not run after the activity is
        // gone.
        msgHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The hasSurface check keeps repeated callbacks from queuing more than one camera start.
        if (holder != null && !hasSurface) {
            hasSurface = true;
            msgHandler.sendEmptyMessage(MSG_CAMERA_START_PREVIEW);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * Sets the decoded text as the scanResult extra, which Html5 reads under its scan request
     * code, and closes the screen.
     */
    public void handDecode(final Result rawResult) {
        Intent intent = new Intent();
        intent.putExtra("scanResult", rawResult.getText());
        setResult(RESULT_OK, intent);
        finish();

    }

    public CameraManager getCameraManager() {
        return mCameraManager;
    }

    public Handler getScannerHandler() {
        return mScannerHandler;
    }
}
