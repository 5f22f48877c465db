/*
 * Presenter for the indoor map screen. Construction hands the bottom menu to the view, builds the
 * search result, tapped POI, route and compass layers, and gives the same instances to the view so
 * both work on them. Search results land in the result layer; tapping one moves it into the tapped
 * POI layer. saveStatus and resumeMapStatus keep a per-floor snapshot of angle, centre, scale and
 * chosen start and end POIs so switching floors can restore each floor's view, getFloor loads
 * building floor lists, and navigation draws the route between the view's start and end POIs.
 */
package com.talrobex.common.presnter;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.Log;
import android.widget.Toast;

import com.talrobex.BottomBean;
import com.talrobex.MPOILayer;
import com.talrobex.R;
import com.talrobex.utils.DensityUtils;
import com.talrobex.view.IMainView;
import com.jalbemex.common.model.BuildInfo;
import com.jalbemex.common.model.POI;
import com.jalbemex.common.model.RMPois;
import com.jalbemex.frm.map.CompassLayer;
import com.jalbemex.frm.map.MapView;
import com.jalbemex.frm.map.RouteLayer;
import com.jalbemex.frm.map.TapPOILayer;
import com.jalbemex.frm.map.XunluMap;
import com.jalbemex.frm.model.CityInfo;
import com.jalbemex.frm.model.Location;
import com.jalbemex.frm.model.RMBuildDetail;
import com.jalbemex.frm.model.RMBuildList;
import com.jalbemex.frm.model.RMRoute;
import com.jalbemex.frm.utils.RMBuildDetailUtil;
import com.jalbemex.frm.utils.RMBuildListUtil;
import com.jalbemex.frm.utils.RMNavigationUtil;
import com.jalbemex.frm.utils.RMSearchPoiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainPre {
    private IMainView mainView;
    private TapPOILayer mTapPOILayer;
    private RouteLayer mRouteLayer;
    private CompassLayer mCompassLayer;
    private RMSearchPoiUtil mSearchPoiUtil;
    private MPOILayer mPoiLayer;
    /**
     * One map for all floors: keys are floor plus a suffix, e.g. floor "F1" gives "F1angle",
     * "F1location", "F1scale", "F1startPOI" and "F1endPoI"; values have mixed types and are cast
     * on read, so save and restore must use identical suffix spelling.
     */
    private HashMap<String,Object> mapStatusSave;

    public MainPre(IMainView iMainView) {
        this.mainView = iMainView;
        // initLayers reads the map view and marker bitmaps from the view, so the view must already
        // supply them when the presenter is built.
        iMainView.initBottomGv(initMenus());
        initLayers();
        mapStatusSave = new HashMap<>();
    }

    //初始化各类图层
    private void initLayers() {
        mSearchPoiUtil = new RMSearchPoiUtil();
        mPoiLayer = new MPOILayer(mainView.getMapView());
        mPoiLayer.setPoiIcon(mainView.getMarkBitMap());
        mTapPOILayer = new TapPOILayer(mainView.getMapView());
        mRouteLayer = new RouteLayer(mainView.getMapView(), mainView.getStartBitMap(), mainView.getEndBitMap(), null);
        mCompassLayer = new CompassLayer(mainView.getMapView());
        mCompassLayer.setPosition(1);
        // Route line is a 3dp stroke with round caps and joins, so segment ends meet without gaps
        // or sharp corners.
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(mainView.getContext().getResources().getColor(R.color.colorMapItem));
        paint.setStrokeWidth(DensityUtils.dp2px(mainView.getContext(), 3.0f));
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        mRouteLayer.setRoutePaint(paint);
        // The view receives the same layer and search instances, so changes made here show on its
        // map.
        mainView.initLayers(mTapPOILayer, mRouteLayer, mCompassLayer, mSearchPoiUtil, mPoiLayer);
        //监听点击事件
        mTapPOILayer.setOnPOITappedListener(new TapPOILayer.OnPOITappedListener() {
            @Override
            public Bitmap onPOITapped(POI poi) {
                // A tapped POI is drawn with the view's blue marker bitmap.
                return mainView.getBlueMarkBitmap();
            }
        });
        mPoiLayer.setLayerListener(new MPOILayer.MPOILayerListener() {
            @Override
            public void clickPOI(POI poi) {
                // Moving the POI out of the result layer before setting it as tapped leaves it
                // drawn once, as the highlighted marker.
                mPoiLayer.removePoi(poi);
                mTapPOILayer.setPOI(poi);
            }
        });
    }

    //初始化菜单选项
    private List<BottomBean> initMenus() {
        // Five fixed entries: inquiry, restroom, luggage storage, medical first aid and bank, each
        // with its icon.
        List<BottomBean> list = new ArrayList<>();
        list.add(new BottomBean("问询", R.drawable.icon_question));
        list.add(new BottomBean("卫生间", R.drawable.icon_wc));
        list.add(new BottomBean("行李寄存", R.drawable.icon_xingli));
        list.add(new BottomBean("医疗急救", R.drawable.icon_doctor));
        list.add(new BottomBean("银行", R.drawable.icon_atm));
        return list;
    }

    public void saveStatus() {
        MapView mapView = mainView.getMapView();
        // Snapshot taken under the floor currently shown, overwriting any earlier snapshot of that
        // floor.
        mapStatusSave.put(mapView.getFloor() + "angle", mapView.getMapAngle());
        mapStatusSave.put(mapView.getFloor() + "location", mapView.getCenter());
        mapStatusSave.put(mapView.getFloor() + "scale", mapView.getScale());
        // Without a current start POI any saved one is removed, so restoring this floor later
        // shows no start instead of a stale one; the end POI below follows the same rule.
        if (mainView.getStartPOI() != null) {
            mapStatusSave.put(mapView.getFloor() + "startPOI", mainView.getStartPOI());
        } else {
            if (mapStatusSave.containsKey(mapView.getFloor() + "startPOI")) {
                mapStatusSave.remove(mapView.getFloor() + "startPOI");
            }
        }
        if (mainView.getEndPOI() != null) {
            mapStatusSave.put(mapView.getFloor() + "endPoI", mainView.getEndPOI());
        } else {
            if (mapStatusSave.containsKey(mapView.getFloor() + "endPoI")) {
                mapStatusSave.remove(mapView.getFloor() + "endPoI");
            }
        }
    }

    public void resumeMapStatus() {
        MapView mapView = mainView.getMapView();
        // Fallback angle used when this floor has no saved angle.
        float angle = 108.36632f;
        if (mapStatusSave.containsKey(mapView.getFloor() + "angle")) {
            angle = (float) mapStatusSave.get(mapView.getFloor() + "angle");
        }
        mapView.setMapAngle(angle);
        // Without a saved centre the map keeps whatever centre it has; a missing scale instead
        // resets through initScale.
        if (mapStatusSave.containsKey(mapView.getFloor() + "location")) {
            mapView.setCenter((Location) mapStatusSave.get(mapView.getFloor() + "location"));
        }
        if (mapStatusSave.containsKey(mapView.getFloor() + "scale")) {
            mapView.setScale((float) mapStatusSave.get(mapView.getFloor() + "scale"));
        }else{
            mapView.initScale();
        }
        // The map is redrawn with the restored geometry before the start and end POIs and their
        // text are restored or cleared.
        mapView.refreshMap();
        if (mapStatusSave.containsKey(mapView.getFloor() + "startPOI")) {
            POI startPOI = (POI) mapStatusSave.get(mapView.getFloor() + "startPOI");
            mainView.setStartPOI(startPOI);
            mainView.setStartPOIText(startPOI.getName());
        } else {
            mainView.setStartPOI(null);
            mainView.setStartPOIText("");
        }

        if (mapStatusSave.containsKey(mapView.getFloor() + "endPoI")) {
            POI endPoi = (POI) mapStatusSave.get(mapView.getFloor() + "endPoI");
            mainView.setEndPOI(endPoi);
            mainView.setEndPOIText(endPoi.getName());
        } else {
            mainView.setEndPOI(null);
            mainView.setEndPOIText("");
        }
    }

    //获取楼层数据
    public void getFloor() {
        // Requests the building list for the city of Hangzhou, then one detail request per
        // building.
        RMBuildListUtil.requestBuildList(mainView.getApiKey(), "杭州", new RMBuildListUtil.OnGetBuildListListener() {
            @Override
            public void onFinished(RMBuildList result) {
                if (result.getError_code() == 0) {
                    // count rises before the check and onFinished returns when it reaches 6, so at
                    // most five detail requests go out across all cities: with 3 buildings in the
                    // first city and 4 in the second, all 3 plus the first 2 of the second are
                    // requested.
                    int count = 0;
                    for (int i = 0; i < result.getCitylist().size(); i++) {
                        CityInfo cityInfo = result.getCitylist().get(i);
                        for (int j = 0; j < cityInfo.getBuildlist().size(); j++) {
                            count++;
                            if (count == 6) {
                                return;
                            }
                            BuildInfo buildInfo = cityInfo.getBuildlist().get(j);
                            // 请求某个建筑物的楼层、交通点等信息
                            RMBuildDetailUtil.requestBuildDetail(XunluMap.getInstance()
                                    .getApiKey(), buildInfo.getBuildId(), new RMBuildDetailUtil.OnGetBuildDetailListener() {
                                @Override
                                public void onFinished(RMBuildDetail result) {
                                    if (result.getError_code() == 0) {
                                        Log.i("rtmap result", result.getBuild().getBuildName());
                                        for (int x = 0; x < result.getBuild().getFloorlist().size(); x++) {
                                            Log.i("rtmap result", result.getBuild().getFloorlist().get(x).getFloor());
                                        }
                                        mainView.initGv(result.getBuild().getFloorlist(), result.getBuild().getBuildId());
                                    } else {
                                        // Failures are only logged with their code and message;
                                        // the view is not told.
                                        Log.i("rtmap", "错误码：" + result.getError_code() + "   错误信息：" + result.getError_msg());
                                    }
                                }
                            });

                        }
                    }
                }
            }
        });
    }

    //搜索
    public void dealSearch(String editable) {
        // Searches only the current building and floor, up to 50 results, for the typed keywords.
        mSearchPoiUtil.setKey(XunluMap.getInstance().getApiKey())
                .setBuildid(mainView.getMapView().getBuildId())
                .setFloor(mainView.getMapView().getFloor())
                .setPagesize(50).setKeywords(editable)
                .setOnSearchPoiListener(new RMSearchPoiUtil.OnSearchPoiListener() {
                    @Override
                    public void onFinished(RMPois result) {
                        if (result.getError_code() == 0) {
                            if(result.getPoilist()==null){
                                // A null result list shows the toast "no matching information" and
                                // keeps earlier results on the map.
                                Toast.makeText(mainView.getContext(),"没有符合的信息",Toast.LENGTH_SHORT).show();
                            }else {
                                // Clears previous results first; one hit goes straight to the
                                // tapped POI layer, any other count, including zero, goes to the
                                // result layer.
                                mPoiLayer.destroyLayer();
                                if (result.getPoilist().size() == 1) {
                                    mTapPOILayer.setPOI(result.getPoilist().get(0));
                                } else {
                                    mPoiLayer.addPoiList(result.getPoilist());
                                }
                                mainView.getMapView().refreshMap();
                            }
                        } else {
                            Log.i("rtmap", "错误码：" + result.getError_code()+ "   错误信息：" + result.getError_msg());
                        }
                    }
                }).searchPoi();
    }

    //销毁搜索图层
    public void destorySearchPoi() {
        // Removes every search result and redraws the map.
        mPoiLayer.destroyLayer();
        mainView.getMapView().refreshMap();
    }

    public void destorySearchPoi(int type) {
        // Removes results by the given type only when the layer holds any, and redraws only then.
        if (mPoiLayer.getPoiList().size() > 0) {
            mPoiLayer.removePoi(type);
            mainView.getMapView().refreshMap();
        }
    }

    public void navigation() {
        // Routes within the current building between the view's start and end POIs, with no via
        // points.
        RMNavigationUtil.requestNavigation(XunluMap.getInstance()
                        .getApiKey(), mainView.getMapView()
                        .getBuildId(), mainView.getStartPOI(), mainView.getEndPOI()
                , null, true, new RMNavigationUtil.OnNavigationListener() {
            @Override
            public void onFinished(RMRoute rmRoute) {
                if (rmRoute.getError_code() == 0) {
                    // 显示路径
                    mRouteLayer.setNavigatePoints(rmRoute.getPointlist());
                }
                // The map is redrawn on both outcomes; on error the route layer keeps its previous
                // points.
                mainView.getMapView().refreshMap();
            }
        });
    }



}
