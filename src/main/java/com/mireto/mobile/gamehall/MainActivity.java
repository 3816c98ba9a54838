/*
 * Hosts the app's main screen as an ActivityGroup whose TabHost embeds five child activities
 * (home, category, search, download management, mine), switched by five bottom navigation views.
 * onCreate builds the tabs, stores screen metrics in Constant and wires the click listeners. The
 * view for the selected tab is disabled and every other one is re-enabled through reset(), so the
 * disabled state marks the current tab. Between onResume and onPause a connectivity receiver shows
 * or hides a network-warning bar. While registered with LoadApkManager, the activity receives
 * download-count changes that update a badge, and back presses open an exit dialog showing the
 * downloading count.
 */
package com.mireto.mobile.gamehall;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.mireto.mobile.gamehall.bean.DownloadItem;
import com.mireto.mobile.gamehall.category.CategoryActivity;
import com.mireto.mobile.gamehall.comment.Constant;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.gift.MyActivity;
import com.mireto.mobile.gamehall.homepage.HomePageActivity;
import com.mireto.mobile.gamehall.log.Nt_Log;
import com.mireto.mobile.gamehall.manage.ManageActivity;
import com.mireto.mobile.gamehall.net.LoadManager;
import com.mireto.mobile.gamehall.net.apk.DownloadApkSizeChange;
import com.mireto.mobile.gamehall.net.apk.LoadApkManager;
import com.mireto.mobile.gamehall.receive.Networklinking_Receiver;
import com.mireto.mobile.gamehall.search.SearchActivityNew;
import com.mireto.mobile.gamehall.statistics.PageActionStatistics;
import com.mireto.mobile.gamehall.ui.dialog.ExitDialog;
import com.mireto.mobile.gamehall.utils.AndroidUtils;
import com.mireto.mobile.gamehall.utils.IntentUtils;
import com.mireto.mobile.gamehall.utils.UP_APP_Util;
import com.mireto.mobile.gamehall.wrap.ApkHelp;

import java.util.List;

/**
 * 入口activity
 * 
 */
public class MainActivity extends ActivityGroup implements DialogInterface.OnClickListener, View.OnClickListener,
        Networklinking_Receiver.Nerwork_Hide_Shwo, DownloadApkSizeChange {
    public static final String TAG = "MainActivity";

    /** 上下文 */
    Context context = this;

    /** 网络状况提示 */
    LinearLayout internet_show_lin;
    /** tab标签管理 */
    private TabHost tabHost;
    public AlertDialog dialog_parente;
    /**
     * Created once in onCreate with this activity as its Nerwork_Hide_Shwo callback. It is
     * registered in onResume and unregistered in onPause, so those two calls must stay paired.
     */
    Networklinking_Receiver mReceiver;

    /** 检查版本更新 */
    Boolean checkAppVersion;

    /** 是否从推送过来 */
    int transfer_from_pushdate;
    /**
     * Created during construction on the main thread, so runnables posted here run on the UI
     * thread; setDownloadNum uses it to touch the badge view whatever thread calls it.
     */
    Handler mHandler = new Handler();

    /**
     * Holds -1 until the first download-change callback stores a real count.
     */
    int downloadnum = -1;

    /* 标签控制主页 */
    private String GAME_HOME = "game_home";
    /* 标签控制分类 */
    private String GAME_CATELOGE = "game_cateloge";
    /* 标签控制搜索 */
    private String GAME_SEARCH = "game_search";
    /* 标签控制下载 */
    private String GAME_DOWNLOAD = "game_download";
    /* 标签控制我的 */
    private String GAME_MY = "game_my";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Nt_Log.log_I(TAG, "MainActivity--onCreate");

        // Makes this activity a download-change listener. It is removed in onPause and onDestroy
        // and registered again in onRestart.
        LoadApkManager.regListenerLoadApk(this);

        // 是否从推送过来
        transfer_from_pushdate = this.getIntent().getIntExtra(
                String.valueOf(20140549), 0);

        init();
        inintview();
        // Screen height, width and density are kept in static Constant fields for use elsewhere.
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Constant.screenH = dm.heightPixels;
        Constant.screenW = dm.widthPixels;
        Constant.screenDensity = dm.density;
        UP_APP_Util.UP_APP(context);
        mReceiver = new Networklinking_Receiver(this);

        // The TabHost opens on tab 0 (home), so the home view starts disabled to mark it as the
        // current tab.
        findViewById(R.id.nav_bottom_home).setEnabled(false);

        findViewById(R.id.nav_bottom_home).setOnClickListener(this);
        findViewById(R.id.nav_bottom_cataloge).setOnClickListener(this);
        findViewById(R.id.nav_bottom_download).setOnClickListener(this);
        findViewById(R.id.nav_bottom_search).setOnClickListener(this);
        findViewById(R.id.nav_bottom_my).setOnClickListener(this);
        // The push message id comes from the launching intent and is forwarded only when it is
        // non-empty.
        String id = IntentUtils.getJpushMsgId(getIntent());
        if (!TextUtils.isEmpty(id)) {
            AndroidUtils.setPushToUM(id);
        }
    }

    private void inintview() {
        internet_show_lin = (LinearLayout) findViewById(R.id.internet_show_lin);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApkHelp.showDialog(this);
        // The receiver is registered on every resume to match the unregisterReceiver call in
        // onPause; registering it only once would make the second onPause fail.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mReceiver, mFilter);
        Log.i(TAG, "MainActivity--onResume");
        PageActionStatistics.getInstance().actionResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "MainActivity--onStop");

    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i(TAG, "MainActivity--onNewIntent--");
        // getIntent() keeps returning the original launch intent because setIntent is not called
        // here. Only IntentUtils sees the new intent, and transfer_from_pushdate is not re-read.
        IntentUtils.hasUpdataMsg(this, intent);
        super.onNewIntent(intent);
    }

    /**
     * 切换到下载页
     */
    public void toDonload() {
        // Index 3 is the download tab because tabs are added in the order home, category, search,
        // download, mine.
        tabHost.setCurrentTab(3);
        reset();
        findViewById(R.id.nav_bottom_download).setEnabled(false);
    }

    @Override
    protected void onRestart() {
        // Registers again the download listener that onPause removed, when the activity returns
        // from being stopped.
        LoadApkManager.regListenerLoadApk(this);
        super.onRestart();
        Log.i(TAG, "MainActivity--onRestart");

    }

    @Override
    protected void onPause() {
        LoadApkManager.removeListenerLoadApk(this);
        super.onPause();
        // Balances the registerReceiver call in onResume.
        unregisterReceiver(mReceiver);
        Log.i(TAG, "MainActivity--onPause");
        PageActionStatistics.getInstance().actionPause(this);
    }

    @Override
    protected void onDestroy() {
        LoadApkManager.removeListenerLoadApk(this);
        super.onDestroy();
    }



    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        // Every key-down is routed to onKeyDown here. For the back key, the event is not passed to
        // super.dispatchKeyEvent, so the exit dialog takes the place of the default back handling.
        if (ev.getAction() == KeyEvent.ACTION_DOWN) {
            onKeyDown(ev.getKeyCode(), ev);
            if (ev.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return false;
            }
        }
        return super.dispatchKeyEvent(ev);
    }

    /**
     * 初始化
     */
    private void init() {
        initTabsWigets();
    }

    /**
     * 初始化tabhost
     */
    private void initTabsWigets() {

        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // An ActivityGroup's local activity manager must be passed to setup, otherwise tabs whose
        // content is an Intent cannot be started.
        tabHost.setup(getLocalActivityManager());
        TabSpec gamecenter = tabHost.newTabSpec(GAME_HOME);
        gamecenter.setIndicator(GAME_HOME);
        gamecenter.setContent(new Intent(this, HomePageActivity.class));
        tabHost.addTab(gamecenter);

        TabSpec category = tabHost.newTabSpec(GAME_CATELOGE);
        category.setIndicator(GAME_CATELOGE);
        category.setContent(new Intent(this, CategoryActivity.class));
        tabHost.addTab(category);

        TabSpec find = tabHost.newTabSpec(GAME_SEARCH);
        find.setIndicator(GAME_SEARCH);
        find.setContent(new Intent(this, SearchActivityNew.class));
        tabHost.addTab(find);

        TabSpec download = tabHost.newTabSpec(GAME_DOWNLOAD);
        download.setIndicator(GAME_DOWNLOAD);
        // When the launch intent carried the marker, the ManageActivity intent gets the same key
        // and value. The field is then reset to 0 so the marker is used only once.
        if ((transfer_from_pushdate != 0)
                && (transfer_from_pushdate == 20140549)) {
            download.setContent(new Intent(this, ManageActivity.class).putExtra(
                    String.valueOf(20140549), 20140549));
            transfer_from_pushdate = 0;
        } else {
            download.setContent(new Intent(this, ManageActivity.class));
        }
        tabHost.addTab(download);

        TabSpec mine = tabHost.newTabSpec(GAME_MY);
        mine.setIndicator(GAME_MY);
        mine.setContent(new Intent(this, MyActivity.class));
        tabHost.addTab(mine);
    }



    /**
     * 返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both branches show the same exit dialog with the current downloading count, whether it
        // is zero or not.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (LoadApkManager.getDownloadingCount() > 0) {
                ExitDialog.exitdialog(MainActivity.this, LoadApkManager.getDownloadingCount());
            } else {
                ExitDialog.exitdialog(MainActivity.this, LoadApkManager.getDownloadingCount());
            }

        }
        return super.onKeyUp(keyCode, event);
    }


    /**
     * 返回dialog
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The negative button turns off looping on every download item from LoadManager and then
        // finishes; any other button just finishes.
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            List<DownloadItem> downloaditems = LoadManager.getDownloadItems();
            for (DownloadItem item : downloaditems) {
                item.setLoop(false);
            }
            finish();
        } else {
            finish();
        }

    }

    /**
     * 底部导航按钮
     */
    @Override
    public void onClick(View v) {
        // Each branch switches to the tab index that matches the add order, re-enables all nav
        // views, disables the pressed one and logs a statistics event.
        int id = v.getId();
        if (id == R.id.nav_bottom_home) {
            tabHost.setCurrentTab(0);
            reset();
            findViewById(R.id.nav_bottom_home).setEnabled(false);
            PageActionStatistics.getInstance().actionOnEvent(this, null, "HomeTopPageClick");
        } else if (id == R.id.nav_bottom_cataloge) {
            tabHost.setCurrentTab(1);
            reset();
            findViewById(R.id.nav_bottom_cataloge).setEnabled(false);
            PageActionStatistics.getInstance().actionOnEvent(this, null, "fenlei_click");
        } else if (id == R.id.nav_bottom_search) {
            tabHost.setCurrentTab(2);
            reset();
            findViewById(R.id.nav_bottom_search).setEnabled(false);
            PageActionStatistics.getInstance().actionOnEvent(this, null, "search_click");
        } else if (id == R.id.nav_bottom_download) {
            tabHost.setCurrentTab(3);
            reset();
            findViewById(R.id.nav_bottom_download).setEnabled(false);
            PageActionStatistics.getInstance().actionOnEvent(this, null, "download_click");
        } else if (id == R.id.nav_bottom_my) {
            tabHost.setCurrentTab(4);
            reset();
            findViewById(R.id.nav_bottom_my).setEnabled(false);
            PageActionStatistics.getInstance().actionOnEvent(this, null, "my_click");
        }
    }

    /**
     * Re-enables all five nav views so that the caller can disable only the newly selected one.
     */
    private void reset() {
        findViewById(R.id.nav_bottom_home).setEnabled(true);
        findViewById(R.id.nav_bottom_cataloge).setEnabled(true);
        findViewById(R.id.nav_bottom_download).setEnabled(true);
        findViewById(R.id.nav_bottom_search).setEnabled(true);
        findViewById(R.id.nav_bottom_my).setEnabled(true);
    }

    /**
     * 接口方法（网络异常隐藏）
     */
    @Override
    public void Nerwork_Hide() {
        internet_show_lin.setVisibility(View.GONE);
    }

    /**
     * 接口方法（网络异常显示）
     */
    @Override
    public void Nerwork_Shwo() {
        internet_show_lin.setVisibility(View.VISIBLE);
    }

    /**
     * 接口方法（下载状态改变时调用）
     */
    @Override
    public void hasDownloadChange(int num) {
        setDownloadNum(num);
    }

    /**
     * 设置下载状态
     * 
     * @param num
     */
    protected void setDownloadNum(final int num) {
        // The count is stored at once, but the view change is posted to mHandler. A layout without
        // the badge view skips the update. For example, num 3 makes the badge visible with text
        // "3", while num 0 hides it and sets its text to "0".
        downloadnum = num;
        if (findViewById(R.id.nav_top_download_num) != null) {
            final TextView downloaditem = (TextView) findViewById(R.id.nav_top_download_num);
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (num != 0) {
                        downloaditem.setVisibility(View.VISIBLE);
                        downloaditem.setText(num + "");
                    } else {
                        downloaditem.setVisibility(View.GONE);
                        downloaditem.setText(0 + "");
                    }

                }
            });

        }

    }
}
