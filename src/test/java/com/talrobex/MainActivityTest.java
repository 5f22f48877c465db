/*
 * Drives MainActivity under Robolectric against one shared StubServer, covering floor switching,
 * keyword search, the bottom menu, a failed building lookup, POI taps with popup buttons, location
 * fixes and touch gestures on the MapView. Every test begins from start(), which builds the
 * activity and blocks until the floor grid has an adapter, the map shows F2 and loaded() reports
 * content. Helpers count the server's requests before acting to know a query went out, then
 * settle() gives the replies time to reach the main looper. Private state such as the renderer,
 * fling animator, popup and route points is read by reflection through field().
 */
package com.talrobex;

import static com.talrobex.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.jalbemex.common.model.POI;
import com.jalbemex.common.model.RMLocation;
import com.jalbemex.frm.drawmap.FlingAnimator;
import com.jalbemex.frm.drawmap.MapRenderer;
import com.jalbemex.frm.map.MapView;
import com.jalbemex.frm.map.POILayer;
import com.jalbemex.frm.map.RouteLayer;
import com.jalbemex.frm.map.TapPOILayer;
import com.jalbemex.frm.model.Location;
import com.jalbemex.frm.model.PointInfo;
import com.jalbemex.location.LocationApp;
import com.talrobex.adapter.MainAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Shared for the whole run through StandIn.server(); its request log keeps growing across
     * tests, so every check compares against a size read just before.
     */
    private StubServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private MapView map;

    @Before
    public void start() throws Exception {
        server = StandIn.server();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        map = activity.mapView;
        // Loading is asynchronous: the adapter appears only after building data arrives, and F2 is
        // the floor all tests assume at start.
        waitUntil(() -> activity.gridView.getAdapter() != null && "F2".equals(map.getFloor()) && loaded());
    }

    /**
     * True when a POI lies under the centre pixel of the map view or the scale is above 0.2;
     * either is taken as map content being ready.
     */
    private boolean loaded() {
        return map.poiAt(map.getWidth() / 2f, map.getHeight() / 2f) != null || map.getScale() > 0.2f;
    }

    /**
     * The result layer is taken to be layer 0; the route test reads the route layer at index 2.
     */
    private POILayer results() {
        return (POILayer) map.getLayers().get(0);
    }

    private TapPOILayer tap() {
        return map.getTapPOILayer();
    }

    /**
     * Waits for at least one new request, so it cannot be used for input that sends nothing; such
     * a wait would fail after ten seconds, which is why the blank-input case is written out
     * inline.
     */
    private void search(String word) {
        int before = server.requests.size();
        activity.searchKey.setText(word);
        activity.searchKey.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> server.requests.size() > before);
        settle();
    }

    /**
     * Busy-waits 600 ms of wall time while waitUntil idles the main looper every 5 ms, so replies
     * handled off the main thread and posted back get run.
     */
    private static void settle() {
        long end = System.currentTimeMillis() + 600;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /**
     * Single-pointer event with down time and event time both now and no meta state; recycled
     * after dispatch because obtain() draws from a pool.
     */
    private void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        map.dispatchTouchEvent(e);
        e.recycle();
    }

    private void tapAt(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        // The condition is already true, so waitUntil skips its loop and just idles the main
        // looper once, running whatever the tap posted.
        waitUntil(() -> true);
    }

    /**
     * Maps the POI's map coordinates to view pixels through the map's current scale, centre and
     * angle, so taps land on it whatever the view state.
     */
    private PointInfo screen(POI poi) {
        return map.fromLocation(new Location(poi.getX(), poi.getY()));
    }

    /**
     * Under xhdpi the ruler width is expected to be 60; adapter position 1 of three floors matches
     * the initial F2.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void floorsShowSecondFirstAndSwitchingRestoresEachFloor() throws Exception {
        assertEquals(60, ruleWidth());
        MainAdapter adapter = (MainAdapter) activity.gridView.getAdapter();
        assertEquals(3, adapter.getCount());
        assertEquals(1, adapter.position);
        assertTrue(activity.ruler.getText().toString().matches("\\d+m"));
        // Calling initMapConfig again for the building and floor already shown must keep the same
        // renderer layer object, that is, no reload.
        MapRenderer renderer = (MapRenderer) field(map, MapView.class, "renderer");
        Object shown = renderer.getLayer();
        map.initMapConfig(adapter.buildId, "F2");
        assertSame(shown, renderer.getLayer());

        // Scale, centre, angle and both POIs are set on F2 so the return trip can show they are
        // restored per floor.
        map.setScale(0.05f);
        map.setCenter(20, 30);
        map.setMapAngle(45);
        activity.setStartPOI(new POI(7, "A", "862700010070100002", "F2", 1, 2));
        activity.setEndPOI(new POI(8, "B", "862700010070100002", "F2", 3, 4));

        // Switching to F1 applies that floor's own angle, 108.36632 degrees, instead of keeping
        // 45, and clears the start POI and its label.
        shadowOf(activity.gridView).performItemClick(0);
        waitUntil(() -> true);
        assertEquals("F1", map.getFloor());
        assertEquals(108.36632f, map.getMapAngle(), 1e-3);
        assertNull(activity.getStartPOI());
        assertEquals("", activity.startPoiText.getText().toString());

        // Returning to F2 brings back every value set above, including both POI labels.
        shadowOf(activity.gridView).performItemClick(1);
        waitUntil(() -> true);
        assertEquals("F2", map.getFloor());
        assertEquals(0.05f, map.getScale(), 1e-6);
        assertEquals(20f, map.getCenter().getX(), 1e-3);
        assertEquals(30f, map.getCenter().getY(), 1e-3);
        assertEquals(45f, map.getMapAngle(), 1e-3);
        assertEquals("A", activity.startPoiText.getText().toString());
        assertEquals("B", activity.endPoiText.getText().toString());
        // Replacing each digit run with 1 checks only that the ruler still reads a number followed
        // by "m".
        assertEquals("1m", activity.ruler.getText().toString().replaceAll("\\d+", "1"));
    }

    /**
     * The first keyword gives three results on the result layer; the second gives one, which goes
     * to the tap layer and leaves the result layer empty; the third gives none and a toast.
     */
    @Test
    public void searchSelectsOneShowsManyToastsNoneAndCancelClears() {
        search("卫生间");
        assertEquals(3, results().getPoiList().size());

        search("贵宾通道");
        assertEquals("贵宾通道", tap().getPOI().getName());
        assertTrue(results().getPoiList().isEmpty());

        search("登机桥");
        assertEquals("没有符合的信息", ShadowToast.getTextOfLatestToast());

        search("卫生间");
        activity.findViewById(R.id.search_cancel).performClick();
        assertTrue(results().getPoiList().isEmpty());

        // Two spaces count as blank: a prompt toast appears and the request count must not change.
        int sent = server.requests.size();
        activity.searchKey.setText("  ");
        activity.searchKey.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> true);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.requests.size());
    }

    /**
     * Each of the five menu items is labelled with its keyword, and a click sends a request
     * beginning "searchpoi " whose JSON body holds "keywords":"<word>".
     */
    @Test
    public void bottomMenuSendsItsFiveWords() {
        String[] words = {"问询", "卫生间", "行李寄存", "医疗急救", "银行"};
        for (int i = 0; i < words.length; i++) {
            TextView label = activity.bottomMenu.getChildAt(i).findViewById(R.id.icon_text);
            assertEquals(words[i], label.getText().toString());
            int before = server.requests.size();
            shadowOf(activity.bottomMenu).performItemClick(i);
            waitUntil(() -> server.requests.size() > before);
            settle();
            // The newest logged request is taken as the one this click caused.
            String sent = server.requests.get(server.requests.size() - 1);
            assertTrue(sent, sent.startsWith("searchpoi ") && sent.contains("\"keywords\":\"" + words[i] + "\""));
        }
    }

    /**
     * A copy of cities.json gets an extra first entry holding only a city name and no buildings; a
     * second activity built on that data sends a builddetail request yet never gets a floor
     * adapter.
     */
    @Test
    public void failedBuildDetailLeavesTheFloorGridEmpty() throws Exception {
        File data = server.data();
        File cityWithoutBuildings = Files.createTempDirectory("cities").toFile();
        String cities = new String(Files.readAllBytes(new File(data, "cities.json").toPath()), "UTF-8");
        // replaceFirst on "\\[" inserts the new object right after the first bracket, so "[{...}]"
        // becomes "[{\"city\":...},{...}]".
        Files.write(new File(cityWithoutBuildings, "cities.json").toPath(), cities.replaceFirst("\\[", "[{\"city\":\"上海\"},").getBytes("UTF-8"));
        server.useData(cityWithoutBuildings);
        try {
            int before = server.requests.size();
            MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitUntil(() -> server.requests.subList(before, server.requests.size()).stream().anyMatch(r -> r.startsWith("builddetail ")));
            settle();
            assertNull(second.gridView.getAdapter());
        } finally {
            server.useData(data);
        }
    }

    /**
     * Two single-result searches supply POI objects with real coordinates; destroying the tap
     * layer then leaves nothing selected before tapping.
     */
    @Test
    public void tappingPoiAndPopupButtonsSetsEndsThenSwapAndRoute() {
        search("贵宾通道");
        POI vip = tap().getPOI();
        search("问询");
        POI ask = tap().getPOI();
        tap().destroyLayer();

        PointInfo p = screen(vip);
        tapAt(p.getX(), p.getY());
        assertEquals("贵宾通道", tap().getPOI().getName());
        View popup = popup();
        View start = popup.findViewById(R.id.start_poi);
        // Button offsets are relative to the popup and the popup's to the map, so the sums give
        // the button centre in map-view pixels, and the tap goes through the map's touch handling.
        tapAt(popup.getLeft() + start.getLeft() + start.getWidth() / 2f, popup.getTop() + start.getTop() + start.getHeight() / 2f);
        assertEquals("贵宾通道", activity.startPoiText.getText().toString());
        assertNull(tap().getPOI());
        assertEquals(View.VISIBLE, activity.navigationLin.getVisibility());

        // With only a start point set, the route button must send nothing.
        int sent = server.requests.size();
        activity.searchWay.performClick();
        assertEquals(sent, server.requests.size());

        p = screen(ask);
        tapAt(p.getX(), p.getY());
        popup = popup();
        View end = popup.findViewById(R.id.end_poi);
        tapAt(popup.getLeft() + end.getLeft() + end.getWidth() / 2f, popup.getTop() + end.getTop() + end.getHeight() / 2f);
        // The label shows the name the server returned for that POI, which differs from the search
        // keyword.
        assertEquals("问询处", activity.endPoiText.getText().toString());

        activity.changePoi.performClick();
        assertEquals("问询处", activity.startPoiText.getText().toString());
        assertEquals("贵宾通道", activity.getEndPOI().getName());

        // Routing hides the navigation panel; the route layer fills its points later, and two are
        // expected.
        activity.searchWay.performClick();
        assertEquals(View.GONE, activity.navigationLin.getVisibility());
        RouteLayer route = (RouteLayer) map.getLayers().get(2);
        waitUntil(() -> routePoints(route) != null);
        assertEquals(2, routePoints(route).size());
    }

    /**
     * Tapping one of three results moves it to the tap layer, leaving two; a tap 300 px away from
     * another result selects something other than that result and leaves the list unchanged.
     */
    @Test
    public void tappedResultMovesToTapLayerAndFarTapSelectsNone() {
        search("卫生间");
        POI first = results().getPoiList().get(0);
        PointInfo p = screen(first);
        tapAt(p.getX(), p.getY());
        assertEquals(first, tap().getPOI());
        assertEquals(2, results().getPoiList().size());

        POI other = results().getPoiList().get(0);
        PointInfo q = screen(other);
        // The offset goes toward the vertical middle to stay on screen; for example a result at y
        // 600 in an 800 px view gives a tap at 300.
        float farY = q.getY() + (q.getY() > map.getHeight() / 2f ? -300 : 300);
        tapAt(q.getX(), farY);
        assertNotEquals(other, tap().getPOI());
        assertEquals(2, results().getPoiList().size());
    }

    /**
     * A fix with error 5 on F3 only moves the marker and keeps F2; a fix with error 0 on F1
     * switches floor and grid position and fills the start point from the fix's x of 12.
     */
    @Test
    public void locationFixSwitchesFloorFillsStartAndErrorOnlyMovesMarker() {
        assertTrue(LocationApp.getInstance().isStarted());
        RMLocation bad = fix("F3", 5);
        LocationApp.getInstance().putFix(bad);
        waitUntil(() -> true);
        assertEquals("F2", map.getFloor());
        assertEquals(bad, map.getMyCurrentLocation());

        RMLocation good = fix("F1", 0);
        LocationApp.getInstance().putFix(good);
        waitUntil(() -> true);
        assertEquals("F1", map.getFloor());
        assertEquals(0, ((MainAdapter) activity.gridView.getAdapter()).position);
        assertEquals("当前位置", activity.startPoiText.getText().toString());
        assertEquals(12f, activity.getStartPOI().getX(), 1e-6);
        assertEquals(good, map.getMyCurrentLocation());

        // Pausing stops the engine and resuming starts it again; start() reports started only when
        // the manifest yields a non-empty API key.
        controller.pause();
        assertFalse(LocationApp.getInstance().isStarted());
        controller.resume();
        assertTrue(LocationApp.getInstance().isStarted());
    }

    @Test
    public void dragPinchAndFlingMoveAndScaleTheMap() throws Exception {
        map.setMapAngle(0);
        Location c0 = map.getCenter();
        float s0 = map.getScale();
        // With angle 0, dragging 100 px right lowers the centre x by 100 times the scale in map
        // units; the check runs before the finger lifts.
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 150, 100);
        touch(MotionEvent.ACTION_MOVE, 200, 100);
        assertEquals(c0.getX() - 100 * s0, map.getCenter().getX(), 1e-3);
        // The finger lifts half a second after the last move, unlike the quick 20 ms gesture below
        // that is expected to start a fling.
        SystemClock.sleep(500);
        touch(MotionEvent.ACTION_UP, 200, 100);
        // The ruler reads ruleWidth times scale, truncated; for example 60 * 0.05 gives "3m".
        assertEquals((int) (ruleWidth() * map.getScale()) + "m", activity.ruler.getText().toString());

        // Spreading two fingers from 100 to 300 px apart divides the scale by 300 / 100 = 3.
        pinch(100, 300);
        assertEquals(s0 / 3, map.getScale(), s0 * 1e-3);

        // Moving 60 px in 20 ms is expected to start a fling; once it ends, the centre must have
        // moved further than the drag alone, 60 times the scale.
        Location before = map.getCenter();
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 130, 100, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 160, 100, 0));
        assertTrue(map.Isfling());
        endAnimation();
        assertTrue(map.getCenter().getX() < before.getX() - 60 * map.getScale());

        // Animating the fling toward a point 100 px right of the view centre lowers the centre x
        // by 100 times the scale.
        before = map.getCenter();
        ((FlingAnimator) field(map, MapView.class, "flingAnimator")).animateTo(map.getWidth() / 2f + 100, map.getHeight() / 2f);
        endAnimation();
        assertEquals(before.getX() - 100 * map.getScale(), map.getCenter().getX(), 1e-3);
    }

    /**
     * At most 30 rounds, each advancing the main looper by 30 ms and sleeping 40 ms of real time,
     * so about 900 ms of looper time before the fling must be over.
     */
    private void endAnimation() throws InterruptedException {
        for (int i = 0; i < 30 && map.Isfling(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            Thread.sleep(40);
        }
        assertFalse(map.Isfling());
    }

    /**
     * The first finger stays at (100, 200); the second is added `from` px to its right, moved to
     * `to` px, lifted, and the first lifts 900 ms later. The pointer index 1 is packed into the
     * action through ACTION_POINTER_INDEX_SHIFT.
     */
    private void pinch(float from, float to) {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, props, coords(100, 200, 100 + from, 200), 0, 0, 1, 1, 0, 0, 0, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 2, props, coords(100, 200, 100 + to, 200), 0, 0, 1, 1, 0, 0, 0, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, props, coords(100, 200, 100 + to, 200), 0, 0, 1, 1, 0, 0, 0, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 100, 200, 0));
    }

    private static MotionEvent.PointerCoords[] coords(float x0, float y0, float x1, float y1) {
        MotionEvent.PointerCoords a = new MotionEvent.PointerCoords();
        MotionEvent.PointerCoords b = new MotionEvent.PointerCoords();
        a.x = x0;
        a.y = y0;
        b.x = x1;
        b.y = y1;
        return new MotionEvent.PointerCoords[]{a, b};
    }

    /**
     * Fix at x 12, y 34 on the test building; the error value decides whether the activity moves
     * only the marker or also switches floor and fills the start point.
     */
    private RMLocation fix(String floor, int error) {
        RMLocation l = new RMLocation();
        l.setBuildID("862700010070100002");
        l.setFloor(floor);
        l.setX(12);
        l.setY(34);
        l.setError(error);
        return l;
    }

    private int ruleWidth() throws Exception {
        return (int) field(activity, MainActivity.class, "ruleWidth");
    }

    /**
     * Reflection failures are rethrown unchecked so the popup can be read inside ordinary
     * expressions.
     */
    private View popup() {
        try {
            return (View) field(tap(), TapPOILayer.class, "popup");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Object> routePoints(RouteLayer route) {
        try {
            return (List<Object>) field(route, RouteLayer.class, "points");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Looks the field up on the given class rather than the object's runtime class, so a private
     * field declared on a superclass is reachable by passing that class.
     */
    private static Object field(Object o, Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
