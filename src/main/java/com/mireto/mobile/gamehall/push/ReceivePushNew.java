package com.mireto.mobile.gamehall.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mireto.mobile.gamehall.bean.FastJsonHelper;
import com.mireto.mobile.gamehall.bean.JPushInfoNew;
import com.mireto.mobile.gamehall.utils.NotificationUtilsNew;

/**
 * Receives the push service's custom message (registered by ServicePiPa) and hands it, parsed as
 * JPushInfoNew, to NotificationUtilsNew; a message that does not parse posts nothing.
 */
public class ReceivePushNew extends BroadcastReceiver {

    public static boolean flag = false;

    public static final int VERSION = 3;

    public ReceivePushNew() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            JPushInfoNew jPushInfo = FastJsonHelper.getObject(intent.getStringExtra("cn.jpush.android.MESSAGE"), JPushInfoNew.class);
            new NotificationUtilsNew(context, intent.getStringExtra("cn.jpush.android.MSG_ID")).sendNotification(jPushInfo);
        }
    }
}
