/*
 * Defines string keys for the continuous-focus and auto-focus settings, and the integer codes for
 * the decode, decode-success, decode-failure, quit and retry steps of a scan.
 */
package com.talrobex.scan;

public class ScanConstants {


    public static final String KEY_DISABLE_CONTINUOUS_FOCUS = "continuous_focus";
    public static final String KEY_AUTO_FOCUS = "auto_focus";

    // Message
    public static final int MESSAGE_SCANNER_DECODE = 0;//开始解码
    public static final int MESSAGE_SCANNER_DECODE_SUCCEEDED = 1;//解码成功
    public static final int MESSAGE_SCANNER_DECODE_FAIL = 2;//解码失败
    public static final int MESSAGE_SCANNER_QUIT = 3;//退出
    public static final int MESSAGE_SCANNER_RETRY = 4;//重试

}
