/*
 * Adapts an RxJava Subscriber to callbacks that carry an int tag fixed at construction, so one
 * handler can tell requests apart. Each item goes to onSuccess, and both terminal events run
 * complete(). An error also reaches onError with its message and is shown as a short toast.
 */
package com.talrobex.http;

import android.widget.Toast;

import com.talrobex.utils.CommonUtils;

import rx.Subscriber;

public abstract class HttpSubscriber<T> extends Subscriber<T> {
    
    private int tag;

    public HttpSubscriber(int tag) {
        this.tag = tag;
    }

    @Override
    public void onCompleted() {
        complete();
    }

    @Override
    public void onError(Throwable e) {
        // complete() is called on both terminal paths because RxJava delivers only one of
        // onCompleted and onError.
        complete();
        onError(e.getMessage(), tag);
        CommonUtils.showToast(e.getMessage(), Toast.LENGTH_SHORT);
    }

    @Override
    public void onNext(T t) {
        onSuccess(t, tag);
    }

    public abstract void onSuccess(T result, int tag);

    public abstract void onError(String error, int tag);

    public abstract void complete();
}
