/*
 * Compresses an image file by handing its path and a CompressBuilder to ImageCompress; setBuilder
 * is chainable and is called before compressToFile.
 */
package com.meltara.upload;

import android.content.Context;

import java.io.File;

/**
 * 图片压缩执行类
 */
public class Compress {

	private Context mContext;
	private CompressBuilder mBuilder;

	public Compress(Context context) {
		mContext = context;
	}

	public Compress setBuilder(CompressBuilder builder) {
		mBuilder = builder;
		return this;
	}

	public File compressToFile(File src) {
		return compressToFile(src.getAbsolutePath());
	}

	public File compressToFile(String path) {
		// Without setBuilder, each call uses a new default CompressBuilder.
		return ImageCompress.compressImage(path, mBuilder == null ? new CompressBuilder(mContext) : mBuilder);
	}

}
