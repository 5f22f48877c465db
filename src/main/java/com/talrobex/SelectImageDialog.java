/*
 * Offers two rows built in code. A click on the photo row creates a cache file and asks a camera
 * app to write into it through a FileProvider URI, and any other row asks for an image of any
 * type. Either way the result goes to the owning activity's onActivityResult under REQUEST_CODE,
 * where getImagePath() gives the photo's file.
 */
package com.talrobex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

/**
 * The web page's file chooser: take a photo into a file, or pick an image. Both start their
 * activity for REQUEST_CODE; the photo's file is getImagePath().
 */
public class SelectImageDialog extends Dialog implements View.OnClickListener {
    public static final int REQUEST_CODE = 100;

    private final Activity mActivity;
    private final TextView mTakePhoto;
    private String mImagePath;

    public SelectImageDialog(Activity activity) {
        super(activity, R.style.CenterDialogStyle);
        mActivity = activity;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(activity.getResources().getColor(R.color.white));
        // Kept so onClick can tell the photo row from the other row, which is not stored.
        mTakePhoto = item(root, R.string.take_photo);
        item(root, R.string.pick_image);
        setContentView(root);
    }

    private TextView item(LinearLayout root, int text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(16);
        view.setTextColor(getContext().getResources().getColor(R.color.text_dark));
        view.setPadding(48, 36, 48, 36);
        view.setOnClickListener(this);
        root.addView(view);
        return view;
    }

    public String getImagePath() {
        return mImagePath;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        if (view == mTakePhoto) {
            // Files go under cache/photo and are named by the current milliseconds, so each photo
            // gets a new name. The provider behind fileAuthority must cover this folder, or
            // getUriForFile throws.
            File dir = new File(getContext().getCacheDir(), "photo");
            dir.mkdirs();
            File photo = new File(dir, System.currentTimeMillis() + ".jpg");
            // Stored before the camera starts, because the camera's result carries no path.
            // Picking an image leaves it unchanged.
            mImagePath = photo.getAbsolutePath();
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getContext(), fileAuthority(getContext()), photo));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        }
        mActivity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static String fileAuthority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }
}
