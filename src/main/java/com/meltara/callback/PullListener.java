package com.meltara.callback;

import com.meltara.widget.TwinklingRefreshLayout;

/**
 * Each startY is a fraction counted from 0. The releasing callbacks fire only once the header or
 * footer exceeds its configured maximum height.
 */
public interface PullListener {

    /**
     * 如果是一般视图刷新的话，就走这个回调吧
     * @param refreshLayout
     */
    void onRefresh(TwinklingRefreshLayout refreshLayout);

    /**
     * 如果不是一般视图，可以走这里
     * @param refreshLayout
     */
    void onLoadMore(TwinklingRefreshLayout refreshLayout);

    /**
     * 结束下拉刷新
     */
    void onFinishRefresh();

    /**
     * 结束上拉加载更多
     */
    void onFinishLoadMore();

    /**
     * 仅仅取消下拉刷新
     */
    void onRefreshCanceled();

    /**
     * 仅仅取消上拉加载
     */
    void onLoadMoreCanceled();


    /**
     *根据头部显示的高度，你可以动态渲染头部视图
     * @param startY 百分比值从0开始
     */
    void onPullingDown(TwinklingRefreshLayout layout, float startY);

    /**
     * 当头部显示时，而且大于设置的头部最高高度时才调用此方法
     * @param startY 超出百分比值从0开始
     */
    void onPullDownReleasing(TwinklingRefreshLayout layout, float startY);

    /**
     * 底部显示时，一直会被调用，除非你反复上滑底部
     * @param startY  百分比值从0开始
     */
    void onPullingUp(TwinklingRefreshLayout layout, float startY);

    /**
     * 当底部显示时，而且大于设置的底部最高高度时才调用此方法
     * @param startY  超出百分比值从0开始
     */
    void onPullUpReleasing(TwinklingRefreshLayout layout, float startY);

}
