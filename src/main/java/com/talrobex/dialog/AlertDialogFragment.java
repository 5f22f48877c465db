/*
 * Shows a plain message dialog on top of the base dialog fragment. initUI fills the message from
 * the shared builder, falling back to text set in the layout, then sets title visibility and a
 * fixed height. onKey leaves every key to the dialog's default handling.
 */
package com.talrobex.dialog;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrobex.R;

public class AlertDialogFragment extends BaseDialogFragment {

    private static final String TAG = AlertDialogFragment.class.getSimpleName();
    private TextView mMsgTv;

    @Override
    protected String getUmengTag() {
        return TAG;
    }

    @Override
    protected int setContentView() {
        return R.layout.alert_dialog_layout;
    }

    @Override
    protected void fillData() {

    }

    @Override
    protected void initUI() {
        super.initUI();
        mMsgTv = (TextView) mRootView.findViewById(R.id.alert_dialog_content);
        String msg = mBuilder.getDialogMsg();
        // Two-step fallback: an empty builder message keeps any text the layout already holds, and
        // only an empty view gets R.string.common_msg.
        if (TextUtils.isEmpty(msg)) {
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

        // The cast requires mDialogLayout to sit in a RelativeLayout, and the height is the dp135
        // dimension in pixels, whatever the message length.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDialogLayout.getLayoutParams();
        params.height = getResources().getDimensionPixelSize(R.dimen.dp135); // 设置dialog高度
        mDialogLayout.setLayoutParams(params);
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        return false;
    }

}
