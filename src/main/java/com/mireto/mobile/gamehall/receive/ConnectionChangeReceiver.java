/*
 * On every broadcast it receives, calls LoadApkManager.stopAll if the Wi-Fi-only download setting
 * is on and the device is not on Wi-Fi; in every other case it does nothing.
 */
package com.mireto.mobile.gamehall.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mireto.mobile.gamehall.net.apk.LoadApkManager;
import com.mireto.mobile.gamehall.utils.Pipa_CommontUtils;
import com.mireto.mobile.gamehall.utils.SettingsUtil;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (SettingsUtil.isWifiDownload() && !Pipa_CommontUtils.isWifi()) {
            LoadApkManager.stopAll();
        }
    }
}
