/*
 * Static helpers for Android screens and device tasks. They show toasts, attach a drawable sized
 * in dp to one side of a TextView, check a TextView for blank text, build a full-width dialog,
 * read the free memory in MB and switch Bluetooth on. The methods share no state, and each works
 * only from its arguments, the HZApplication.myApp application object or system services.
 */
package com.talrobex.utils;

import android.app.ActivityManager;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.talrobex.HZApplication;
import com.talrobex.R;

public class CommonUtils {
	public static void showToast(String msg, int time) {

		// The toast uses the application context held in HZApplication.myApp, so callers need no
		// Activity, but that field must already be set; time is passed as the Toast duration.
		Toast.makeText(HZApplication.myApp.getApplicationContext(), msg, time).show();

	}

	public static void viewDrawableRight(Context mContext, TextView view, int resId, int x,
                                         int y) {
		Drawable drawable = mContext.getResources().getDrawable(resId);
		// The width x and height y are in dp and are converted to pixels here, because
		// setCompoundDrawables draws at the bounds it is given.
		drawable.setBounds(0, 0, DensityUtils.dp2px(mContext, x), DensityUtils.dp2px(mContext, y));// 这个是必须设置的，否则无法显示图片
		// setCompoundDrawables sets all four slots, so any drawable already on the other sides is
		// cleared to null.
		view.setCompoundDrawables(null, null, drawable, null);
	}

	public static void viewDrawableLeft(Context mContext, TextView view, int resId, int x,
                                        int y) {
		Drawable drawable = mContext.getResources().getDrawable(resId);
		drawable.setBounds(0, 0, DensityUtils.dp2px(mContext, x), DensityUtils.dp2px(mContext, y));// 这个是必须设置的，否则无法显示图片
		view.setCompoundDrawables(drawable, null, null, null);
	}

	public static boolean isTvEmpty(Context context, TextView mTvResult, String msg) {
		// The text is trimmed first, so text of only spaces also counts as empty, shows msg and
		// returns true.
		if (mTvResult.getText().toString().trim().equals("")) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

			return true;
		}
		return false;
	}

	public static void viewDrawableBottom(Context mContext, TextView view, int resId, int x,
                                          int y) {
		Drawable drawable = mContext.getResources().getDrawable(resId);
		drawable.setBounds(0, 0, DensityUtils.dp2px(mContext, x), DensityUtils.dp2px(mContext, y));// 这个是必须设置的，否则无法显示图片
		view.setCompoundDrawables(null, null, null, drawable);
	}

	public static Dialog getDialog(Context context, View dialogView) {
		// The dialog's look comes from R.style.CenterDialogStyle, and dialogView becomes its whole
		// content.
		Dialog mDialog = new Dialog(context, R.style.CenterDialogStyle);
		mDialog.getWindow().setContentView(dialogView);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();

		// Only the width is changed, to the full display width in pixels; the height stays as the
		// window gives it.
		p.width = wm.getDefaultDisplay().getWidth();
		// The changed LayoutParams take effect only once they are written back to the window.
		mDialog.getWindow().setAttributes(p);

		return mDialog;
	}

	// 获取手机剩余内存
	public static long getAvailMemory(Context context) {// 获取android当前可用内存大小，单位MB
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		Log.e("可用内存---->>>", mi.availMem / (1024 * 1024) + "");
		// availMem is in bytes and integer division truncates it to whole MB, for example
		// 1,610,612,736 bytes gives 1536.
		return mi.availMem / (1024 * 1024);
	}

	public static void openBlueTooth() {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// getDefaultAdapter returns null on a device without Bluetooth, and the method then does
		// nothing.
		if (bluetoothAdapter != null) {
			if (!bluetoothAdapter.isEnabled()) {
				// enable() only starts switching the adapter on, and its boolean result is
				// ignored.
				bluetoothAdapter.enable();
			}
		}

	}

}
