package com.meltara.widget;

import android.view.View;

import com.meltara.callback.OnAnimEndListener;

/**
 * 下拉刷新接口
 *
 */
public interface IHeaderView {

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
     * 数据已加载完毕
     * @param listener 动画结束回调
     */
    void onFinish(OnAnimEndListener listener);

    /**
     * 正在下拉
     * @param distance             下拉距离
     * @param triggerRefreshDistance 下拉距离到达刷新距离指示数值
     * @param triggerRefreshDistanceDp 下拉距离,dp值
     */
    void onPullingDown(float distance, float triggerRefreshDistance, float triggerRefreshDistanceDp);

    /**
     * 手指松开
     * 当下拉视图的显示超过指定距离后再放手，下拉刷新视图将会固定显示指定距离一段时间，
     * 在此期间，手指再度按下，上拉视图会跟随手指上移，隐藏下拉视图
     *
     * @param distance             下拉距离
     * @param triggerRefreshDistance 下拉距离到达刷新距离指示数值
     * @param triggerRefreshDistanceDp 下拉距离,dp值
     */
    void onPullReleasing(float distance, float triggerRefreshDistance, float triggerRefreshDistanceDp);

    /**
     * 开始动画，回弹到标准位置或HeaderView完全可见
     * @param fromY 初始偏移Y
     * @param toY 最终偏移Y
     */
    void startAnim(float fromY, float toY);
}
