/*
 * Runs a portrait screen with an indoor map where the user types a flight number and searches for
 * it. onCreate loads the layout, binds the views, registers a Handler for the map SDK's load
 * progress, builds the route and compass layers and the no-result dialog, and registers for
 * location updates. A FlightNavPre presenter gets this activity as its view. The IFlightNavView
 * methods here read the typed flight number and show a results grid, a route, an error dialog or a
 * loading dialog. Location is started in onResume and stopped, along with the handler and layers,
 * in onDestroy.
 */
package com.talrobex;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.talrobex.adapter.FlightAdapter;
import com.talrobex.bean.FlightNav;
import com.talrobex.common.presnter.FlightNavPre;
import com.talrobex.http.HttpDialog;
import com.talrobex.utils.CommonUtils;
import com.talrobex.utils.DensityUtils;
import com.talrobex.view.IFlightNavView;
import com.orhanobut.logger.Logger;
import com.jalbemex.common.model.RMLocation;
import com.jalbemex.frm.map.CompassLayer;
import com.jalbemex.frm.map.MapView;
import com.jalbemex.frm.map.RouteLayer;
import com.jalbemex.frm.map.XunluMap;
import com.jalbemex.frm.model.NavigatePoint;
import com.jalbemex.frm.utils.Handlerlist;
import com.jalbemex.location.LocationApp;
import com.jalbemex.location.utils.RMLocationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The view and location callbacks use the bound views and the layers, so they must not run before
 * onCreate has finished binding and calling initLayers.
 */
public class FlightNavActivity extends AppCompatActivity implements IFlightNavView,RMLocationListener {

    @InjectView(R.id.finish)
    ImageView finish;
    @InjectView(R.id.title_bar)
    RelativeLayout titleBar;
    @InjectView(R.id.search_way)
    TextView searchWay;
    @InjectView(R.id.search_key)
    EditText searchKey;
    @InjectView(R.id.mapview)
    MapView mapView;
    @InjectView(R.id.go_guide)
    ImageView goGuide;
    @InjectView(R.id.nav_gv)
    GridView navGv;
    @InjectView(R.id.nav_rel)
    RelativeLayout navRel;
    /**
     * Built once in initDialog and reused by onError, which shows it only when it is not already
     * visible.
     */
    private Dialog noSearchDialog;
    private CompassLayer mCompassLayer;
    /**
     * Created in initLayers; showNavWay replaces its points, so initLayers must run before any
     * route is shown.
     */
    private RouteLayer mRouteLayer;
    /**
     * Created in onCreate with this activity as its view; a click on the search button calls its
     * subscribe.
     */
    private FlightNavPre flightNavPre;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flight_nav);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        XunluMap.getInstance().init(this);
        // Binding must come after setContentView, because the views are looked up in the inflated
        // layout, and before initLayers, which uses mapView.
        ButterKnife.inject(this);
        // Registered before initLayers calls initMapConfig, so the handler is already listening
        // when the map starts loading; onDestroy removes it.
        Handlerlist.getInstance().register(mHandler);// SDK加载地图过程中，加载进度和加载结果将通过该Handler返回给应用
        initLayers();
        flightNavPre=new FlightNavPre(this);
        CommonUtils.viewDrawableLeft(this,searchKey,R.drawable.icon_flight_nav_search,12,12);
        initDialog();
        initLocation();
    }

    private void initLocation() {
        LocationApp.getInstance().init(getApplicationContext());
        LocationApp.getInstance().registerLocationListener(this);
    }

    /**
     * Handles only messages whose what is 100, with the SDK progress code in arg1 and, for check
     * results, extra detail in obj. Codes 905 and 907 (download or update failure) also show a
     * toast. Code 2 (load finished) sets up the view. Any other what value is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    int key = msg.arg1;
                    Log.e("rtmap", "SDK进度码" + key);
                    if (key == 1) {
                        Log.e("rtmap", "开始加载");
                    } else if (key == 903) {
                        Log.e("rtmap", "校验结果：" + msg.obj);
                    } else if (key == 904) {
                        Log.e("rtmap", "地图下载成功");
                    } else if (key == 905) {
                        Log.e("rtmap", "地图下载失败");
                        Toast.makeText(getApplicationContext(), "地图加载失败", Toast.LENGTH_LONG).show();
                    } else if (key == 906) {
                        Log.e("rtmap", "地图更新成功");
                    } else if (key == 907) {
                        Log.e("rtmap", "地图更新失败");
                        Toast.makeText(getApplicationContext(), "地图加载失败", Toast.LENGTH_LONG).show();
                    } else if (key == 905) {
                        Log.e("rtmap", "地图下载失败");
                    } else if (key == 2) {
                        Log.e("rtmap", "地图加载完成");
                        // After loading finishes, the scale is reset and then halved: if initScale
                        // leaves 2.0, the map ends at 1.0. A fixed angle is then applied and the
                        // POI icons are registered, so the icons are set only after a completed
                        // load.
                        mapView.initScale();
                        mapView.setScale(mapView.getScale() / 2);
                        mapView.setMapAngle(108.36632f);
                        resetBitmap();
                    } else if (key == 301) {
                        Log.e("rtmap", "Liscense校验结果：" + msg.obj);
                    }
                    break;
            }
        }

    };

    /**
     * Assigns icon files to POIs by name, one putPoiIcon per name: boarding gates, security
     * checks, toilets, ATMs, ticket desks and baggage services. Nothing is registered on API
     * levels below 19.
     */
    private void resetBitmap() {
        Logger.e("sdk version"+Build.VERSION.SDK_INT);
        if(Build.VERSION.SDK_INT >= 19) {
            mapView.putPoiIcon("B32登机口", "32.png");
            mapView.putPoiIcon("B28登机口", "28.png");
            mapView.putPoiIcon("B33登机口", "33.png");
            mapView.putPoiIcon("B27登机口", "27.png");
            mapView.putPoiIcon("B34登机口", "34.png");
            mapView.putPoiIcon("B26登机口", "26.png");
            mapView.putPoiIcon("B35登机口", "35.png");
            mapView.putPoiIcon("B36登机口", "36.png");
            mapView.putPoiIcon("B40登机口", "40.png");
            mapView.putPoiIcon("B41登机口", "41.png");
            mapView.putPoiIcon("B42登机口", "42.png");
            mapView.putPoiIcon("B25登机口", "25.png");
            mapView.putPoiIcon("B43登机口", "43.png");
            mapView.putPoiIcon("B24登机口", "24.png");
            mapView.putPoiIcon("B23登机口", "23.png");
            mapView.putPoiIcon("B12登机口", "12.png");
            mapView.putPoiIcon("A04登机口", "a04.png");
            mapView.putPoiIcon("A05登机口", "a05.png");
            mapView.putPoiIcon("A06登机口", "a06.png");
            mapView.putPoiIcon("A03登机口", "a03.png");
            mapView.putPoiIcon("A02登机口", "a02.png");
            mapView.putPoiIcon("A01登机口", "a01.png");
            mapView.putPoiIcon("B22登机口", "22.png");
            mapView.putPoiIcon("B14登机口", "14.png");
            mapView.putPoiIcon("B15登机口", "15.png");
            mapView.putPoiIcon("B20登机口", "20.png");
            mapView.putPoiIcon("B16登机口", "16.png");
            mapView.putPoiIcon("A07登机口", "a07.png");
            mapView.putPoiIcon("B13登机口", "13.png");
            mapView.putPoiIcon("B11登机口", "11.png");
            mapView.putPoiIcon("B10登机口", "10.png");
            mapView.putPoiIcon("B09登机口", "09.png");
            mapView.putPoiIcon("B08登机口", "08.png");
            mapView.putPoiIcon("B07登机口", "07.png");
            mapView.putPoiIcon("B05登机口", "05.png");
            mapView.putPoiIcon("B04登机口", "04.png");
            mapView.putPoiIcon("B03登机口", "03.png");
            mapView.putPoiIcon("B06登机口", "06.png");
            mapView.putPoiIcon("安全检查", "safecheck.png");
            mapView.putPoiIcon("安全检查1", "safecheck1.png");
            mapView.putPoiIcon("安全检查2", "safecheck2.png");
            mapView.putPoiIcon("安全检查3", "safecheck3.png");
            mapView.putPoiIcon("安全检查4", "safecheck4.png");
            mapView.putPoiIcon("安全检查5", "safecheck5.png");
            mapView.putPoiIcon("安全检查6", "safecheck6.png");
            mapView.putPoiIcon("安全检查7", "safecheck7.png");
            mapView.putPoiIcon("国际安检通道", "International_safe_channel.png");
            mapView.putPoiIcon("国内安全检查", "cn_safe_check.png");
            mapView.putPoiIcon("大件行李检查处、托运行李检查室、暂存物品提取处", "big_safe_check.png");
            mapView.putPoiIcon("海关检查房", "customs_check.png");
            mapView.putPoiIcon("超大行李托运", "big_ baggage_check.png");
            mapView.putPoiIcon("自助值机", "safe_check_in.png");
            mapView.putPoiIcon("国内值机信息屏", "safe_check_in_display.png");
            mapView.putPoiIcon("国内值机办理柜台导示", "safe_check_in_guide.png");
            mapView.putPoiIcon("休息区", "rest_area.png");
            mapView.putPoiIcon("贵宾通道", "vip_channel.png");
            mapView.putPoiIcon("女卫生间", "wc_woman.png");
            mapView.putPoiIcon("男卫生间", "wc_man.png");
            mapView.putPoiIcon("残疾人卫生间", "canji_wc.png");
            mapView.putPoiIcon("中国工商银行ATM", "ATM1.png");
            mapView.putPoiIcon("花旗银行ATM", "ATM2.png");
            mapView.putPoiIcon("上海银行ATM", "ATM3.png");
            mapView.putPoiIcon("中国银行ATM", "ATM4.png");
            mapView.putPoiIcon("杭州银行ATM", "ATM5.png");
            mapView.putPoiIcon("中国建设银行ATM", "ATM6.png");
            mapView.putPoiIcon("电梯", "elevator.png");
            mapView.putPoiIcon("自动扶梯", "ladder.png");
            mapView.putPoiIcon("托运行李开包间1", "baggage1.png");
            mapView.putPoiIcon("托运行李开包间2", "baggage2.png");
            mapView.putPoiIcon("托运行李开包间3", "baggage3.png");
            mapView.putPoiIcon("托运行李开包间4", "baggage4.png");
            mapView.putPoiIcon("托运行李开包间5", "baggage5.png");
            mapView.putPoiIcon("托运行李开包间6", "baggage6.png");
            mapView.putPoiIcon("顺丰速运", "shunfeng.png");
            mapView.putPoiIcon("航空售票处", "hk_sale.png");
            mapView.putPoiIcon("吉祥航空售票处", "jxhk_sale.png");
            mapView.putPoiIcon("机场售票处15", "jc_sale15.png");
            mapView.putPoiIcon("机场售票处", "jc_sale.png");
            mapView.putPoiIcon("四川航空售票处", "schk_sale.png");
            mapView.putPoiIcon("海南航空售票处", "hnhk_sale.png");
            mapView.putPoiIcon("问询处", "question.png");
            mapView.putPoiIcon("行李寄存，大件行李托运", "big_baggage_save.png");
            mapView.putPoiIcon("行李打包", "big_baggage_package.png");
            mapView.putPoiIcon("机场售票、逾重行李收费", "jcsp_baggage.png");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown mirrors setup: removing the handler stops SDK messages reaching this activity,
        // the layers added in initLayers are cleared, and location is stopped and its listener
        // unregistered.
        Handlerlist.getInstance().remove(mHandler);
        mapView.clearLayers();
        LocationApp.getInstance().stop();
        LocationApp.getInstance().unRegisterLocationListener(this);
    }

    private void initDialog() {
        // Inflated with no parent because the view becomes the dialog's content, not part of the
        // activity layout.
        View view= LayoutInflater.from(this).inflate(R.layout.layout_no_flight,null);
        noSearchDialog= CommonUtils.getDialog(this, view);
    }

    /**
     * Sets up the route style and the layers, then configures the map. The route paint draws a 3
     * dp stroke with rounded ends and joins, which comes to about 9 px on a 3.0 density screen.
     */
    public void initLayers() {
        Bitmap mstartBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.map_ico_start);
        Bitmap mendBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.map_ico_end);


        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getResources().getColor(R.color.colorMapItem));//设置路线颜色
        paint.setStrokeWidth(DensityUtils.dp2px(this,3));// 设置路线宽度
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);

        // The route layer gets the start and end marker bitmaps; the fourth argument is left null.
        mRouteLayer = new RouteLayer(mapView, mstartBitmap, mendBitmap, null);
        mRouteLayer.setRoutePaint(paint);
        mCompassLayer = new CompassLayer(mapView);
        mCompassLayer.setPosition(1);
        mapView.addMapLayer(mRouteLayer);
        mapView.addMapLayer(mCompassLayer);
        mapView.setMapBackgroundColor(getResources().getColor(R.color.orange_white));
        // The map is configured only here; the later scale and angle changes wait in mHandler
        // until loading reports completion.
        mapView.initMapConfig("862700010070100002", "F3");
        mapView.initScale();
        mapView.refreshMap();
    }

    @Override
    public void initNavGV(List<FlightNav> list) {
        // A new adapter is created for each result list, and the nav_rel container becomes visible
        // only once results arrive.
        FlightAdapter flightAdapter=new FlightAdapter(this,list);
        navGv.setAdapter(flightAdapter);
        navRel.setVisibility(View.VISIBLE);
    }

    @Override
    public String getFlightNo() {
        // Normalizes the typed text, so " mu5101 " becomes "MU5101"; an empty field gives an empty
        // string.
        return searchKey.getText().toString().trim().toUpperCase();
    }

    @Override
    public void showNavWay(ArrayList<NavigatePoint> navigatePoints) {
        // Replaces any earlier route's points with the new ones, then redraws the map.
        mRouteLayer.setNavigatePoints(navigatePoints);
        mapView.refreshMap();
    }

    @Override
    public void onError() {
        // The isShowing check stops repeated errors from showing the same dialog twice, and the
        // null check covers calls made before initDialog.
        if(noSearchDialog!=null&&!noSearchDialog.isShowing())
        noSearchDialog.show();
    }

    @Override
    public void showLoadingDialog() {
        HttpDialog.showDialog(this);
    }

    @Override
    public void dismissLoadingDialog() {
        HttpDialog.dismissDialog(this);
    }
    public void hideKeyBoard(){
        // Uses searchKey's window token because that field is the one holding keyboard focus; a
        // flags value of 0 asks for no special hide behavior.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchKey.getWindowToken(), 0);
    }

    @OnClick({R.id.finish, R.id.search_way})
    public void onClick(View view) {
        // The injector also routes both ids here. finish closes the screen, and search_way starts
        // the presenter's query and then hides the keyboard.
        switch (view.getId()) {
            case R.id.finish:
                finish();
                break;
            case R.id.search_way:
                flightNavPre.subscribe();
                hideKeyBoard();
                break;
        }
    }

    @Override
    public void onReceiveLocation(RMLocation result) {
        // An error code of 0 means a valid fix, which is passed to the map as the current
        // location; any other code only logs the SDK's error text.
        if (result.getError() == 0) {
            mapView.setMyCurrentLocation(result);
        } else {
            Log.e("rtmap", result.getErrorInfo());
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        //打开bluthtooth
        CommonUtils.openBlueTooth();

        // start runs on every resume, while stop is called only in onDestroy.
        if (!LocationApp.getInstance().start()) {
            // 判断locate是否调用成功，返回false请检验key
            Toast.makeText(this,"请输入key",Toast.LENGTH_LONG).show();
        }

    }
}
