/*
 * Holds image compression settings behind chainable setters: target width and height, maximum file
 * size in bytes, quality, whether to resize, whether the input is an image, and the upload and
 * output directories. Compress passes it on to ImageCompress, and FileUploadTask reads the image
 * flag and upload directory from it. Only the output directory depends on the Context, and it is
 * fixed at construction.
 */
package com.meltara.upload;

import android.content.Context;

import com.meltara.clientcommon.FileUtils;

import java.io.File;

/**
 * 图片压缩建造类
 */
public class CompressBuilder {
	
	public final static String COMPRESS_CACHE_PATH = "compress";
	private int picWidth = 480; // 压缩后的宽度
	private int picHeight = 800; // 压缩后的高度
	/**
	 * 1 * 1024 * 1024 is 1048576 bytes.
	 */
	private int fileSize = 1 * 1024  * 1024; // 压缩后的文件大小
	private int quality = 100; // 压缩质量
	/**
	 * Null by default; FileUploadTask puts it directly in front of the object key, so it must
	 * carry its own trailing separator.
	 */
	private String uploadDir;
	private boolean isSizeCompress = true; // 是否尺寸压缩
	/**
	 * Public, so it can change without setIsPic; false makes FileUploadTask upload the original
	 * file uncompressed.
	 */
	public boolean isPic = true; // 是否图片
	private String destDir;

	public CompressBuilder(Context context) {
		destDir = FileUtils.getRootPath(context) + File.separator + COMPRESS_CACHE_PATH;
	}

	public static CompressBuilder builder(Context context) {
		return new CompressBuilder(context);
	}

	public int getPicWidth() {
		return picWidth;
	}

	public CompressBuilder setPicWidth(int picWidth) {
		this.picWidth = picWidth;
		return this;
	}

	public int getPicHeight() {
		return picHeight;
	}

	public CompressBuilder setPicHeight(int picHeight) {
		this.picHeight = picHeight;
		return this;
	}

	public int getFileSize() {
		return fileSize;
	}

	public CompressBuilder setMaxFileSize(int fileSize) {
		this.fileSize = fileSize;
		return this;
	}

	public int getQuality() {
		return quality;
	}

	public CompressBuilder setQuality(int quality) {
		this.quality = quality;
		return this;
	}

	public String getUploadDir() {
		return uploadDir;
	}

	public CompressBuilder setUploadDir(String uploadDir) {
		this.uploadDir = uploadDir;
		return this;
	}

	public String getDestDir() {
		return destDir;
	}

	public CompressBuilder setDestDir(String destDir) {
		this.destDir = destDir;
		return this;
	}

	public boolean isPic() {
		return isPic;
	}

	public CompressBuilder setIsPic(boolean isPic) {
		this.isPic = isPic;
		return this;
	}

	public boolean isSizeCompress() {
		return isSizeCompress;
	}

	public CompressBuilder setSizeCompress(boolean isSizeCompress) {
		this.isSizeCompress = isSizeCompress;
		return this;
	}

	@Override
	public String toString() {
		// Joins the fields with commas: width, height, size, quality, upload dir, resize flag,
		// dest dir; isPic is left out.
		StringBuilder builder = new StringBuilder();
		builder.append(picWidth).append(",").append(picHeight).append(",")
				.append(fileSize).append(",").append(quality).append(",")
				.append(uploadDir).append(",")
				.append(isSizeCompress).append(",").append(destDir);
		return builder.toString();
	}
}
