/*
 * Hosts the app's web portal in a customised WebView and links it to native screens. init sets up
 * the window and web settings and registers a JavaScript bridge named scrollChange. initView's
 * clients intercept URLs, track load progress and, once a page whose URL ends in "home" finishes,
 * inject click handlers that call the bridge. Once per activity that page load also triggers a
 * one-time upgrade check. The bridge opens the navigation, map or scan screens, and a scan result
 * comes back through onActivityResult into a page function. File inputs are served by
 * SelectImageDialog, and mUploadMessage holds the page's pending callback until it is answered.
 */
package com.talrobex;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talrobex.bean.UpgradeInfo;
import com.talrobex.dialog.CustomDialogBuilder;
import com.talrobex.dialog.UpgradeDialogFragment;
import com.talrobex.http.BaseHttpResult;
import com.talrobex.http.HttpSubscriber;
import com.talrobex.http.HttpUtil;
import com.talrobex.utils.MakeDecisionUtils;
import com.orhanobut.logger.Logger;
import com.meltara.clientcommon.CommonUtils;
import com.meltara.clientcommon.WeakReferenceHandler;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;

/**
 * HTML5主界面
 */
public class Html5 extends FragmentActivity implements WeakReferenceHandler.IHandlerCallback {
    private static final String TAG = Html5.class.getSimpleName();
    /**
     * Suffix of the loaded URL that marks the home page, the only page that gets the injected
     * click handlers and the upgrade and scan calls.
     */
    private static final String HOME_PAGE = "home";
    /**
     * URL prefix for phone links, which are handed to the system instead of loaded in the WebView.
     */
    private static final String TEL = "tel:";

    private static final String UPGRADE_DIALOG_TAG = "upgrade_dialog";


    /**
     * Progress value at which a load counts as complete in onProgressChanged.
     */
    private static final int MAX_PROGRESS = 100;

    /**
     * Request code for ScanCodeActivity, matched in onActivityResult to route the scan text back
     * to the page.
     */
    private static final int GO_SCAN = 3;

    protected WebViewCustomer webView;
    @InjectView(R.id.welcome)
    ImageView welcome;
    @InjectView(R.id.html5_contain)
    RelativeLayout html5Contain;

    /**
     * File chooser callback still waiting for an answer. It is cleared after each answer so the
     * same callback is never answered twice.
     */
    private ValueCallback<Uri> mUploadMessage;

    private SelectImageDialog mImageDialog;
    private Context mContext;

    /**
     * Set before the first upgrade request so later home page loads do not request again, even if
     * that first request failed.
     */
    private boolean isShowUpgrade = false;
    private UpgradeInfo mUpgradeResponse;

    @InjectView(R.id.circle)
    CircleView mRefreshView;

    private WeakReferenceHandler mHandler = new WeakReferenceHandler(this);

    private ProgressBar progressBar;
    private MakeDecisionUtils mKeyDownDecision;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        setContentView(R.layout.activity_html5);
        ButterKnife.inject(this);

        init();
        initView();
    }

    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * 页面初始化
     */
    protected void init() {
        mKeyDownDecision = new MakeDecisionUtils();

        // Translucent pixel format and a hidden keyboard that does not resize the window, so the
        // layout stays fixed when an input gets focus.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        progressBar = (ProgressBar) findViewById(R.id.progress);

        webView = (WebViewCustomer) findViewById(R.id.webview);

        webView.loadUrl("http://app.portal.example/app");

        // Every load skips the cache; DOM storage and JavaScript are on for the portal's scripts;
        // the page is fit to the screen width and zoomable by gesture with the on-screen zoom
        // buttons hidden.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        // The bridge name must match window.scrollChange in the script injected in onPageFinished.
        webView.addJavascriptInterface(new JavascriptInterface(), "scrollChange");

        webView.setCircleView(mRefreshView);
        webView.setWebViewCanRefresh(new WebViewCustomer.IWebViewCanRefresh() {
            @Override
            public void refresh(boolean isCanFresh) {

            }

            @Override
            public void reload(int distance) {

            }
        });

        mImageDialog = new SelectImageDialog(this);
        // Closing the dialog without a result answers the page with null, so the file input is not
        // left waiting.
        mImageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // onActivityResult clears mUploadMessage before it dismisses the dialog, so a
                // value already sent is not followed by a second null here.
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }
                mUploadMessage = null;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // JavaScript is switched off in onStop and back on here, so page scripts run only while
        // the screen is in use.
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops delayed runnables still queued by isOpenScan or a scan result so they do not call
        // into the WebView after it is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        if (webView != null) {
            webView.destroy();
        }
    }

    /**
     * 控件初始化
     */
    protected void initView() {
        webView.setWebViewClient(new WebViewClient() {
            // Returning true means this client handles every URL: tel: links open the system
            // dialer through ACTION_VIEW, and any other URL is loaded into the same WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //如果打开的URL以tel:开头，则直接跳转手机拨号
                if (url.startsWith(TEL)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else {
                    view.loadUrl(url);
                }

                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Stops the refresh animation when any page finishes.
                mRefreshView.cancelAnim();

                // Only on the home page: the script attaches onclick handlers to the first
                // x-flight element, the first x-map element and the first two go-scan-js elements,
                // each calling the matching bridge method.
                if (view.getUrl().endsWith(HOME_PAGE)) {
                    String js = "var nav = document.getElementsByClassName(\"x-flight\")[0];";
                    js += "nav.onclick = function(){window.scrollChange.gotoNav();};";
                    js += "var map = document.getElementsByClassName(\"x-map\")[0];";
                    js += "map.onclick = function(){window.scrollChange.gotoMap();};";
                    js += "var scan = document.getElementsByClassName(\"go-scan-js\")[0];";
                    js += "scan.onclick = function(){window.scrollChange.gotoScan();};";
                    js += "var scan2 = document.getElementsByClassName(\"go-scan-js\")[1];";
                    js += "scan2.onclick = function(){window.scrollChange.gotoScan();};";


                    view.loadUrl("javascript:" + js);

                    // These calls follow the injection. getUpgradeInfo runs its request at most
                    // once per activity, while isOpenScan calls the page again on every home page
                    // load.
                    getUpgradeInfo();
                    isOpenScan();
                }

                // The welcome image is hidden and removed from the container 1.5 seconds after a
                // page finishes, which keeps the splash up briefly over the first render.
                if (welcome != null) {
                    welcome.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            welcome.setVisibility(View.GONE);
                            html5Contain.removeView(welcome);
                        }
                    }, 1500);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            // The three-argument variant delegates to the two-argument one and ignores the capture
            // hint.
            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                this.openFileChooser(valueCallback, acceptType);
            }

            // Shows the image picker if it is not already open. Only the first callback is kept
            // while one is pending, so a repeated request does not replace it.
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                if (!mImageDialog.isShowing()) {
                    mImageDialog.show();
                }

                if (mUploadMessage == null) {
                    mUploadMessage = valueCallback;
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is set GONE and the refresh animation stops. Below 100 only an
                // INVISIBLE bar is made visible again, and the progress value is always updated.
                if (newProgress == MAX_PROGRESS) {
                    progressBar.setVisibility(View.GONE);
                    mRefreshView.cancelAnim();
                } else {
                    if (View.INVISIBLE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // For the picker request, dealPic turns the result into a URI, or null on cancel, and
        // passes it to the pending callback. With no callback pending, the method returns early
        // and skips the scan handling below.
        if (requestCode == SelectImageDialog.REQUEST_CODE) {
            if (mUploadMessage == null) {
                return;
            }
            mUploadMessage.onReceiveValue(dealPic(resultCode, intent));
            // Cleared before dismiss() so the dismiss listener does not send a second null.
            mUploadMessage = null;

            mImageDialog.dismiss();
        }

        if (intent != null) {
            switch (requestCode) {
                case GO_SCAN:
                    // Backslashes are escaped first so the backslashes added for quotes and line
                    // breaks are not doubled. For example, a"b becomes a\"b inside the JS string
                    // literal.
                    final String result = intent.getStringExtra("scanResult");
                    // 扫码内容作为JS字符串参数，需转义
                    final String escapedResult = result == null ? null : result.replace("\\", "\\\\")
                            .replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");

                    // Runs 1.5 seconds later, on the activity handler that onDestroy clears.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:goFlightDetail(\"" + escapedResult + "\");");
                        }
                    }, 1500);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Any result other than RESULT_OK yields null. Otherwise it uses the URI returned in the
     * intent, or, when there is none, a file URI built from the path the image dialog holds.
     */
    public Uri dealPic(int resultCode, Intent data) {
        Uri result = null;
        if (resultCode != RESULT_OK) {
            return result;
        }

        if (data != null && data.getData() != null) {
            result = data.getData();
        } else {
            result = Uri.fromFile(new File(mImageDialog.getImagePath()));
        }

        return result;
    }

    /**
     * Methods exposed to page script through the scrollChange bridge. Each one posts its work to
     * the UI thread, because bridge calls arrive off the main thread and activities must be
     * started from it.
     */
    public class JavascriptInterface {

        @android.webkit.JavascriptInterface
        public void gotoNav() {
            Html5.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(Html5.this, FlightNavActivity.class));
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void gotoMap() {
            Html5.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(Html5.this, MainActivity.class));
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void gotoScan() {
            Html5.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Started for a result so the scanned text returns to onActivityResult under
                    // GO_SCAN.
                    startActivityForResult(new Intent(Html5.this, ScanCodeActivity.class), GO_SCAN);
                }
            });
        }
    }

    /**
     * Calls the page's isOpenScan(true) 1.5 seconds later, after the home page's own scripts have
     * had time to run.
     */
    public void isOpenScan() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:isOpenScan(true);");
            }
        }, 1500);
    }

    /**
     * 获取新版本信息
     */
    private void getUpgradeInfo() {
        if (!isShowUpgrade) {
            isShowUpgrade = true;
            HttpUtil netUtil = HttpUtil.getInstance();
            // Sends the upgrade request with flag 1. On success the server data is stored and the
            // installed version code is set on it, and showUpgradeDialog then decides whether to
            // prompt. Errors are only logged.
            netUtil.sendHttp(netUtil.getHttpService().getUpgradeInfo(1),
                    new HttpSubscriber<BaseHttpResult<UpgradeInfo>>(1) {
                        @Override
                        public void onSuccess(BaseHttpResult<UpgradeInfo> result, int flag) {
                            mUpgradeResponse = result.getReturnValue();
                            int appVersionCode = CommonUtils.getAppVersionCode(mContext);
                            // The installed version is attached before showUpgradeDialog, whose
                            // hasNewVersion check works on this object.
                            mUpgradeResponse.setCurVersion(appVersionCode);

                            // 即将升级
                            showUpgradeDialog();
                        }

                        @Override
                        public void onError(String s, int flag) {
                            Logger.e(s);
                        }

                        @Override
                        public void complete() {
                        }
                    });
        }
    }

    /**
     * 显示升级Dialog
     */
    private void showUpgradeDialog() {
        // Shows nothing unless a response exists and reports a newer version.
        if (mUpgradeResponse != null && mUpgradeResponse.hasNewVersion()) {

            final UpgradeDialogFragment dialogFragment = (UpgradeDialogFragment)
                    UpgradeDialogFragment.instantiate(this, UpgradeDialogFragment.class.getName());

            if (dialogFragment != null) {
                CustomDialogBuilder builder = CustomDialogBuilder.builder(mContext)
                        .setDialogMsg(R.string.common_is_upgrade_new_version);

                // A forced update makes the dialog non-cancelable and gives it no cancel button;
                // otherwise a decline button is added.
                if (mUpgradeResponse.isForceUpdate()) {
                    // 强制更新
                    builder.setCancelable(false);
                } else {
                    builder.setDialogCancel(R.string.common_no_upgrade);
                }

                builder.setDialogConfirm(R.string.common_upgrade);

                dialogFragment.setBuilder(builder);
                dialogFragment.setNewVersionInfo(mUpgradeResponse);

                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(dialogFragment, UPGRADE_DIALOG_TAG);

                // The dialog is added under a fixed tag. commitAllowingStateLoss lets the commit
                // go through even if the network reply arrives after the activity state was saved.
                transaction.commitAllowingStateLoss();

                transaction.show(dialogFragment);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView history. At the start of the history, a false
        // tick() result shows a hint toast and consumes the key; otherwise the default handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(webView.canGoBack()){
                webView.goBack();
                return true;
            }

            if (!mKeyDownDecision.tick(this)) {
                Toast.makeText(this, "再点击一次返回键退出", Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
