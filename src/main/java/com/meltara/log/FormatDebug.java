/*
 * Debug logging helper that tags messages with a caller-derived or given name and hands each line
 * to a writer, which by default is Android's Log.d. Output passes two gates: a static switch
 * shared by every instance, off at start, and a per-instance switch, on at start, and both must be
 * true. The short debug overloads all funnel into the four-argument debug, which can prefix the
 * caller's method and line and splits long messages into numbered chunks. Separate static helpers
 * append a tagged line, or a throwable's message and frames, to a file.
 */
package com.meltara.log;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FormatDebug {

	/**
	 * Sink for output lines; debug calls it once for a short message and several times for a long
	 * one.
	 */
	interface IWriter {
		void write(String tag, String content);
	}

	/**
	 * Longest message, in chars, written as a single line; a message of exactly 3000 chars is
	 * still written whole.
	 */
	private static final int LOG_MAX = 3000;
	/**
	 * Static, so enableGlobalDebug on any instance turns output on or off for all instances at
	 * once.
	 */
	private static boolean mIsDebugGlobal = false;
	private boolean mIsDebugLocal = true;
	private static final IWriter mDefaultWriter =
			new IWriter() {
				@Override
				public void write(String tag, String content) {
					Log.d(tag, content);
				}
			};
	/**
	 * The tag becomes the simple name of the class that called this constructor, found by walking
	 * the stack.
	 */
	public FormatDebug() {
		TAG = closelyCallOuterClassName();
	}

	public <T> FormatDebug(Class<T> cls) {
		TAG = cls.getSimpleName();
	}

	public FormatDebug(Object thiz) {
		TAG = thiz.getClass().getSimpleName();
	}

	public FormatDebug(String TAG) {
		this.TAG = TAG;
	}

	private final String TAG;

	/**
	 * Strips the package and any nested-class suffix from the first frame outside FormatDebug: for
	 * com.a.Outer$Inner$1 the last dot gives begin 6 and the first '$' gives end 11, so the result
	 * is Outer.
	 */
	public static String closelyCallOuterClassName() {
		StackTraceElement e = closelyCallStackTraceElement();
		String fullClassName = e.getClassName();
		int beginIndex = fullClassName.lastIndexOf('.');
		int endIndex = fullClassName.indexOf('$');
		if (-1 == beginIndex) {
			beginIndex = 0;
		} else {
			beginIndex += 1;
		}
		if (-1 == endIndex) {
			endIndex = fullClassName.length();
		}
		return fullClassName.substring(beginIndex, endIndex);
	}

	/**
	 * Scans the stack from the top and counts frames whose class is FormatDebug; the first frame
	 * after at least one such frame is the caller, and the loop stops there. Frames above the
	 * first FormatDebug frame, such as getStackTrace itself, are passed over because n is still 0.
	 */
	private static StackTraceElement closelyCallStackTraceElement() {
		StackTraceElement[] es = Thread.currentThread().getStackTrace();
		StackTraceElement e = null;
		int n = 0;
		for (int i = 0; i < es.length; i++) {
			e = es[i];
			if (TextUtils.equals(FormatDebug.class.getName(),
					e.getClassName())) {
				n += 1;
			} else if (n > 0) {
				break;
			}
		}
		return e;
	}
	public void enableGlobalDebug(boolean isDebug) {
		mIsDebugGlobal = isDebug;
	}

	public void enableLocalDebug(boolean isDebug) {
		mIsDebugLocal = isDebug;
	}

	public void debug(String msg) {
		debug(TAG, msg, mDefaultWriter, false);
	}

	public void debug2(String msg) {
		debug(TAG, msg, mDefaultWriter, true);
	}

	public void debug3(String format, Object... args) {
		debug(TAG, String.format(format, args), mDefaultWriter, false);
	}

	public void debug(String tag, String msg) {
		debug(tag, msg, mDefaultWriter, false);
	}

	/**
	 * Does nothing unless both switches are on. With isStackTrace set, the caller's method name
	 * and line are prefixed, e.g. onCreate()<42>  msg.
	 */
	public void debug(String tag, String msg, IWriter writer, boolean isStackTrace) {
		if (mIsDebugGlobal && mIsDebugLocal) {
			if (isStackTrace) {
				StackTraceElement callSte = closelyCallStackTraceElement();
				msg = callSte.getMethodName() + "()<" + callSte.getLineNumber()
						+ ">  " + msg;
			}

			// Length is taken after the prefix, so the prefix counts toward the 3000-char limit.
			int len = msg.length();

			if (len < LOG_MAX + 1) {
				writer.write(tag, msg);
			} else {
				// split long messages into numbered chunks of LOG_MAX chars
				writer.write(tag, "max length ==begin==");

				int line = 0;

				int beginline = 0;
				int endline = beginline + LOG_MAX;
				String str;

				// Writes full chunks while a whole chunk ends before len: for len 7000 it writes
				// line[0] as 0-3000 and line[1] as 3000-6000, and the tail below writes line[2] as
				// 6000-7000. For len 6000 the loop writes one chunk and the tail writes 3000-6000,
				// so no empty line is ever written.
				while (endline < len) {
					str = "line[" + line + "]: ";
					writer.write(tag, str + msg.substring(beginline, endline));

					beginline += LOG_MAX;
					endline += LOG_MAX;

					line++;
				}

				if (beginline < len) {
					str = "line[" + line + "]: ";
					writer.write(tag, str + msg.substring(beginline, len));
				}

				writer.write(tag, "max length ==end==");
			}
		}
	}
	/**
	 * Checks only the global switch, not the local one, and writes to a fixed file on external
	 * storage.
	 */
	public void debug2file(String content) {
		if (mIsDebugGlobal) {
			debug2file("/sdcard/log1.txt", TAG, content);
		}
	}

	/**
	 * Appends one line of the form tag, three spaces, content; IO failures are printed rather than
	 * thrown. If createNewFile fails the open is still tried, since FileOutputStream in append
	 * mode also creates the file.
	 */
	public static void debug2file(String path, String tag, String content) {
		FileOutputStream os = null;
		BufferedOutputStream buf = null;
		try {
			File f = new File(path);
			if (!f.exists()) {
				try {
					f.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			os = new FileOutputStream(path, true);
			buf = new BufferedOutputStream(os);
			buf.write(String.format("%s   %s", tag, content).getBytes());
			buf.write('\n');
			buf.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (buf != null) {
					buf.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Appends the throwable's message, or a placeholder when it is null, then one stack frame per
	 * line; causes are not written.
	 */
	public static void saveThrowable2File(String path, Throwable t) {
		FileOutputStream os = null;
		BufferedOutputStream buf = null;
		try {
			File f = new File(path);
			if (!f.exists()) {
				try {
					f.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			os = new FileOutputStream(path, true);
			buf = new BufferedOutputStream(os);
			if (t.getMessage() != null) {
				buf.write(t.getMessage().getBytes());
			} else {
				buf.write("error message null".getBytes());
			}
			buf.write('\n');
			buf.flush();

			StackTraceElement[] es = t.getStackTrace();
			for (StackTraceElement e : es) {
				buf.write(e.toString().getBytes());
				buf.write('\n');
				buf.flush();
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (buf != null) {
					buf.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
