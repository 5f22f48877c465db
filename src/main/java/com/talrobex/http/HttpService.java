/*
 * Declares Retrofit endpoints as form-encoded POSTs, each returning an RxJava Observable of its
 * result wrapped in BaseHttpResult. The relative paths are resolved against the Retrofit base URL.
 */
package com.talrobex.http;

import com.talrobex.bean.FlightNav;
import com.talrobex.bean.UpgradeInfo;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface HttpService {

    @FormUrlEncoded
    @POST("homePage/getUpgradeInfo")
    Observable<BaseHttpResult<UpgradeInfo>> getUpgradeInfo(@Field("platform") int platform );

    @FormUrlEncoded
    @POST("homePage/flightGuide")
    Observable<BaseHttpResult<List<FlightNav>>> getFlightGuide(@Field("flightNo") String flightNo);



}
