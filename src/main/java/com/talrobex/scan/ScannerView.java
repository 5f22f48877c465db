/*
 * Draws a scanning overlay: a dimmed area around a fixed square frame, colored corner brackets,
 * and a horizontal line across the frame's middle whose opacity pulses. The frame's position and
 * size come from dimension resources in initUI and do not follow the view's measured size. Each
 * onDraw shows the next opacity step and schedules a redraw of the frame area 90 ms later, so the
 * pulse keeps running for as long as the view keeps drawing.
 */
package com.talrobex.scan;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.talrobex.R;

public class ScannerView extends View {
    private final static long ANIMATION_DELAY = 90;
    /**
     * The opacity rises from 0 to 255 and falls back in eight steps, so at 90 ms per step one full
     * pulse takes 720 ms.
     */
    private static final int[] SCANNER_ALPHA = {0, 64, 128, 192, 255, 192, 128, 64};

    /**
     * Refreshed from the canvas on every draw, not from onSizeChanged.
     */
    private int mWidth;//画布宽度
    private int mHeight;//画布高度
    private Paint mBgPaint;
    private Paint mCornerPaint;
    private Paint mLaserPaint;
    private Rect mFocusFrameRect;//取景框大小
    private int mFocusFrameWh;//取景框宽高
    private int mFocusFrameTp;//取景框顶部距离屏幕顶部
    private int mFocusFrameLt;//取景框左边距离屏幕左侧
    private int mCornerLength; //直角边长
    private int mCornerBorder; //直角边框宽度

    /**
     * This is an index into SCANNER_ALPHA, not an alpha value itself.
     */
    private int mScannerAlpha;

    public ScannerView(Context context) {
        this(context, null);
    }

    public ScannerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    private void initUI() {
        mBgPaint = new Paint();
        mBgPaint.setColor(ContextCompat.getColor(getContext(), R.color.common_black_60));
        mBgPaint.setAntiAlias(true);

        mCornerPaint = new Paint();
        mCornerPaint.setAntiAlias(true);
        mCornerPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));

        mLaserPaint = new Paint();
        mLaserPaint.setAntiAlias(true);
        mLaserPaint.setColor(ContextCompat.getColor(getContext(), R.color.white));

        Resources res = getResources();
        mFocusFrameWh = res.getDimensionPixelSize(R.dimen.dp246);
        mFocusFrameTp = res.getDimensionPixelSize(R.dimen.dp80);
        mFocusFrameLt = res.getDimensionPixelSize(R.dimen.dp64);

        mCornerLength = res.getDimensionPixelSize(R.dimen.dp20);
        mCornerBorder = res.getDimensionPixelSize(R.dimen.dp3);
        // Example with left 64, top 80 and side 246 px: the Rect is (64, 80, 310, 326).
        mFocusFrameRect = new Rect(mFocusFrameLt, mFocusFrameTp, mFocusFrameLt + mFocusFrameWh, mFocusFrameTp + mFocusFrameWh);

        mScannerAlpha = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mWidth = canvas.getWidth();
        mHeight = canvas.getHeight();

        // With a zero-size canvas, such as before layout, nothing is drawn and no redraw is
        // posted, so the pulse only starts on a later draw that has a real size.
        if (mWidth != 0 && mHeight != 0) {
            drawBg(canvas, mFocusFrameRect);
            drawCorner(canvas, mFocusFrameRect);
            drawScanLine(canvas, mFocusFrameRect);
        }
    }

    /**
     * The side strips run to rect.bottom + 1, and the right and bottom strips start one pixel past
     * the frame. For the frame (64, 80, 310, 326), column 310 and row 326 are left undimmed along
     * with the frame.
     */
    private void drawBg(Canvas canvas, Rect rect) {
        //上
        canvas.drawRect(0, 0, mWidth, rect.top, mBgPaint);
        //左
        canvas.drawRect(0, rect.top, rect.left, rect.bottom + 1, mBgPaint);
        //右
        canvas.drawRect(rect.right + 1, rect.top, mWidth, rect.bottom + 1, mBgPaint);
        //下
        canvas.drawRect(0, rect.bottom + 1, mWidth, mHeight, mBgPaint);
    }

    /**
     * Each corner is two bars drawn inside the frame: one of length mCornerLength along the
     * horizontal edge and one along the vertical edge, each mCornerBorder thick, so the brackets
     * sit flush with the frame's edges.
     */
    private void drawCorner(Canvas canvas, Rect rect) {
        //四个角
        //左上
        canvas.drawRect(rect.left, rect.top, rect.left + mCornerLength, rect.top + mCornerBorder, mCornerPaint);
        canvas.drawRect(rect.left, rect.top, rect.left + mCornerBorder, rect.top + mCornerLength, mCornerPaint);
        //左下
        canvas.drawRect(rect.left, rect.bottom - mCornerBorder, rect.left + mCornerLength, rect.bottom, mCornerPaint);
        canvas.drawRect(rect.left, rect.bottom - mCornerLength, rect.left + mCornerBorder, rect.bottom, mCornerPaint);
        //右上
        canvas.drawRect(rect.right - mCornerLength, rect.top, rect.right, rect.top + mCornerBorder, mCornerPaint);
        canvas.drawRect(rect.right - mCornerBorder, rect.top, rect.right, rect.top + mCornerLength, mCornerPaint);
        //右下
        canvas.drawRect(rect.right - mCornerLength, rect.bottom - mCornerBorder, rect.right, rect.bottom, mCornerPaint);
        canvas.drawRect(rect.right - mCornerBorder, rect.bottom - mCornerLength, rect.right, rect.bottom, mCornerPaint);
    }

    private void drawScanLine(Canvas canvas, Rect rect) {
        // The current index is used before it advances, and the modulo keeps it in 0..7. After
        // index 7 (alpha 64), the next draw wraps back to 0.
        mLaserPaint.setAlpha(SCANNER_ALPHA[mScannerAlpha]);
        mScannerAlpha = (mScannerAlpha + 1) % SCANNER_ALPHA.length;

        // For a frame with top 80 and height 246, middle is 203. The line then covers rows 202 to
        // 204, inset 6 px from each side.
        int middle = rect.height() / 2 + rect.top;
        canvas.drawRect(rect.left + 6, middle - 1, rect.right - 6, middle + 2, mLaserPaint);
        // Only the frame area is invalidated. The redraw calls onDraw again, which advances the
        // alpha and posts the next redraw, forming the animation loop.
        postInvalidateDelayed(ANIMATION_DELAY, rect.left, rect.top, rect.right, rect.bottom);
    }
}
