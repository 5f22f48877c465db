/*
 * Drives an indoor map screen: a floor picker grid, a search box, a bottom shortcut menu and a
 * start/end route panel laid over a MapView. Floor loading, searching, map status and routing are
 * handed to a MainPre presenter, which is given this activity as its IMainView. onCreate binds
 * views, starts the map SDK and asks the presenter for floors. initGv then sets the floor adapter,
 * opens the selected floor and starts location updates, after which onReceiveLocation can move the
 * map to the user's floor. The startPOI and endPOI fields are shared by the tap popup, the swap
 * button, location fixes and the IMainView getters and setters.
 */
package com.talrobex;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.talrobex.adapter.BottomAdapter;
import com.talrobex.adapter.MainAdapter;
import com.talrobex.common.presnter.MainPre;
import com.talrobex.utils.CommonUtils;
import com.talrobex.utils.DensityUtils;
import com.talrobex.view.IMainView;
import com.orhanobut.logger.Logger;
import com.jalbemex.common.model.Floor;
import com.jalbemex.common.model.POI;
import com.jalbemex.common.model.RMLocation;
import com.jalbemex.frm.map.CompassLayer;
import com.jalbemex.frm.map.MapView;
import com.jalbemex.frm.map.POILayer;
import com.jalbemex.frm.map.RouteLayer;
import com.jalbemex.frm.map.TapPOILayer;
import com.jalbemex.frm.map.XunluMap;
import com.jalbemex.frm.model.Location;
import com.jalbemex.frm.model.PointInfo;
import com.jalbemex.frm.utils.Handlerlist;
import com.jalbemex.frm.utils.RMSearchPoiUtil;
import com.jalbemex.location.LocationApp;
import com.jalbemex.location.utils.RMLocationListener;

import java.util.List;

/**
 * Implementing RMLocationListener lets LocationApp deliver fixes to onReceiveLocation once
 * initLocation has registered this activity.
 */
public class MainActivity extends AppCompatActivity implements IMainView, RMLocationListener {

    @InjectView(R.id.mapview)
    MapView mapView;
    @InjectView(R.id.floor_item)
    GridView gridView;
    @InjectView(R.id.start_poi_text)
    TextView startPoiText;
    @InjectView(R.id.end_poi_text)
    TextView endPoiText;
    @InjectView(R.id.search_way)
    TextView searchWay;
    @InjectView(R.id.navigation_lin)
    LinearLayout navigationLin;
    @InjectView(R.id.get_navigation_img)
    ImageView getNavigationImg;
    @InjectView(R.id.search_build)
    ImageView searchBuild;
    @InjectView(R.id.title_bar)
    LinearLayout titleBar;
    @InjectView(R.id.search_key)
    EditText searchKey;
    @InjectView(R.id.search_cancel)
    TextView searchCancel;
    @InjectView(R.id.search_bar)
    LinearLayout searchBar;
    @InjectView(R.id.bottom_menu)
    GridView bottomMenu;
    @InjectView(R.id.change_poi)
    ImageView changePoi;
    @InjectView(R.id.ruler)
    TextView ruler;
    private MainPre mainPre;//主界面逻辑辅助类
    /**
     * Stays null until initGv. Its public position field marks the selected floor, and its buildId
     * marks the building that initMapConfig opens.
     */
    private MainAdapter adapter;
    /**
     * Decoded once in initBitmap and handed out through the get*BitMap getters. The height of
     * mPoiBitmap also sets how far the tap popup sits above a POI.
     */
    private Bitmap mPoiBitmap, mstartBitmap, mendBitmap, blueBitmap;
    /**
     * Set by the tap popup, the swap button, a same-floor location fix or setStartPOI. The route
     * button does nothing while either end is null.
     */
    private POI startPOI = null;
    private POI endPOI = null;
    /**
     * Pixel size of the dp30 dimension, read in onCreate. The ruler label is this width times the
     * map scale, shown as metres.
     */
    private int ruleWidth = 0;
    /**
     * Floor of the last location fix that switched the map. A later fix on the same floor does not
     * reload the floor again.
     */
    private String locationFloor = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Injection must come before any use of the view fields below; otherwise they are still
        // null.
        ButterKnife.inject(this);
        XunluMap.getInstance().init(this);//初始化SDK
        // Routes the SDK's load-progress messages to mHandler; onDestroy removes the registration
        // again.
        Handlerlist.getInstance().register(mHandler);//注册SDK监听
        CommonUtils.viewDrawableLeft(this, startPoiText, R.drawable.icon_start_point, 8, 8);
        CommonUtils.viewDrawableLeft(this, endPoiText, R.drawable.icon_end_point, 8, 8);
        CommonUtils.viewDrawableLeft(this, searchKey, R.drawable.icon_search_grey, 16, 16);
        CommonUtils.viewDrawableBottom(this, ruler, R.drawable.icon_ruler, 30, 8);
        // Read once here so every ruler update uses the same pixel base.
        ruleWidth = getResources().getDimensionPixelSize(R.dimen.dp30);
        initBitmap();
        // The presenter is built after initBitmap, so the bitmap getters already return decoded
        // images whenever it asks for them.
        mainPre = new MainPre(this);
        mainPre.getFloor();//初始化楼层信息
        mapView.setMapBackgroundColor(getResources().getColor(R.color.orange_white));//地图背景色
        setLinstener();
    }

    /**
     * Maps exact POI names to icon file names through putPoiIcon, and one file can serve two
     * names, as question.png does for both enquiry-desk names. On API levels below 19 nothing is
     * registered and the map keeps its default icons. initGv calls this after initMapConfig.
     */
    private void resetBitmap() {
        Logger.e("sdk version" + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= 19) {
            //替换机场poi的图标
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
            //银行ATM
            mapView.putPoiIcon("中国工商银行ATM", "ATM1.png");
            mapView.putPoiIcon("花旗银行ATM", "ATM2.png");
            mapView.putPoiIcon("上海银行ATM", "ATM3.png");
            mapView.putPoiIcon("中国银行ATM", "ATM4.png");
            mapView.putPoiIcon("杭州银行ATM", "ATM5.png");
            mapView.putPoiIcon("中国建设银行ATM", "ATM6.png");

            mapView.putPoiIcon("电梯", "elevator.png");
            mapView.putPoiIcon("自动扶梯", "ladder.png");
            //托运和开包间编号，数量为6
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
            mapView.putPoiIcon("机场巴士售票处", "jcbs.png");
            mapView.putPoiIcon("火车票售票处，行程单打印处", "hcsp.png");
            mapView.putPoiIcon("问询", "question.png");
            mapView.putPoiIcon("行李寄存", "xljc.png");
            mapView.putPoiIcon("B19登机口", "b19.png");
            mapView.putPoiIcon("B18登机口", "b18.png");
            mapView.putPoiIcon("B17登机口", "b17.png");


            mapView.putPoiIcon("B31登机口", "b31.png");
            mapView.putPoiIcon("B30登机口", "b30.png");
            mapView.putPoiIcon("B29登机口", "b29.png");

            mapView.putPoiIcon("B37登机口", "b37.png");
            mapView.putPoiIcon("B38登机口", "b38.png");
            mapView.putPoiIcon("B39登机口", "b39.png");


        }

    }

    /**
     * 初始化不同样式的Bitmap
     */
    private void initBitmap() {
        mPoiBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_mark);
        mstartBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.map_ico_start);
        mendBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.map_ico_end);
        blueBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_blue_mark);
    }

    /**
     * The floor-grid listener reads adapter, so a tap on the grid before initGv has run would
     * reach a null adapter.
     */
    public void setLinstener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Tapping the floor that is already selected does nothing. Otherwise saveStatus
                // runs before the floor changes and resumeMapStatus after initMapConfig;
                // onReceiveLocation uses the same save, switch and restore order.
                if (adapter.position != position) {
                    mainPre.saveStatus();
                    Floor floor = adapter.getItem(position);
                    adapter.position = position;
                    adapter.notifyDataSetChanged();
                    mapView.initMapConfig(adapter.buildId, floor.getFloor());//楼层切换
                    mainPre.resumeMapStatus();
                    // The label is truncated to an int: with ruleWidth 90 px and scale 0.26, 90 ×
                    // 0.26 = 23.4, so it shows "23m".
                    int witdh = (int) (ruleWidth * mapView.getScale());
                    ruler.setText(witdh + "m");//设置比例尺
                }

            }
        });
        searchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Returns true for the search action even when the box is empty, so that action is
                // always consumed. Any other action returns false and gets default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {//如果是点击了搜索键盘
                    // Searches with the trimmed text only when isTvEmpty reports false, and the
                    // keyboard is hidden only after a search has been started.
                    if (!CommonUtils.isTvEmpty(MainActivity.this, searchKey, "请输入搜索内容")) {
                        mainPre.dealSearch(searchKey.getText().toString().trim());
                        hideKeyBoard();

                    }
                    return true;
                }
                return false;
            }
        });
        mapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Recomputes on every action except MOVE, such as down and up, so the ruler shows
                // the scale after a pinch ends without updating on each move event.
                if (motionEvent.getAction() != MotionEvent.ACTION_MOVE) {
                    int witdh = (int) (ruleWidth * mapView.getScale());
                    ruler.setText(witdh + "m");
                }
                // Returning false leaves the touch to the MapView's own handling, so panning and
                // zooming still work.
                return false;
            }
        });
    }

    /**
     * 添加定位点
     *
     * @param floor 楼层
     */
    public void location(String floor) {
        // Places a location point at fixed map coordinates (100, 100) with error 0 on the given
        // floor of the map's current building.
        RMLocation rmLocation = new RMLocation();
        rmLocation.setBuildID(mapView.getBuildId());
        rmLocation.setX(100);
        rmLocation.setY(100);
        rmLocation.setError(0);
        rmLocation.setFloor(floor);
        mapView.setMyCurrentLocation(rmLocation);//展示用户位置点
    }

    public void hideKeyBoard() {
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses searchKey's window token with flag 0, so the keyboard is hidden no matter which
        // view opened it.
        imm.hideSoftInputFromWindow(searchKey.getWindowToken(), 0);
    }

    @Override
    public String getApiKey() {
        return XunluMap.getInstance().getApiKey();
    }

    @Override
    public void initGv(List<Floor> list, String buildID) {
        // A fresh adapter replaces any earlier one, and the floor first shown is whatever
        // adapter.position the new adapter starts with.
        adapter = new MainAdapter(this, list);
        adapter.buildId = buildID;
        gridView.setAdapter(adapter);
        //按当前选中的楼层显示地图
        Floor floor = adapter.getItem(adapter.position);
        adapter.notifyDataSetChanged();
        mapView.initMapConfig(adapter.buildId, floor.getFloor());
        mainPre.resumeMapStatus();
        int witdh = (int) (ruleWidth * mapView.getScale());
        ruler.setText(witdh + "m");
        // Icons are registered after initMapConfig has loaded the floor.
        resetBitmap();
        // Location starts last, so onReceiveLocation, which reads adapter, is registered only
        // after the adapter exists.
        initLocation();//定位


    }

    @Override
    public void refreshGv() {
        // Redraws the floor grid from the current adapter state and needs initGv to have run
        // first.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initBottomGv(List<BottomBean> list) {
        bottomMenu.setAdapter(new BottomAdapter(this, list));
        bottomMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Each position maps to a fixed search keyword; for example position 1 searches
                // "卫生间" (washrooms). Positions beyond 4 do nothing.
                switch (position) {
                    case 0:
                        mainPre.dealSearch("问询");
                        break;
                    case 1:
                        mainPre.dealSearch("卫生间");
                        break;
                    case 2:
                        mainPre.dealSearch("行李寄存");
                        break;
                    case 3:
                        mainPre.dealSearch("医疗急救");
                        break;
                    case 4:
                        mainPre.dealSearch("银行");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void initLayers(TapPOILayer mTapPOILayer, RouteLayer mRouteLayer, CompassLayer mCompassLayer, RMSearchPoiUtil mSearchPoiUtil, POILayer mPoiLayer) {
        // The layers are added in a fixed order: POI markers first, then the tap popup, the route
        // and the compass.
        mapView.addMapLayer(mPoiLayer);//增加poi layer层 先添加的在最底层
        mapView.addMapLayer(mTapPOILayer);//增加点击poi layer层
        mapView.addMapLayer(mRouteLayer);//增加路线layer层
        mapView.addMapLayer(mCompassLayer);//增加localtion layer图层
        mapView.refreshMap();//刷新地图
        // Whatever View this listener returns is drawn over the tapped POI, positioned by the
        // layout call below.
        mTapPOILayer.setOnTapPOIDrawListener(new TapPOILayer.OnTapPOIDrawListener() {
            @Override
            public View onTapPOIDraw(final POI poi) {
                // The map is centred first, so fromLocation below converts against the new centre
                // and scale.
                selectPoition(poi);
                View mTapPoiView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.map_tappoi_item, null);
                PointInfo point = mapView.fromLocation(new Location(poi.getX(), poi.getY()));//地图坐标转换为屏幕像素坐标
                // For example, a 40 px marker plus 5 dp (15 px at density 3) gives an offset of 55
                // px.
                int offsetHeight = mPoiBitmap.getHeight() + DensityUtils.dp2px(MainActivity.this, 5);//点击点的位置需要往上需要展示的偏移量
                TextView tv = (TextView) mTapPoiView.findViewById(R.id.item_name);
                tv.setText(poi.getName());
                mTapPoiView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                //设置弹出窗口的位置
                int left = (int) point.getX() - mTapPoiView.getMeasuredWidth() / 2;//窗口显示在poi中央
                int top = (int) point.getY() - mTapPoiView.getMeasuredHeight() - offsetHeight;
                int right = left + mTapPoiView.getMeasuredWidth();
                int bottom = (int) point.getY() - offsetHeight;
                mTapPoiView.layout(left, top, right, bottom);
                mTapPoiView.forceLayout();
                final ImageView startPOIIV = (ImageView) mTapPoiView.findViewById(R.id.start_poi);
                final ImageView endPOIIV = (ImageView) mTapPoiView.findViewById(R.id.end_poi);
                startPOIIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Choosing a start closes the popup by destroying the tap layer. It shows
                        // the route panel only if the panel was hidden, so an open panel stays
                        // open.
                        startPOI = poi;
                        startPoiText.setText(startPOI.getName());
                        //移除poi layer
                        mapView.getTapPOILayer().destroyLayer();
                        mapView.refreshMap();
                        if(navigationLin.getVisibility()==View.GONE){
                            showHideNav();
                        }

                    }
                });
                endPOIIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Mirrors the start button for the end point, with the same popup teardown
                        // and panel rule.
                        endPOI = poi;
                        endPoiText.setText(endPOI.getName());
                        //移除poi layer
                        mapView.getTapPOILayer().destroyLayer();
                        mapView.refreshMap();
                        if(navigationLin.getVisibility()==View.GONE){
                            showHideNav();
                        }
                    }
                });
                // 返回View 覆盖在poi之上
                return mTapPoiView;
            }
        });


    }

    /**
     * poi点居中比例尺给一个合适的值
     *
     * @param poi 选中的poi
     */
    private void selectPoition(POI poi) {
        // Caps the zoom value at 0.26: a scale of 0.5 becomes 0.26, while 0.1 is left as it is.
        float scale = mapView.getScale();
        if (scale > 0.26) {
            mapView.setScale(0.26f);
        }
        mapView.setCenter(poi.getX(), poi.getY());
        mapView.refreshMap();
        int witdh = (int) (ruleWidth * mapView.getScale());
        ruler.setText(witdh + "m");
    }

    @Override
    public MapView getMapView() {
        return mapView;
    }

    @Override
    public Bitmap getMarkBitMap() {
        return mPoiBitmap;
    }

    @Override
    public Bitmap getBlueMarkBitmap() {
        return blueBitmap;
    }

    @Override
    public Bitmap getStartBitMap() {
        return mstartBitmap;
    }

    @Override
    public Bitmap getEndBitMap() {
        return mendBitmap;
    }

    @Override
    public POI getStartPOI() {
        return startPOI;
    }

    @Override
    public POI getEndPOI() {
        return endPOI;
    }

    @Override
    public void setStartPOI(POI startPOI) {
        this.startPOI = startPOI;
    }

    @Override
    public void setEndPOI(POI endPOI) {
        this.endPOI = endPOI;
    }

    @Override
    public void setStartPOIText(String start) {
        startPoiText.setText(start);
    }

    @Override
    public void setEndPOIText(String end) {
        endPoiText.setText(end);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the handler so SDK progress messages stop reaching this activity, and
        // unregisters the location listener below so fixes stop too.
        Handlerlist.getInstance().remove(mHandler);
        mapView.clearLayers();
        LocationApp.getInstance().unRegisterLocationListener(this);
        mPoiBitmap.recycle();
        mstartBitmap.recycle();
        mendBitmap.recycle();
    }

    @OnClick({R.id.finish, R.id.change_poi, R.id.search_build, R.id.search_cancel, R.id.search_way, R.id.get_navigation_img})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.change_poi:
                // Swaps both the POIs and their labels. With start A and no end, the start label
                // becomes "", the end label becomes A's name, startPOI becomes null and endPOI
                // becomes A; saveStatus runs afterwards.
                POI start = startPOI;
                POI end = endPOI;
                endPoiText.setText(start != null ? start.getName() : "");
                startPoiText.setText(end != null ? end.getName() : "");
                startPOI = end;
                endPOI = start;
                mainPre.saveStatus();
                break;
            case R.id.finish:
                finish();
                break;
            case R.id.get_navigation_img:
                showHideNav();
                break;
            case R.id.search_build:
                // Search mode only hides the title bar. search_cancel brings it back, hides the
                // keyboard and calls destorySearchPoi.
                titleBar.setVisibility(View.GONE);
                break;
            case R.id.search_cancel:
                hideKeyBoard();
                titleBar.setVisibility(View.VISIBLE);
                mainPre.destorySearchPoi();
                break;
            case R.id.search_way:
                // Routing is skipped until both ends are set. After navigation starts, a visible
                // route panel is hidden so the route can be seen.
                if (startPOI == null || endPOI == null) {
                    return;
                }
                mainPre.navigation();
                if(navigationLin.getVisibility()==View.VISIBLE){
                    showHideNav();
                }
                break;
        }
    }

    private void showHideNav() {
        // Toggles between VISIBLE and GONE; a view that is INVISIBLE is also made VISIBLE.
        if (navigationLin.getVisibility() == View.VISIBLE) {
            navigationLin.setVisibility(View.GONE);
        }else{
            navigationLin.setVisibility(View.VISIBLE);
        }
    }

    private void initLocation() {
        // The order is init, then register, then start. onResume and onPause later restart and
        // stop the same LocationApp instance.
        LocationApp.getInstance().init(getApplicationContext());
        LocationApp.getInstance().registerLocationListener(this);
        LocationApp.getInstance().start();
    }

    @Override
    public void onReceiveLocation(RMLocation result) {
        // Only fixes with error 0 can change the floor or the start point, but every fix, failed
        // ones included, is passed to setMyCurrentLocation at the end.
        if (result.getError() == 0) {
            Logger.e("rtmap" + result.getErrorInfo());
            // The floor switches only for a fix in the map's building whose floor differs from
            // locationFloor. Say the map shows F1 and a fix arrives on F2: locationFloor becomes
            // F2 and F2's grid index is selected. If F2 is missing from the list, adapter.position
            // stays unchanged, yet initMapConfig still opens F2.
            if (result.getBuildID().equals(mapView.getBuildId()) && !locationFloor.equals(result.getFloor())) {
                locationFloor = result.getFloor();
                mainPre.saveStatus();
                List<Floor> strings = adapter.getList();
                for (int i = 0; i < strings.size(); i++) {
                    if (strings.get(i).getFloor().equals(result.getFloor())) {
                        adapter.position = i;
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
                mapView.initMapConfig(adapter.buildId, result.getFloor());
                mainPre.resumeMapStatus();
                int witdh = (int) (ruleWidth * mapView.getScale());
                ruler.setText(witdh + "m");//设置比例尺
            }
            // An empty start label is filled with the current-position label.
            if (TextUtils.isEmpty(startPoiText.getText().toString())) {
                setStartPOIText("当前位置");
            }
            // startPOI follows the fix only while the start label still reads "当前位置" and the fix
            // is on locationFloor. Once the user picks a named start, later fixes no longer
            // overwrite it.
            if (locationFloor.equals(result.getFloor()) && startPoiText.getText().toString().equals("当前位置")) {
                setStartPOIText("当前位置");
                startPOI = new POI(1, "当前位置", result.getBuildID(), result.getFloor(), result.getX(), result.getY());
            }


        } else {
            Logger.e("rtmap" + result.getErrorInfo());
        }
        mapView.setMyCurrentLocation(result);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Bluetooth is opened and location restarted each time the screen returns; onPause stops
        // location.
        CommonUtils.openBlueTooth();
        LocationApp.getInstance().start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocationApp.getInstance().stop();
    }

    // 地图SDK加载状态回调
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 100 is handled, and the progress status is taken from arg1. Codes 905
            // and 907 also show a long toast, while 903 and 301 log msg.obj. The Handler is
            // created with no Looper during construction, so it binds to the main thread and can
            // show a Toast directly.
            switch (msg.what) {
                case 100:
                    int status = msg.arg1;
                    Log.e("rtmap", "SDK进度码" + status);
                    if (status == 1) {
                        Log.e("rtmap", "开始加载");
                    } else if (status == 903) {
                        Log.e("rtmap", "校验结果：" + msg.obj);
                    } else if (status == 904) {
                        Log.e("rtmap", "地图下载成功");
                    } else if (status == 905) {
                        Log.e("rtmap", "地图下载失败");
                        Toast.makeText(getApplicationContext(), "地图加载失败", Toast.LENGTH_LONG).show();
                    } else if (status == 906) {
                        Log.e("rtmap", "地图更新成功");
                    } else if (status == 907) {
                        Log.e("rtmap", "地图更新失败");
                        Toast.makeText(getApplicationContext(), "地图加载失败", Toast.LENGTH_LONG).show();
                    } else if (status == 905) {
                        Log.e("rtmap", "地图下载失败");
                    } else if (status == 2) {
                        Log.e("rtmap", "地图加载完成");
                    } else if (status == 301) {
                        Log.e("rtmap", "Liscense校验结果：" + msg.obj);
                    }

                    break;
                default:
                    break;
            }
        }
    };
}
