package com.meltara.download;

import android.content.Context;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Where a download is kept: the app's download folder, named by the MD5 of its URL. While a
 * download runs, a PART_SUFFIX file stands beside it; a file without one is complete.
 */
public class DownloadUtils {

	public static final String PART_SUFFIX = ".part";

	public static String genKeyForUrl(String url) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes());
			return String.format("%032x", new BigInteger(1, md5));
		} catch (NoSuchAlgorithmException e) {
			return String.valueOf(url.hashCode());
		}
	}

	public static File getDownloadFile(Context context, String key) {
		File dir = context.getExternalFilesDir("download");
		if (dir == null) {
			dir = new File(context.getFilesDir(), "download");
		}
		dir.mkdirs();
		return new File(dir, key);
	}

	public static boolean isCompleteFile(String path) {
		return new File(path).isFile() && !new File(path + PART_SUFFIX).exists();
	}
}
