/*
 * Draws a round indicator whose look follows a distance value: a white disc with a partial
 * coloured arc and an optional arrowhead at the arc's end, all rotated by a computed angle. A
 * caller passes the distance to refreshView, which sets the sweep, rotation, opacity and whether
 * the refresh state is armed, then triggers a redraw. On release, startAnim hides the view or
 * spins it, depending on that armed state. cancelAnim hides the view and resets the state through
 * refreshView(0).
 */
package com.talrobex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.RotateAnimation;

import com.orhanobut.logger.Logger;

public class CircleView extends View {

    private float startAngle = 0f;
    private float sweepAngle = 0f;

    /**
     * Canvas width, also used as the height, so the drawing assumes a square view.
     */
    private int width;

    private Paint paint; // 圆弧的画笔
    private int radius = 0; // 圆弧半径
    private int triangleWidth; // 箭头宽度
    private int strokeWidth;
    private int color = Color.BLUE; // 画笔的颜色
    private int alpha = 0;//透明度

    private final int CANVANS_HEIGHT = 100;
    private final int MAX_SWEEP_ANGLE = 300;//最大画布角度
    private final int CAN_REFRESH_VIEW = 200;
    private final int MAX_ROTATE_ANGLE = 120;

    private int rotate;
    private boolean isCanRefresh = false;

    private boolean isShouldCanvansTriangle = false;
    private int[] colors = new int[]{Color.RED, Color.BLUE, Color.BLACK, Color.BLACK};//按透明度选取的圆弧颜色

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rotates about the centre by translating to it, rotating, and translating back.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        init(canvas);
        canvas.save();
        canvas.translate(width / 2, width / 2);
        canvas.rotate(rotate);
        canvas.translate(-width / 2, -width / 2);
        canvas.drawColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setAlpha(255);
        // The full white disc is drawn with alpha forced to 255, so only the arc fades.
        RectF rectBg = new RectF(0, 0, width, width);
        canvas.drawArc(rectBg, 0, 360, true, paint);
        paint.setStyle(Paint.Style.STROKE);
        // Alpha runs from 0 to 255, so alpha / 100 picks index 0, 1 or 2; for example, alpha 150
        // picks BLUE.
        paint.setColor(colors[alpha / 100]);
        paint.setAlpha(alpha);
        RectF rectF = new RectF(width / 2 - radius, width / 2 - radius, width / 2 + radius, width / 2 + radius); // 圆弧的外切矩形
        canvas.drawArc(rectF, startAngle, sweepAngle, false, paint); // 画圆弧


        if (isShouldCanvansTriangle) {
            // Turns the arc's end angle from degrees into radians for cos and sin.
            double angleHd = (startAngle + sweepAngle) / 180f * Math.PI; // 圆弧的角度

            //箭头顶点
            int topX = (int) (width / 2 + (radius + triangleWidth / 2) * Math.cos(angleHd));
            int topY = (int) (width / 2 + (radius + triangleWidth / 2) * Math.sin(angleHd));

            //箭头左边点
            int leftX = (int) (width / 2 + (radius - triangleWidth / 2) * Math.cos(angleHd));
            int leftY = (int) (width / 2 + (radius - triangleWidth / 2) * Math.sin(angleHd));

            //箭头右下点
            int rightY = (int) ((topY + leftY) / 2 + (triangleWidth / 2) * Math.sin(angleHd + Math.PI / 2));
            int rightX = (int) ((topX + leftX) / 2 + (triangleWidth / 2) * Math.cos(angleHd + Math.PI / 2));
            paint.setStyle(Paint.Style.FILL);
            Path path = new Path();
            path.moveTo(topX, topY);
            path.lineTo(leftX, leftY);
            path.lineTo(rightX, rightY);
            canvas.drawPath(path, paint);
        }

        canvas.restore();

    }

    /**
     * 初始化画笔
     *
     * @param canvas
     */
    private void init(Canvas canvas) {
        // Sizes are computed only once, on the first draw. With width 200, radius is 50,
        // triangleWidth is 50 and strokeWidth is 10. The paint, however, is rebuilt on every draw.
        if (radius == 0) {
            width = canvas.getWidth();
            radius = width / 4;
            triangleWidth = width / 4;
            strokeWidth = width / 20;
        }
        paint = new Paint();
        paint.setDither(true); // 设置防抖动
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE); // 设置画笔风格(空心)
    }

    /**
     * A distance of 50 gives sweepAngle 150 and alpha 127, with no rotation.
     */
    public void refreshView(int distance) {
        int canvansDis = distance;
        int rotateDis = distance;
        if (canvansDis > CANVANS_HEIGHT) {
            canvansDis = CANVANS_HEIGHT;
        }
        if (rotateDis > CAN_REFRESH_VIEW) {
            rotateDis = CAN_REFRESH_VIEW;
            // The refresh state is armed only when the distance exceeds 200.
            isCanRefresh = true;
        } else {
            isCanRefresh = false;
        }
        // Rotation starts only past 100, so it jumps straight to 60 degrees and reaches 120 at
        // 200.
        if (rotateDis > CANVANS_HEIGHT) {
            rotate = rotateDis * MAX_ROTATE_ANGLE / CAN_REFRESH_VIEW;
            Logger.e("rotate" + rotate);
        } else {
            rotate = 0;
        }
        sweepAngle = canvansDis * MAX_SWEEP_ANGLE / CANVANS_HEIGHT;
        // The arrowhead appears once sweepAngle passes 60, that is, once the distance is above 20.
        isShouldCanvansTriangle = sweepAngle > 60;

        alpha = distance * 255 / CANVANS_HEIGHT;
        if (alpha > 255) {
            alpha = 255;
        }
        invalidate();
    }

    /**
     * Returns whether the spin started.
     */
    public boolean startAnim() {
        if (!isCanRefresh) {
            setVisibility(View.GONE);
        } else {
            invalidate();
            isShouldCanvansTriangle = false;
            // Pins the view's top at 200 while it spins.
            layout(getLeft(), CAN_REFRESH_VIEW, getRight(), getBottom());
            RotateAnimation animation = new RotateAnimation(0f, 360f, width / 2, width / 2);
            // Each pass takes 300 ms, and the pass is repeated 30 times after the first.
            animation.setRepeatCount(30);
            animation.setDuration(300);
            startAnimation(animation);
        }
        return isCanRefresh;
    }

    public void cancelAnim() {
        setVisibility(View.GONE);
        layout(getLeft(), 0, getRight(), getBottom());
        isCanRefresh = false;
        // Zeroes the sweep, rotation and alpha, and clears the arrowhead for the next use.
        refreshView(0);
        clearAnimation();
    }

    public boolean isCanRefresh() {
        return isCanRefresh;
    }
}
