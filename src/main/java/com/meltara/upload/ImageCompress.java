package com.meltara.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Compresses an image into the builder's destDir: scaled to fit picWidth × picHeight (when size
 * compression is on), then JPEG quality lowered in steps of 10 from the builder's quality until
 * the file is within its size limit or quality reaches 10.
 */
public class ImageCompress {

	public static File compressImage(String path, CompressBuilder builder) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		float fit = 1;
		if (builder.isSizeCompress()) {
			fit = Math.min(1f, Math.min((float) builder.getPicWidth() / bounds.outWidth, (float) builder.getPicHeight() / bounds.outHeight));
			options.inSampleSize = 1;
			while (options.inSampleSize * 2 * fit <= 1) {
				options.inSampleSize *= 2;
			}
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		int width = Math.max(1, Math.round(bounds.outWidth * fit));
		int height = Math.max(1, Math.round(bounds.outHeight * fit));
		if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
			bitmap.recycle();
			bitmap = scaled;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = builder.getQuality();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (out.size() > builder.getFileSize() && quality > 10) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		bitmap.recycle();
		File dir = new File(builder.getDestDir());
		dir.mkdirs();
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		File dest = new File(dir, (dot > 0 ? name.substring(0, dot) : name) + "_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream file = new FileOutputStream(dest);
			try {
				out.writeTo(file);
			} finally {
				file.close();
			}
		} catch (IOException e) {
			return null;
		}
		return dest;
	}
}
