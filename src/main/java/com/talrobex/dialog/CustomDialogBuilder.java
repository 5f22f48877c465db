/*
 * Collects dialog settings through chained setters that each return the same builder, and the
 * dialog fragments read them back with the getters. The settings are title, message, button
 * labels, click listener and the cancelable and title-visibility flags. The int overloads resolve
 * string resources at once through the stored Context, and a later call to a setter overwrites the
 * earlier value.
 */
package com.talrobex.dialog;

import android.content.Context;

import com.talrobex.callback.OnBtnClickListener;

public class CustomDialogBuilder {

    private String mDialogTitle;
    private String mDialogMsg;
    private String mDialogConfirm;
    private String mDialogCancel;
    private int mDrawableRes;

    /**
     * Used only to turn string resource ids into strings in the int setters.
     */
    private Context mContext;
    private OnBtnClickListener mBtnClickListener;

    /**
     * Defaults: a dialog is not cancelable and shows its title unless a setter changes this.
     */
    private boolean isCancelable = false;
    private boolean isShowTitle = true;


    public CustomDialogBuilder(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Static entry point for chaining, equivalent to the constructor.
     */
    public static CustomDialogBuilder builder(Context context) {
        return new CustomDialogBuilder(context);
    }

    /**
     * The string is resolved immediately, so an unknown id makes getString throw instead of
     * storing a value.
     */
    public CustomDialogBuilder setDialogTitle(int titleRes) {
        return setDialogTitle(mContext.getString(titleRes));
    }

    public CustomDialogBuilder setDialogTitle(String dialogTitle) {
        this.mDialogTitle = dialogTitle;
        return this;
    }

    public CustomDialogBuilder setDialogMsg(int msgRes) {
        return setDialogMsg(mContext.getString(msgRes));
    }

    public CustomDialogBuilder setDialogMsg(String dialogMsg) {
        this.mDialogMsg = dialogMsg;
        return this;
    }

    public CustomDialogBuilder setDialogConfirm(int dialogConfirmRes) {
        return setDialogConfirm(mContext.getString(dialogConfirmRes));
    }

    public CustomDialogBuilder setDialogConfirm(String dialogConfirm) {
        this.mDialogConfirm = dialogConfirm;
        return this;
    }

    public CustomDialogBuilder setDialogCancel(int dialogCancelRes) {
        return setDialogCancel(mContext.getString(dialogCancelRes));
    }

    public CustomDialogBuilder setDialogCancel(String dialogCancel) {
        this.mDialogCancel = dialogCancel;
        return this;
    }

    /**
     * The listener is only stored here; the dialog that reads it decides when it is called.
     */
    public CustomDialogBuilder setOnBtnClickListener(OnBtnClickListener btnClickListener) {
        this.mBtnClickListener = btnClickListener;
        return this;
    }

    public CustomDialogBuilder setCancelable(boolean cancelable) {
        this.isCancelable = cancelable;
        return this;
    }

    public CustomDialogBuilder setShowTitle(boolean showTitle) {
        this.isShowTitle = showTitle;
        return this;
    }

    public String getDialogTitle() {
        return mDialogTitle;
    }

    public String getDialogMsg() {
        return mDialogMsg;
    }

    public String getDialogConfirm() {
        return mDialogConfirm;
    }

    public String getDialogCancel() {
        return mDialogCancel;
    }

    public OnBtnClickListener getBtnClickListener() {
        return mBtnClickListener;
    }

    public boolean isCancelable() {
        return isCancelable;
    }

    public boolean isShowTitle() {
        return isShowTitle;
    }

    public int getDrawableRes() {
        return mDrawableRes;
    }
}
