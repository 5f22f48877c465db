/*
 * Presenter lifecycle contract: subscribe, unsubscribe and destory, typed by its MvpView.
 */
package com.talrobex.common.presnter;

import com.talrobex.common.mvpview.MvpView;

public interface IBasePresenter<V extends MvpView> {

    /** 获取数据 */
    void subscribe();
    /** 取消订阅 */
    void unsubscribe();
    /** 销毁 */
    void destory();
}
