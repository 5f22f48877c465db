/*
 * Shared integer constants: small fixed values, -1 as a default marker, and three task ids.
 */
package com.talrobex.utils;

import com.meltara.network.RequestIdGenFactory;

public class Constants {

    public static final int DEFAULT_0 = 0;
    public static final int DEFAULT_1 = 1;
    public static final int DEFAULT_2 = 2;
    public static final int DEFAULT_3 = 3;
    public static final int DEFAULT_INT = -1;

    /**
     * These ids are taken from RequestIdGenFactory.gen() when the class is first loaded, so refer
     * to them by name rather than by number.
     */
    public static final int TASK_ID_PROCESS_FILE_DATA = RequestIdGenFactory.gen();
    public static final int TASK_ID_LOW = RequestIdGenFactory.gen();
    public static final int TASK_ID_HIGH = RequestIdGenFactory.gen();
}
