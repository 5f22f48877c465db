package com.meltara.callback;

/**
 * Handed to a header view when the refresh finishes (IHeaderView.onFinish).
 */
public interface OnAnimEndListener {
}
