/*
 * Shows a loading overlay inside an Activity's own content view rather than in a separate window.
 * addHttpDialog inflates the overlay and adds it centered over the content. showDialog adds it on
 * first use, makes it visible and starts its animation. dismissDialog hides it and cancels the
 * animation. Presence is found by looking up R.id.dialog_view, and every method casts the Context
 * to Activity.
 */
package com.talrobex.http;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrobex.R;

public class HttpDialog {
    public static void addHttpDialog(Context context){
        // Because of this lookup, repeated calls add no second overlay to the same Activity.
        if (((Activity) context).findViewById(R.id.dialog_view) == null) {
            // Inflated with no parent; the overlay's final layout comes from the centered
            // FrameLayout params given to addContentView.
            LinearLayout dialogView = (LinearLayout) LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.http_dialog, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialogView.setLayoutParams(layoutParams);

            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            param.gravity = Gravity.CENTER;

            Animation loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
            ((Activity) context).addContentView(dialogView, param);

            // The image is found through the Activity after adding, so R.id.http_image has to be
            // inside the http_dialog layout.
            ImageView loadingImage = (ImageView) ((Activity) context).findViewById(R.id.http_image);
            // setAnimation only attaches the animation, and showDialog and dismissDialog later
            // start or cancel it through getAnimation.
            loadingImage.setAnimation(loadingAnimation);
        }

    }


    public static void showDialog(Context context){
        // Creates the overlay on demand, so callers need not call addHttpDialog first.
        if (((Activity) context).findViewById(R.id.dialog_view) == null){
            addHttpDialog(context);
        }

        ((Activity) context).findViewById(R.id.dialog_view).setVisibility(View.VISIBLE);
        ImageView loadingImage = (ImageView) ((Activity) context).findViewById(R.id.http_image);
        if (loadingImage.getAnimation() != null){
            loadingImage.getAnimation().start();
        }
    }

    public static void dismissDialog(Context context){
        // Does nothing if no overlay was ever added to this Activity.
        if (((Activity) context).findViewById(R.id.dialog_view) != null){
            ((Activity) context).findViewById(R.id.dialog_view).setVisibility(View.GONE);
            ImageView loadingImage = (ImageView) ((Activity) context).findViewById(R.id.http_image);
            if (loadingImage.getAnimation() != null){
                loadingImage.getAnimation().cancel();
            }
        }
    }

}
