package com.meltara.clientcommon;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class FileUtils {

	/**
	 * The app's own external files folder, or its internal one when there is no external storage.
	 */
	public static String getRootPath(Context context) {
		File dir = context.getExternalFilesDir(null);
		return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
	}

	/**
	 * The MD5 of the file's bytes in hex, with the file's extension: the same file gives the same
	 * key.
	 */
	public static String genKeyForUrl(File file) throws IOException {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(file);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0; ) {
					md5.update(buf, 0, n);
				}
			} finally {
				in.close();
			}
			String name = file.getName();
			int dot = name.lastIndexOf('.');
			return String.format("%032x", new BigInteger(1, md5.digest())) + (dot > 0 ? name.substring(dot) : "");
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}
}
