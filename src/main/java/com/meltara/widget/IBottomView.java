package com.meltara.widget;

import android.view.View;

/**
 * 上拉加载视图
 *
 */
public interface IBottomView {

    /**
     * 获取视图
     *
     * @return 可用的视图
     */
    View getView();

    /**
     * 还原整个UI
     */
    void reset();

    /**
     * 当数据已经加载完毕
     */
    void onFinish();

    /**
     * 正在上拉
     *
     * @param distance           上拉距离
     * @param triggerDistance    上拉触发距离
     * @param triggerDistanceDp  上拉触发距离dp
     */
    void onPullingUp(float distance, float triggerDistance, float triggerDistanceDp);

    /**
     * 手指松开
     *
     * @param distance           上拉距离
     * @param triggerDistance    上拉触发距离
     * @param triggerDistanceDp  上拉触发距离dp
     */
    void onPullReleasing(float distance, float triggerDistance, float triggerDistanceDp);

    /**
     * 开始动画，回弹到标准位置或FooterView完全可见
     * @param fromY 初始偏移Y
     * @param toY 最终偏移Y
     */
    void startAnim(float fromY, float toY);
}
