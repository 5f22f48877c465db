/*
 * Reports true when two calls to tick arrive within 2000 ms of each other, measured in server
 * time. An odd-numbered call stores the time. The next call either returns true and resets, or
 * stores its own time as the new start.
 */
package com.talrobex.utils;

import android.content.Context;

import com.meltara.clientcommon.ServerTimeUtils;

public class MakeDecisionUtils {

    // 判断的间隔数
    private static final int CONFIRM_RANGE = 2;
    // 事件发生的时间差  单位：毫秒
    private static final long TAKE_ACTION_TIME_SPAN = 2000;

    /**
     * Both fields go back to 0 after a match, so the next tick starts a fresh pair.
     */
    private long mEventLastTimestamp = 0;
    private int mTickCount = 0;


    public boolean tick(Context context){
        ++mTickCount;
        long currentTimestamp = ServerTimeUtils.getCurrentTime(context);
        //第奇数次  记录时间
        if (mTickCount % CONFIRM_RANGE == 1){
            mEventLastTimestamp = currentTimestamp;
            return false;
        }else {
            if (currentTimestamp - mEventLastTimestamp <= TAKE_ACTION_TIME_SPAN){
                removeTicker();
                return true;
            }else {
                mEventLastTimestamp = currentTimestamp;
                // The extra increment makes the count odd again, so the next call is compared with
                // this time. For example, ticks at 0, 3000 and 4500 ms return false, false and
                // then true.
                ++mTickCount;
                return false;
            }
        }
    }

    /*
    * 移除ticker
    * */
    private void removeTicker(){
        mEventLastTimestamp = 0;
        mTickCount =0;
    }
}
