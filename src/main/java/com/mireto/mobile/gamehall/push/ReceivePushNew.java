package com.mireto.mobile.gamehall.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver with an empty body; any broadcast delivered to it is accepted and ignored.
 */
public class ReceivePushNew extends BroadcastReceiver {

    public static boolean flag = false;

    public static final int VERSION = 3;

    public ReceivePushNew() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
