package com.meltara.callback;

import android.view.MotionEvent;

/**
 * Per the documented contract, onDown comes first and onScroll repeats while moving. onUp ends the
 * gesture, and onFling fires on fast swipes.
 */
public interface OnGestureListener {

    /**
     * 手势按下的回调
     * @param e 按下的手势事件
     */
    void onDown(MotionEvent e);

    /**
     * 当手势滑动时，此方法会不断被回调，直到手势抬起
     * @param e1 当前滑动起始的手势事件
     * @param e2 相较e1最新的手势事件，当你抬起时，e2也确定了
     * @param distanceX  x轴上的移动距离
     * @param distanceY  y轴上的移动距离
     */
    void onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                  float distanceY);

    /**
     * 当手势滑动停止时（或抬起时）调用
     * @param e 手势事件
     * @param isReturnSpringBack 是否可以回弹
     */
    void onUp(MotionEvent e, boolean isReturnSpringBack);

    /**
     * 当手势以一定速度迅速滑动时会调用
     * @param e1 触发的起始手势事件
     * @param e2 触发时的当前手势事件
     * @param velocityX  x轴上的速度
     * @param velocityY y轴上的速度
     */
    void onFling(MotionEvent e1, MotionEvent e2,
                 float velocityX, float velocityY);

}
