/*
 * Callback delivering a clicked view together with its text.
 */
package com.talrobex.callback;

import android.view.View;

/**
 * @desc 控件点击事件回调
 */
public interface OnBtnClickListener {
    void onClickButton(View view, String text);
}
