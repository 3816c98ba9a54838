/*
 * Opens a web address carried by a push notification. onCreate first reports the push message id
 * through AndroidUtils.setPushToUM, then reads the URL from the launching intent and hands it to
 * whatever app handles ACTION_VIEW. It finishes straight away and never sets a layout of its own.
 */
package com.mireto.mobile.gamehall.push;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.mireto.mobile.gamehall.BaseActivity;
import com.mireto.mobile.gamehall.utils.AndroidUtils;
import com.mireto.mobile.gamehall.utils.IntentUtils;

public class pushWapActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String msg_id = IntentUtils.getJpushMsgId(getIntent());
        AndroidUtils.setPushToUM(msg_id);
        String wapPath = IntentUtils.getWapUrl(getIntent());
        Uri uri = Uri.parse(wapPath);
        Intent notifyIntent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(notifyIntent);
        finish();
    }
}
