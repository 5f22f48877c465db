package com.talrobex.scan;

/**
 * Which camera the scan uses; only back and front exist.
 */
public enum CameraFacing {

    BACK, //后摄像头
    FRONT, //前摄像头
}
