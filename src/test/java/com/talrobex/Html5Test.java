/*
 * Exercises the Html5 activity, which hosts the portal in the WebView of its WebViewCustomer,
 * against the StubServer. Each test builds a fresh activity. finish() loads a URL and fires
 * onPageFinished as a real load would, later() advances the main looper clock, and serveUpgrade()
 * swaps in a data folder whose upgrade.json gives a chosen version and force flag. The tests
 * follow the welcome view's removal, the JavaScript hook and bridge on the home page, tel links,
 * the back key, pull-to-refresh, the file chooser, and the upgrade dialog through
 * SelfUpgradeService to a failed download or an install. After every test the original data folder
 * is restored.
 */
package com.talrobex;

import static com.talrobex.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.meltara.download.DownloadUtils;
import com.talrobex.service.SelfUpgradeService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class Html5Test {
    /**
     * Opening this page is what triggers the bridge hook and the upgrade check.
     */
    private static final String HOME = "http://app.portal.example/app/home";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;
    private File data;
    private ActivityController<Html5> controller;
    private Html5 activity;
    private WebView web;
    private ShadowWebView shadow;

    @Before
    public void start() throws Exception {
        server = StandIn.server();
        data = server.data();
        // FileProvider keeps its roots per authority for the whole class loader; each test has new folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        controller = Robolectric.buildActivity(Html5.class).setup();
        activity = controller.get();
        // The WebView comes from the activity's webView wrapper through getView(); its shadow
        // exposes the loaded URLs, the clients and the bridge objects.
        web = (WebView) activity.webView.getView();
        shadow = shadowOf(web);
    }

    @After
    public void restoreData() {
        server.useData(data);
    }

    private void later(long ms) {
        // Advances the main looper clock, so delayed work that falls due within ms runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void finish(String url) {
        web.loadUrl(url);
        // The shadow WebView does not run page loads, so onPageFinished is called by hand with the
        // same URL.
        shadow.getWebViewClient().onPageFinished(web, url);
    }

    private DialogFragment upgradeDialog() {
        // The dialog is found by its fragment tag; null means it was never shown or has been
        // removed.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("upgrade_dialog");
    }

    private void serveUpgrade(String version, int force) throws Exception {
        // The apk is copied from the original data, so the url in the new upgrade.json still finds
        // a file after the swap.
        File copy = tmp.newFolder("data");
        Files.write(new File(copy, "upgrade.json").toPath(), ("{\"url\":\"http://app.airport.example/app/download/talrobex-1.4.0.apk\","
                + "\"version\":\"" + version + "\",\"isForceUpdate\":" + force + "}").getBytes("UTF-8"));
        new File(copy, "download").mkdirs();
        Files.copy(new File(data, "download/talrobex-1.4.0.apk").toPath(), new File(copy, "download/talrobex-1.4.0.apk").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        server.useData(copy);
    }

    private void openHomeAndWaitForUpgrade() {
        // Waits for a new request, then 600 ms more for the response to be handled, because the
        // upgrade check gives no direct signal.
        int before = server.requests.size();
        finish(HOME);
        waitUntil(() -> server.requests.size() > before);
        long end = System.currentTimeMillis() + 600;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void startLoadsPortalWithSettingsAndDropsWelcomeAfterPageFinished() {
        // Launch loads the portal root, not the home page.
        assertEquals("http://app.portal.example/app", shadow.getLastLoadedUrl());
        WebSettings s = web.getSettings();
        assertTrue(s.getJavaScriptEnabled() && s.getDomStorageEnabled() && s.getUseWideViewPort() && s.getLoadWithOverviewMode());
        assertEquals(WebSettings.LOAD_NO_CACHE, s.getCacheMode());
        assertTrue(s.supportZoom() && s.getBuiltInZoomControls() && !s.getDisplayZoomControls());
        assertEquals(View.VISIBLE, activity.welcome.getVisibility());

        shadow.getWebViewClient().onPageFinished(web, "http://app.portal.example/app");
        // The welcome view is still attached at 1400 ms and detached by 1600 ms, so its removal
        // falls between the two after onPageFinished.
        later(1400);
        assertTrue(activity.welcome.getParent() != null);
        later(200);
        assertNull(activity.welcome.getParent());
        assertEquals(View.GONE, activity.welcome.getVisibility());
    }

    @Test
    public void homePageHooksBridgeAndCheckUpgrade() throws Exception {
        // Version 1.2.9 without force is older than the installed version, so no dialog appears.
        serveUpgrade("1.2.9", 0);
        openHomeAndWaitForUpgrade();
        String hook = shadow.getLastLoadedUrl();
        // The hook on the home page is a javascript: URL that refers to x-flight, x-map and
        // go-scan-js.
        assertTrue(hook.startsWith("javascript:") && hook.contains("x-flight") && hook.contains("x-map") && hook.contains("go-scan-js"));
        assertTrue(server.requests.contains("getUpgradeInfo platform=1"));
        assertNull(upgradeDialog());
        later(1500);
        // 1500 ms later the page is told that scanning is available.
        assertEquals("javascript:isOpenScan(true);", shadow.getLastLoadedUrl());

        // The bridge registered as "scrollChange" exposes gotoNav, gotoMap and gotoScan, which
        // start FlightNavActivity, MainActivity and, for a result, ScanCodeActivity.
        Html5.JavascriptInterface bridge = (Html5.JavascriptInterface) shadow.getJavascriptInterface("scrollChange");
        bridge.gotoNav();
        assertEquals(FlightNavActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        bridge.gotoMap();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        bridge.gotoScan();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ScanCodeActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("scanResult", "MU\"51\\23"));
        later(1500);
        // The scan result is escaped as a JavaScript string, the quote becoming \" and the
        // backslash \\, and passed to goFlightDetail 1500 ms after the result arrives.
        assertEquals("javascript:goFlightDetail(\"MU\\\"51\\\\23\");", shadow.getLastLoadedUrl());
    }

    @Test
    public void telLinksDialOtherLinksLoad() {
        // tel: links start an ACTION_VIEW dial intent; other URLs are loaded in the same WebView
        // and start no activity; both calls return true.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "tel:057186661234"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals(Uri.parse("tel:057186661234"), dial.getData());

        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://app.portal.example/app/flight"));
        assertEquals("http://app.portal.example/app/flight", shadow.getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backGoesBackThenAsksThenExitsWithinTwoSeconds() throws Exception {
        shadow.pushEntryToHistory("http://app.portal.example/app");
        shadow.pushEntryToHistory("http://app.portal.example/app/flight");
        // With history present, Back calls goBack and the activity stays.
        back();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        web.clearHistory();
        back();
        // Without history the first Back only shows the exit toast; a Back more than two seconds
        // later shows it again, and the next one within two seconds finishes.
        assertEquals("再点击一次返回键退出", ShadowToast.getTextOfLatestToast());
        // The two-second window is measured in real time, so the test sleeps instead of advancing
        // the looper.
        Thread.sleep(2100);
        back();
        assertFalse(activity.isFinishing());
        back();
        assertTrue(activity.isFinishing());
    }

    private void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private void drag(X5WebViewEventHandler events, float from, float to) {
        // Press at y=from, report an over-scroll clamped at the top edge (clampedY true), then
        // move to y=to.
        events.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, from, 0), web);
        events.onOverScrolled(0, 0, false, true, web);
        events.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, to, 0), web);
    }

    @Test
    public void pullDownFollowsDragAndLongReleaseReloads() {
        X5WebViewEventHandler events = new X5WebViewEventHandler(activity.webView);
        CircleView circle = activity.mRefreshView;
        drag(events, 100, 250);
        assertEquals(View.VISIBLE, circle.getVisibility());
        // A 150px drag puts the circle top at 50 and a 300px drag puts it at 100, so the circle
        // follows at one third of the drag and its height never changes.
        assertEquals(50, circle.getTop());
        int height = circle.getHeight();
        events.onTouchEvent(MotionEvent.obtain(0, 15, MotionEvent.ACTION_MOVE, 100, 400, 0), web);
        assertEquals(100, circle.getTop());
        assertEquals(height, circle.getHeight());
        events.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 250, 0), web);
        // Releasing a short drag hides the circle without reloading.
        assertEquals(View.GONE, circle.getVisibility());

        // Loading with an extra header lets the later reload be told apart: it must reuse the URL
        // with no extra headers.
        web.loadUrl("http://app.portal.example/app/flight", java.util.Collections.singletonMap("X-Page", "1"));
        drag(events, 100, 800);
        // A 700px drag sets isCanRefresh; releasing keeps the circle visible and reloads the
        // current URL.
        assertTrue(circle.isCanRefresh());
        events.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 800, 0), web);
        assertEquals(View.VISIBLE, circle.getVisibility());
        assertEquals("http://app.portal.example/app/flight", shadow.getLastLoadedUrl());
        assertTrue(shadow.getLastAdditionalHttpHeaders() == null || shadow.getLastAdditionalHttpHeaders().isEmpty());
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        // Reaching progress 100 hides the circle and clears the refresh flag.
        assertEquals(View.GONE, circle.getVisibility());
        assertFalse(circle.isCanRefresh());

        // On the "my" page a drag does not show the circle.
        web.loadUrl("http://app.portal.example/app/my");
        drag(events, 100, 800);
        assertEquals(View.GONE, circle.getVisibility());

        // A WebViewCustomer with no page loaded still shows the circle on a drag.
        WebViewCustomer blank = new WebViewCustomer(activity);
        blank.setCircleView(circle);
        drag(new X5WebViewEventHandler(blank), 100, 250);
        assertEquals(View.VISIBLE, circle.getVisibility());
    }

    @Test
    public void fileChooserSendsPhotoPickedImageOrNull() {
        List<Uri> got = new ArrayList<>();
        ValueCallback<Uri> page = got::add;
        // Opening the chooser shows a SelectImageDialog whose first item is the camera option.
        shadow.getWebChromeClient().openFileChooser(page, "image/*", "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SelectImageDialog && dialog.isShowing());
        ViewGroup items = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("拍照", ((TextView) items.getChildAt(0)).getText().toString());

        items.getChildAt(0).performClick();
        // The photo request uses request code 100 and a FileProvider content URI as output, but
        // the page receives a file URI for the dialog's image path, not the content URI.
        org.robolectric.shadows.ShadowActivity.IntentForResult photo = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo.intent.getAction());
        assertEquals(100, photo.requestCode);
        assertTrue(photo.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString().startsWith("content://com.talrobex.fileprovider/"));
        shadowOf(activity).receiveResult(photo.intent, Activity.RESULT_OK, null);
        assertEquals(Uri.fromFile(new File(((SelectImageDialog) dialog).getImagePath())), got.get(0));

        shadow.getWebChromeClient().openFileChooser(page, "image/*", "");
        items.getChildAt(1).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri image = Uri.parse("content://media/external/images/media/7");
        // A picked image's data URI reaches the page unchanged.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(image, got.get(1));

        shadow.getWebChromeClient().openFileChooser(page, "image/*", "");
        // Dismissing without a choice still answers the callback, with null.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, got.size());
        assertNull(got.get(2));
    }

    private SelfUpgradeService bindRealService() {
        // Robolectric binds services only where told to, so the binder of a real
        // SelfUpgradeService is registered for its component name.
        SelfUpgradeService service = Robolectric.setupService(SelfUpgradeService.class);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, SelfUpgradeService.class), service.onBind(new Intent(app, SelfUpgradeService.class)));
        return service;
    }

    @Test
    public void confirmBeforeTheServiceConnectsKeepsTheForcedDialog() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Binding is declared impossible, so the service never connects; confirming must then keep
        // the forced dialog open.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(new ComponentName(app, SelfUpgradeService.class));
        serveUpgrade("1.4.0", 1);
        openHomeAndWaitForUpgrade();
        upgradeDialog().getView().findViewById(R.id.confirm_btn).performClick();
        assertTrue(upgradeDialog().isAdded());
    }

    @Test
    public void forcedUpgradeHasNoCancelIgnoresBackAndDownloadEndsInMismatch() throws Exception {
        bindRealService();
        serveUpgrade("1.4.0", 1);
        openHomeAndWaitForUpgrade();
        DialogFragment dialog = upgradeDialog();
        View root = dialog.getView();
        // A forced upgrade hides cancel and ignores Back; confirming keeps the dialog and starts
        // SelfUpgradeService.
        assertEquals(View.GONE, root.findViewById(R.id.cancel_btn).getVisibility());
        assertEquals("发现新版本，是否升级？", ((TextView) root.findViewById(R.id.alert_dialog_content)).getText().toString());
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isAdded());

        root.findViewById(R.id.confirm_btn).performClick();
        assertTrue(dialog.isAdded());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SelfUpgradeService.class.getName(), started.getComponent().getClassName());
        File apk = DownloadUtils.getDownloadFile(activity, DownloadUtils.genKeyForUrl("http://app.airport.example/app/download/talrobex-1.4.0.apk"));
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download notification on the "download" channel ends with the failure text; the
        // server saw the apk request and no file is left at the download path.
        waitUntil(() -> shadowOf(nm).getAllNotifications().size() > 0
                && "下载失败".equals(shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText()));
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("下载", shadowOf(shown).getContentTitle());
        assertEquals("download", nm.getNotificationChannel(shown.getChannelId()).getId());
        assertTrue(server.requests.contains("talrobex-1.4.0.apk "));
        assertFalse(apk.exists());
    }

    @Test
    public void newerUpgradeShowsCancelBackClosesAndCompleteFileInstalls() throws Exception {
        bindRealService();
        // With the original upgrade.json the dialog is optional: cancel is visible and Back
        // removes it.
        openHomeAndWaitForUpgrade();
        DialogFragment dialog = upgradeDialog();
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.cancel_btn).getVisibility());
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());

        // A second activity finds the complete apk already stored under the key for its URL;
        // confirming then starts an ACTION_VIEW intent with the apk MIME type.
        Html5 second = Robolectric.buildActivity(Html5.class).setup().get();
        File apk = DownloadUtils.getDownloadFile(second, DownloadUtils.genKeyForUrl("http://app.airport.example/app/download/talrobex-1.4.0.apk"));
        Files.copy(new File(data, "download/talrobex-1.4.0.apk").toPath(), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The helpers read these fields, so they must point at the second activity before home is
        // opened again.
        activity = second;
        web = (WebView) second.webView.getView();
        shadow = shadowOf(web);
        openHomeAndWaitForUpgrade();
        upgradeDialog().getView().findViewById(R.id.confirm_btn).performClick();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
