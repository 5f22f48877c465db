/*
 * Runs one request at a time per presenter. A new one cancels the last, shows the view's loading
 * overlay and subscribes through HttpUtil, so work runs off the main thread and results come back
 * on it. The map step turns a BaseHttpResult into its returned value, or into an error carrying
 * the server's message for the HttpSubscriber to report. unsubscribe and destory cancel what is in
 * flight.
 */
package com.talrobex.common.presnter;

import com.talrobex.BuildConfig;
import com.talrobex.common.mvpview.MvpView;
import com.talrobex.http.BaseHttpResult;
import com.talrobex.http.HttpService;
import com.talrobex.http.HttpSubscriber;
import com.talrobex.http.HttpUtil;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

/**
 * Sends a request of the view's screen with the loading overlay shown until it ends, and hands
 * the returned value to onSuccess, or a failed answer's message to onError.
 */
public abstract class BasePresenter<V extends MvpView, T> implements IBasePresenter<V> {
    protected V baseView;
    protected HttpService httpService;
    private Subscription subscription;

    public BasePresenter(V view) {
        baseView = view;
        httpService = HttpUtil.getInstance().getHttpService();
    }

    public abstract void onSuccess(T result, int type);

    public abstract void onError(String msg, int type);

    protected void sendHttpWithMap(Observable<BaseHttpResult<T>> observable) {
        // Without this, an earlier request's answer could still arrive after the new one is sent.
        unsubscribe();
        baseView.showLoadingDialog();
        subscription = HttpUtil.getInstance().sendHttp(observable.map(new Func1<BaseHttpResult<T>, T>() {
            @Override
            public T call(BaseHttpResult<T> result) {
                // Compared with the build constant rather than with true. A mismatch becomes an
                // IllegalStateException whose message is the answer's message.
                if (result.isSuccess() != BuildConfig.HTTP_RESPONSE_SUCCESS) {
                    throw new IllegalStateException(result.getMessage());
                }
                return result.getReturnValue();
            }
        }), new HttpSubscriber<T>(0) {
            @Override
            public void onSuccess(T result, int tag) {
                BasePresenter.this.onSuccess(result, tag);
            }

            @Override
            public void onError(String error, int tag) {
                BasePresenter.this.onError(error, tag);
            }

            @Override
            public void complete() {
                baseView.dismissLoadingDialog();
            }
        });
    }

    @Override
    public void unsubscribe() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    @Override
    public void destory() {
        unsubscribe();
    }
}
