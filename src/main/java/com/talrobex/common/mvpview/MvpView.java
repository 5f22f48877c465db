/*
 * Base view contract letting presenters show and dismiss a loading dialog.
 */
package com.talrobex.common.mvpview;

/**
 * @desc 各界面基础实现接口
 */

public interface MvpView {

    void showLoadingDialog();

    void dismissLoadingDialog();

}
