/*
 * Shows an upgrade prompt and drives the app's self-upgrade download. Once the view exists it
 * binds SelfUpgradeService. On connection it registers itself as the service's OnUpgradeListener
 * and also starts the service, so the service keeps running after this dialog unbinds. Confirm
 * either installs an already complete APK or asks the service to download it, and the listener
 * callbacks mirror download progress in a CustomUpgradeNotification. Forced updates keep the
 * dialog open on back and confirm.
 */
package com.talrobex.dialog;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrobex.HZApplication;
import com.talrobex.R;
import com.talrobex.bean.UpgradeInfo;
import com.talrobex.callback.OnUpgradeListener;
import com.talrobex.service.SelfUpgradeService;
import com.talrobex.utils.CustomUpgradeNotification;
import com.meltara.clientcommon.CommonUtils;
import com.meltara.download.DownloadUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class UpgradeDialogFragment extends BaseDialogFragment implements ServiceConnection, OnUpgradeListener {

    private static final String TAG = UpgradeDialogFragment.class.getSimpleName();

    private CustomUpgradeNotification mCustomUpgradeNotification;

    /**
     * Set in onAttach; binding, starting, unbinding and notifications all go through get().
     */
    private WeakReference<Context> mContext;

    /**
     * Set through setNewVersionInfo; null is treated as a non-forced update, and
     * startUpgradeService then does nothing.
     */
    private UpgradeInfo mUpgradeResponse;

    private TextView mMsgTv;

    /**
     * Set on connection and cleared only in onServiceDisconnected; it decides whether to unbind
     * and whether a download can start.
     */
    private SelfUpgradeService mDownloadService;

    @Override
    protected String getUmengTag() {
        return TAG;
    }

    public void setNewVersionInfo(UpgradeInfo info) {
        this.mUpgradeResponse = info;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = new WeakReference<>(context);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // BIND_AUTO_CREATE creates the service if it is not already running.
        Intent intent = new Intent(mContext.get(), SelfUpgradeService.class);
        mContext.get().bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected int setContentView() {
        return R.layout.upgrade_dialog_layout;
    }

    @Override
    protected void fillData() {
    }

    @Override
    protected void initUI() {
        super.initUI();
        mMsgTv = (TextView) mRootView.findViewById(R.id.alert_dialog_content);
        String msg = mBuilder.getDialogMsg();
        // Same two-step fallback as a plain alert, with the message test done by
        // CommonUtils.isStringInvalid.
        if (CommonUtils.isStringInvalid(msg)) {
            if (TextUtils.isEmpty(mMsgTv.getText())) {
                mMsgTv.setText(R.string.common_msg);
            }
        } else {
            mMsgTv.setText(msg);
        }

        initTitleDialogHeight();
    }

    private void initTitleDialogHeight() {
        mTitleLayout.setVisibility(mBuilder.isShowTitle() ? View.VISIBLE : View.GONE);//设置标题是否可见

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDialogLayout.getLayoutParams();
        params.height = getResources().getDimensionPixelSize(R.dimen.dp135); // 设置dialog高度
        mDialogLayout.setLayoutParams(params);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        mDownloadService = ((SelfUpgradeService.DownloadBinder) service).getService();
        // After registering, the onUpgrade methods below receive the service's download events.
        mDownloadService.registerCallback(this);//注册监听
        Intent intent = new Intent(mContext.get(), SelfUpgradeService.class);
        // Starting as well as binding keeps the service alive after dismissDialog unbinds, so a
        // download can outlive the dialog.
        mContext.get().startService(intent);

        fillData();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mDownloadService = null;
    }

    @Override
    protected void dismissDialog() {
        // Returns early once the fragment is not added or is detached (see isDeActived).
        if (isDeActived()) {
            return;
        }
        // Unbinds only after a connection has been received.
        if (mDownloadService != null) {
            mContext.get().unbindService(this);
        }
        dismiss();
    }

    @Override
    protected boolean isDeActived() {
        return !isAdded() || isDetached();
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        boolean isConsumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed, and it dismisses unless the info reports a new version that
            // is also forced. For example, hasNewVersion true with isForceUpdate true keeps the
            // dialog open. Null info or any other combination dismisses it.
            if (mUpgradeResponse == null || !mUpgradeResponse.hasNewVersion() || !mUpgradeResponse.isForceUpdate()) {
                dismissDialog();
            }
            isConsumed = true;
        }
        return isConsumed;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
                dismissDialog();
                break;
            case R.id.confirm_btn:
                // A non-forced update is dismissed first, and the upgrade starts either way.
                // dismissDialog does not clear mDownloadService, so startUpgradeService can still
                // reach the service after unbinding.
                if (mUpgradeResponse == null || !mUpgradeResponse.isForceUpdate()) {
                    dismissDialog();
                }
                startUpgradeService();
                break;
        }
    }


    @Override
    public void onUpgradePreStart() {
        Log.i(TAG, "@@@@onUpgradePreStart");
    }

    @Override
    public void onUpgradeStart() {
        Log.i(TAG, "@@@@onUpgradeStart");
        // Created lazily on the first start event and then reused, so progress, success and fail
        // events before a start change no notification.
        if (mCustomUpgradeNotification == null) {
            mCustomUpgradeNotification = new CustomUpgradeNotification(mContext.get());
        }
        mCustomUpgradeNotification.downloadStart();
    }

    @Override
    public void onUpgradeProgress(long fileDownloaded, long fileSize) {
        if (mCustomUpgradeNotification != null) {
            // Float division gives the fraction: 2,500,000 of 10,000,000 bytes is 0.25, passed on
            // as 25. A fileSize of 0 does not throw; it gives NaN or Infinity, which the int cast
            // turns into 0 or Integer.MAX_VALUE.
            float progress = (float) fileDownloaded / fileSize;
            Log.i(TAG, "@@@@onUpgradeProgress: " + progress);
            mCustomUpgradeNotification.downloadProgress((int) (progress * 100));
        }
    }

    @Override
    public void onUpgradePause() {
        Log.i(TAG, "@@@@onUpgradePause");
    }

    @Override
    public void onUpgradeSuccess(File file) {
        Log.i(TAG, "@@@@onUpgradeSuccess");
        if (mCustomUpgradeNotification != null) {
            // On success the progress notification is removed through downloadCancel; nothing here
            // starts installation.
            mCustomUpgradeNotification.downloadCancel();
        }
    }

    @Override
    public void onUpgradeFail() {
        Log.i(TAG, "@@@@onUpgradeFail");
        if (mCustomUpgradeNotification != null) {
            mCustomUpgradeNotification.downloadFail();
        }
    }

    @Override
    public void onUpgradeStop() {
        Log.i(TAG, "@@@@onUpgradeStop");
    }

    /**
     * A complete local file is installed directly. A partial or missing file is downloaded again
     * through the service, once it is connected.
     */
    private void startUpgradeService() {
        if (mUpgradeResponse == null) {
            return;
        }
        File file = mUpgradeResponse.getDownloadFile(mContext.get());

        // The local file is used only if it exists and DownloadUtils.isCompleteFile accepts its
        // path. Otherwise, with no service connected yet, the click starts nothing.
        if (file != null && file.exists() && DownloadUtils.isCompleteFile(file.getAbsolutePath())) {
            CommonUtils.installApk(mContext.get(), file);
        } else if (mDownloadService != null) {
            Toast.makeText(HZApplication.myApp, getString(R.string.common_is_upgrading),Toast.LENGTH_SHORT).show();
            mDownloadService.startDownload(mUpgradeResponse);
        }
    }



}
