/*
 * A subclass gives the layout id and fills its own content. This base inflates the layout, reads
 * title and button texts from the builder and sets the cancel rules, falling back to a default
 * builder when none was set. initButton needs views with ids confirm_btn and cancel_btn, and a
 * non-empty title needs dialog_title, or a NullPointerException follows. After the builder's
 * listener hears a click, the dialog dismisses itself if still attached.
 */
package com.talrobex.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.talrobex.R;

/**
 * A dialog laid out by setContentView() and filled from a CustomDialogBuilder: title, message,
 * confirm and cancel buttons (a button without text is hidden) and whether it may be cancelled.
 * Keys go to onKey; the buttons go to onClick, which tells the builder's listener first.
 */
public abstract class BaseDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener, View.OnClickListener {
    protected View mRootView;
    protected CustomDialogBuilder mBuilder;
    protected View mTitleLayout;
    protected View mDialogLayout;

    public void setBuilder(CustomDialogBuilder builder) {
        mBuilder = builder;
    }

    protected abstract String getUmengTag();

    protected abstract int setContentView();

    protected abstract void fillData();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(setContentView(), container, false);
        initUI();
        return mRootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // DialogFragment creates the dialog before it calls onCreateView, so the default builder
        // set here is in place when initUI reads it.
        if (mBuilder == null) {
            mBuilder = CustomDialogBuilder.builder(getContext());
        }
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            // A transparent window background means only the inflated layout's own background is
            // seen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        // One flag covers both the back key and a touch outside the window.
        setCancelable(mBuilder.isCancelable());
        dialog.setCanceledOnTouchOutside(mBuilder.isCancelable());
        dialog.setOnKeyListener(this);
        return dialog;
    }

    protected void initUI() {
        mTitleLayout = mRootView.findViewById(R.id.title_layout);
        mDialogLayout = mRootView.findViewById(R.id.dialog_layout);
        if (!TextUtils.isEmpty(mBuilder.getDialogTitle())) {
            ((TextView) mRootView.findViewById(R.id.dialog_title)).setText(mBuilder.getDialogTitle());
        }
        initButton(R.id.confirm_btn, mBuilder.getDialogConfirm());
        initButton(R.id.cancel_btn, mBuilder.getDialogCancel());
    }

    private void initButton(int id, String text) {
        TextView button = (TextView) mRootView.findViewById(id);
        // An empty or null text hides the button, but it still gets its text and the click
        // listener.
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (mBuilder.getBtnClickListener() != null) {
            mBuilder.getBtnClickListener().onClickButton(view, ((TextView) view).getText().toString());
        }
        dismissDialog();
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Returning false leaves every key to the dialog's default handling, so back still cancels
        // when cancelable.
        return false;
    }

    protected void dismissDialog() {
        if (!isDeActived()) {
            dismiss();
        }
    }

    protected boolean isDeActived() {
        return !isAdded() || isDetached();
    }
}
