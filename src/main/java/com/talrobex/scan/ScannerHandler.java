/*
 * Runs on the main looper and owns a "decode" HandlerThread. The constructor starts the preview
 * and asks for one frame, which the decode handler decodes with zxing before answering here with
 * success or failure. A failure or a RETRY asks for the next frame, so frames are decoded one at a
 * time. The first success stops the loop and goes to handDecode, and quitSynchronously ends loop
 * and thread.
 */
package com.talrobex.scan;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.talrobex.ScanCodeActivity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * The decode loop: asks the camera for a frame, decodes it on a decode thread with the given
 * formats, hands a result to the activity and asks for the next frame after a failure.
 */
public class ScannerHandler extends Handler {
    private final ScanCodeActivity mActivity;
    private final CameraManager mCameraManager;
    private final HandlerThread mDecodeThread;
    private final Handler mDecodeHandler;
    private boolean mRunning = true;

    public ScannerHandler(ScanCodeActivity activity, Collection<BarcodeFormat> formats, String charset, CameraManager cameraManager) {
        super(Looper.getMainLooper());
        mActivity = activity;
        mCameraManager = cameraManager;
        final MultiFormatReader reader = new MultiFormatReader();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // The formats limit what the reader tries; the character set is used to read the bytes of
        // text codes.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.CHARACTER_SET, charset);
        reader.setHints(hints);
        mDecodeThread = new HandlerThread("decode");
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Any message other than QUIT is taken as a frame: obj the bytes, arg1 the width,
                // arg2 the height, as requestPreviewFrame sends them.
                if (msg.what == ScanConstants.MESSAGE_SCANNER_QUIT) {
                    getLooper().quit();
                    return;
                }
                Result result = null;
                try {
                    result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                            mCameraManager.buildLuminanceSource((byte[]) msg.obj, msg.arg1, msg.arg2))));
                } catch (ReaderException e) {
                    // no code in this frame
                } finally {
                    // Reset after each attempt so state kept by decodeWithState does not carry
                    // into the next frame.
                    reader.reset();
                }
                Message reply = result == null ? ScannerHandler.this.obtainMessage(ScanConstants.MESSAGE_SCANNER_DECODE_FAIL)
                        : ScannerHandler.this.obtainMessage(ScanConstants.MESSAGE_SCANNER_DECODE_SUCCEEDED, result);
                reply.sendToTarget();
            }
        };
        mCameraManager.startPreview();
        mCameraManager.requestPreviewFrame(mDecodeHandler, ScanConstants.MESSAGE_SCANNER_DECODE);
    }

    @Override
    public void handleMessage(Message msg) {
        if (!mRunning) {
            return;
        }
        switch (msg.what) {
            case ScanConstants.MESSAGE_SCANNER_DECODE_SUCCEEDED:
                // Cleared before handing the result on, so replies still queued are ignored and
                // one scan is reported once.
                mRunning = false;
                mActivity.handDecode((Result) msg.obj);
                break;
            case ScanConstants.MESSAGE_SCANNER_DECODE_FAIL:
            case ScanConstants.MESSAGE_SCANNER_RETRY:
                mCameraManager.requestPreviewFrame(mDecodeHandler, ScanConstants.MESSAGE_SCANNER_DECODE);
                break;
            default:
                break;
        }
    }

    public void quitSynchronously() {
        mRunning = false;
        mCameraManager.stopPreview();
        mDecodeHandler.obtainMessage(ScanConstants.MESSAGE_SCANNER_QUIT).sendToTarget();
        try {
            // Waits at most half a second for the decode thread to finish its current frame and
            // quit; after that it returns anyway.
            mDecodeThread.join(500);
        } catch (InterruptedException e) {
            // continue
        }
        // Drops replies the decode thread posted here before quitting.
        removeCallbacksAndMessages(null);
    }
}
