/*
 * Drives FlightNavActivity against the StubServer. start() builds the activity and waits until the
 * map view reaches a fixed angle, which marks the map data as loaded. searchFlight types a flight
 * number, presses search, waits for a new server request and then 600 ms more, because the
 * no-flight paths give no other signal. The tests cover the stop list and route for a known
 * flight, the no-flight dialog for unknown, blank and empty answers, location fixes with and
 * without an error, and the toast shown when the map key is missing from the manifest meta-data.
 */
package com.talrobex;

import static com.talrobex.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListAdapter;

import com.jalbemex.common.model.RMLocation;
import com.jalbemex.frm.map.MapView;
import com.jalbemex.frm.map.RouteLayer;
import com.jalbemex.frm.map.XunluMap;
import com.jalbemex.location.LocationApp;
import com.talrobex.bean.FlightNav;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FlightNavActivityTest {

    private StubServer server;
    private ActivityController<FlightNavActivity> controller;
    private FlightNavActivity activity;
    private MapView map;

    @Before
    public void start() throws Exception {
        server = StandIn.server();
        controller = Robolectric.buildActivity(FlightNavActivity.class).setup();
        activity = controller.get();
        map = activity.mapView;
        waitUntil(() -> Math.abs(map.getMapAngle() - 108.36632f) < 1e-3);
    }

    private void searchFlight(String text) {
        int before = server.requests.size();
        activity.searchKey.setText(text);
        activity.searchWay.performClick();
        waitUntil(() -> server.requests.size() > before);
        long end = System.currentTimeMillis() + 600;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void flightShowsStopsReversedAndRouteThroughThem() throws Exception {
        float loaded = map.getScale();
        map.initScale();
        // The scale after loading is expected to be half of the one initScale() sets.
        assertEquals(map.getScale() / 2, loaded, 1e-6);

        // Spaces are trimmed and letters upper-cased, so the server sees flightNo=MU5123.
        activity.searchKey.setText(" mu5123 ");
        activity.searchWay.performClick();
        // A loading view is visible while the request runs and gone once the stop adapter is set.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dialog_view).getVisibility());
        waitUntil(() -> activity.navGv.getAdapter() != null);
        assertTrue(server.requests.contains("flightGuide flightNo=MU5123"));
        assertEquals(View.GONE, activity.findViewById(R.id.dialog_view).getVisibility());
        assertEquals(View.VISIBLE, activity.navRel.getVisibility());

        ListAdapter stops = activity.navGv.getAdapter();
        assertEquals(3, stops.getCount());
        // Three stops are listed; the first and the last are identified by building name.
        assertEquals("B32登机口", ((FlightNav) stops.getItem(0)).getMapBuildName());
        assertEquals("国内值机信息屏", ((FlightNav) stops.getItem(2)).getMapBuildName());

        RouteLayer route = (RouteLayer) map.getLayers().get(0);
        // The route is the map's first layer; its private points list is read by reflection, stays
        // null until the route is built, and then holds one point per stop.
        waitUntil(() -> points(route) != null);
        assertEquals(3, points(route).size());
    }

    @Test
    public void unknownOrEmptyFlightShowsTheNoFlightDialogOnce() throws Exception {
        searchFlight("XX000");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // An unknown flight shows the dialog and a toast that names the flight.
        assertEquals("未查询到航班XX000", ShadowToast.getTextOfLatestToast());

        searchFlight("  ");
        // Blank input is trimmed to an empty flightNo, but the request is still sent.
        assertEquals("flightGuide flightNo=", server.requests.get(server.requests.size() - 1));
        // The same dialog object is reused and only one dialog has ever been shown, so a second
        // no-flight answer does not stack a new one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertNull(activity.navGv.getAdapter());

        dialog.dismiss();
        File data = server.data();
        File empty = Files.createTempDirectory("guide").toFile();
        // A flights file maps MU0000 to an empty list; finally restores the original data even if
        // the search throws.
        Files.write(new File(empty, "flights.json").toPath(), "{\"MU0000\":[]}".getBytes("UTF-8"));
        server.useData(empty);
        try {
            searchFlight("MU0000");
        } finally {
            server.useData(data);
        }
        // An empty stop list counts as no flight: the dismissed dialog is shown again and no
        // adapter is set.
        assertTrue(dialog.isShowing());
        assertNull(activity.navGv.getAdapter());
    }

    @Test
    public void goodFixMovesMarkerOtherIsOnlyLoggedAndNoKeyToasts() throws Exception {
        RMLocation good = fix(0);
        // A fix with error 0 becomes the map's current location; a fix with error 3 is ignored and
        // leaves the earlier fix in place.
        activity.onReceiveLocation(good);
        assertSame(good, map.getMyCurrentLocation());
        activity.onReceiveLocation(fix(3));
        assertSame(good, map.getMyCurrentLocation());

        // After the first activity is destroyed, a fix pushed through LocationApp leaves its map
        // on the earlier fix, so the destroyed activity no longer receives fixes.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(FlightNavActivity.class).setup();
        LocationApp.getInstance().putFix(fix(0));
        waitUntil(() -> true);
        assertSame(good, map.getMyCurrentLocation());

        // Removing the key meta-data from the package info and then pausing and resuming the new
        // activity makes it show the key prompt toast.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.talrobex").applicationInfo.metaData.remove(XunluMap.API_KEY_META);
        controller.pause().resume();
        assertEquals("请输入key", ShadowToast.getTextOfLatestToast());
    }

    private static RMLocation fix(int error) {
        RMLocation l = new RMLocation();
        // Every fix uses the same building, floor and position; only the error code and its text
        // differ.
        l.setBuildID("862700010070100002");
        l.setFloor("F3");
        l.setX(50);
        l.setY(50);
        l.setError(error);
        l.setErrorInfo("error " + error);
        return l;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> points(RouteLayer route) {
        try {
            Field f = RouteLayer.class.getDeclaredField("points");
            f.setAccessible(true);
            return (List<Object>) f.get(route);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
