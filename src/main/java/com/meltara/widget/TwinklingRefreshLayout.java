package com.meltara.widget;

/**
 * The pull-to-refresh layout that PullListener and the processors name; CoContext is the shared
 * state a Decorator works on.
 */
public class TwinklingRefreshLayout {

    public class CoContext {
    }
}
