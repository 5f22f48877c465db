/*
 * Builds one Retrofit client on first use, with Gson reading JSON and RxJava turning calls into
 * Observables. sendHttp subscribes on the IO scheduler and delivers to the subscriber on the main
 * thread, returning the Subscription for cancelling.
 */
package com.talrobex.http;

import com.talrobex.BuildConfig;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The app API through Retrofit at BuildConfig.BASE_URL; answers arrive on the main thread.
 */
public class HttpUtil {
    private static HttpUtil instance;
    private final HttpService httpService;

    private HttpUtil() {
        // Retrofit rejects a base URL whose path does not end in a slash, so BuildConfig.BASE_URL
        // must end in one.
        httpService = new Retrofit.Builder()
                .baseUrl(BuildConfig.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(HttpService.class);
    }

    /**
     * Synchronized so two threads calling first at once still build only one client.
     */
    public static synchronized HttpUtil getInstance() {
        if (instance == null) {
            instance = new HttpUtil();
        }
        return instance;
    }

    public HttpService getHttpService() {
        return httpService;
    }

    public <T> Subscription sendHttp(Observable<T> observable, Subscriber<T> subscriber) {
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
