/*
 * Builds the settings screen. On creation it inflates the layout, binds nine switches and several
 * clickable rows, sets each switch from SettingsUtil, and fills labels for the download folder,
 * the concurrent download count and the app version. Each switch change is written back through
 * SettingsUtil in onCheckedChanged. Row clicks open a count dialog, the feedback or about screens,
 * or start a cache clear. onResume measures, on a worker thread, the cache and apk folders minus
 * files still used by downloads and posts the result through mHander; the cache clear uses the
 * same in-use rule to decide what survives.
 */
package com.mireto.mobile.gamehall.gift;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mireto.mobile.gamehall.bean.DownloadItem;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.comment.Constant;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.db.DownloadRightNowContract;
import com.mireto.mobile.gamehall.db.DownloadSuccessContract;
import com.mireto.mobile.gamehall.net.LoadManager;
import com.mireto.mobile.gamehall.setting.AboutUs;
import com.mireto.mobile.gamehall.setting.Feedback_Activity;
import com.mireto.mobile.gamehall.setting.SwitchButton;
import com.mireto.mobile.gamehall.statistics.PageActionStatistics;
import com.mireto.mobile.gamehall.ui.dialog.SettingDialog;
import com.mireto.mobile.gamehall.utils.AndroidUtils;
import com.mireto.mobile.gamehall.utils.IntentUtils;
import com.mireto.mobile.gamehall.utils.SettingsUtil;
import com.mireto.mobile.gamehall.utils.ToastUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * <pre>
 * 设置页面
 */
public class SettingFragment extends Fragment implements CompoundButton.OnCheckedChangeListener,
                                                View.OnClickListener{

    
    RelativeLayout abut_us;
    TextView nowversion;
    SwitchButton wifi_dowload;
    SwitchButton img_shwo;
    SwitchButton wifi_up_app;
    SwitchButton dowload_over_music;
    SwitchButton dowload_direct_install_apk;
    SwitchButton dowload_direct_delet_apk;
    SwitchButton install_over_music;
    SwitchButton versions_myself_up;
    SwitchButton notification_show;
    TextView download_directory;
    RelativeLayout feedback_lin;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    
    RelativeLayout dowload_count;
    
    TextView cache_size;
    
    TextView doload_count_tv;
    
    private static final String TAG="SettingFragment";
    
    View view;
    
    Context context = null;
    
    Handler mHander = new Handler();

    // 正在清理缓存时为 true，防止重复清理
    boolean start_clear = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_settingmanage, container, false);
        view.findViewById(R.id.set_clear_cache).setOnClickListener(this);
        // context must be assigned before initview, which opens SharedPreferences through it and
        // would fail on a null context.
        context = getActivity();
        Log.i(TAG, "init_缓存文件目录--"+Constant.ZIP_PATH);
        initview(view);
        // Listeners are attached in initview before this sets the switch states, so if
        // SwitchButton notifies on setChecked, the stored values are written back unchanged.
        inintChecked();//初始化 按钮状态
        initdata(); //初始化 内容
        return view;
    }
    /**
     * Copies each stored preference from SettingsUtil onto its switch; the mapping must mirror the
     * branches in onCheckedChanged.
     */
    private void inintChecked() {
        wifi_dowload.setChecked(SettingsUtil.isWifiDownload());//wifi下载设置
        img_shwo.setChecked(SettingsUtil.isWifiShowImg());
        wifi_up_app.setChecked(SettingsUtil.isAutoUpdata());
        dowload_over_music.setChecked(SettingsUtil.isPalyMusic());
        dowload_direct_install_apk.setChecked(SettingsUtil.isAutoInstall());
        dowload_direct_delet_apk.setChecked(SettingsUtil.isInstallOkAndDelapk());
        install_over_music.setChecked(SettingsUtil.isInstallOkMusic());
        versions_myself_up.setChecked(SettingsUtil.isAutoupdataMyAPP());
        notification_show.setChecked(SettingsUtil.isShowNotification());
        
    }
    /**
     * Looks up every view the fragment uses and registers this fragment as the checked-change
     * listener for all nine switches and the click listener for the count, feedback and about
     * rows.
     */
    private void initview(View view) {
        doload_count_tv = (TextView) view.findViewById(R.id.doload_count_tv);
        sharedPreferences = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        wifi_dowload = (SwitchButton) view.findViewById(R.id.wifi_dowload);
        wifi_dowload.setOnCheckedChangeListener(this);

        img_shwo = (SwitchButton) view.findViewById(R.id.img_shwo);
        img_shwo.setOnCheckedChangeListener(this);
        wifi_up_app = (SwitchButton) view.findViewById(R.id.wifi_up_app);
        wifi_up_app.setOnCheckedChangeListener(this);
        dowload_over_music = (SwitchButton) view
                .findViewById(R.id.dowload_over_music);
        dowload_over_music.setOnCheckedChangeListener(this);
        dowload_direct_install_apk = (SwitchButton) view.findViewById(R.id.dowload_direct_install_apk);
        dowload_direct_install_apk.setOnCheckedChangeListener(this);
        dowload_direct_delet_apk = (SwitchButton) view.findViewById(R.id.dowload_direct_delet_apk);
        dowload_direct_delet_apk.setOnCheckedChangeListener(this);
        install_over_music = (SwitchButton)view.findViewById(R.id.install_over_music);
        install_over_music.setOnCheckedChangeListener(this);
        versions_myself_up = (SwitchButton)view.findViewById(R.id.versions_myself_up);
        versions_myself_up.setOnCheckedChangeListener(this);
        notification_show = (SwitchButton)view.findViewById(R.id.notification_show);
        notification_show.setOnCheckedChangeListener(this);

        download_directory = (TextView) view.findViewById(R.id.download_directory);
        nowversion = (TextView) view.findViewById(R.id.nowversion);

        dowload_count = (RelativeLayout) view.findViewById(R.id.dowload_count);
        dowload_count.setOnClickListener(this);

        feedback_lin = (RelativeLayout) view.findViewById(R.id.feedback_lin);//反馈
        feedback_lin.setOnClickListener(this);

        abut_us = (RelativeLayout) view.findViewById(R.id.abut_us);//关于我们
        abut_us.setOnClickListener(this);
        cache_size = (TextView)view.findViewById(R.id.set_clear_cache_size);
        
    }
    private void initdata() {
        download_directory.setText(Constant.apkPath);
        // Shows the stored maximum download count followed by the unit "个"; the count dialog
        // opened from onClick receives this same TextView.
        doload_count_tv.setText(SettingsUtil.getDownloadingCount()+"个");

        // The version name is read from the installed package info at runtime rather than from a
        // constant.
        nowversion.setText("当前版本是:"+AndroidUtils.getAppPackageInfo(context).versionName);
        
    }
    @Override
    public void onResume() {
        super.onResume();
        // Summing folder sizes walks the file system and queries the download tables, so it runs
        // off the UI thread and repeats on every resume.
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                try {
                    // Starts with the total bytes of the ZIP_PATH and apkPath folders, counting
                    // each only when the path is non-empty and exists.
                    long size = 0;
                    if (!TextUtils.isEmpty(Constant.ZIP_PATH)&&new File(Constant.ZIP_PATH).exists()) {
                        size = size+FileUtils.sizeOfDirectory(new File(Constant.ZIP_PATH));
                    }
                   
                    if (!TextUtils.isEmpty(Constant.apkPath)&&new File(Constant.apkPath).exists()) {
                        size = size+FileUtils.sizeOfDirectory(new File(Constant.apkPath));
                    }
                    // Bytes of files that the clear would keep; these are subtracted so the label
                    // shows only what a clear can free.
                    long used_size = 0;
                    List<DownloadItem> downloading = DownloadRightNowContract.qurey();
                    List<GameBeans.BaseGame> downloadok = DownloadSuccessContract.qurey();
                    for (int i = 0; downloading!=null&&i < downloading.size(); i++) {
                        // A download still in progress is stored as its local path plus ".temp",
                        // so the partial file is the one measured.
                        File temp = new File(downloading.get(i).getBaseGame().getLocalPath()+".temp");
                        if (temp.exists()) {
                            used_size = used_size+FileUtils.sizeOf(temp);
                        }
                    }
                    
                    for (int i = 0; downloadok!=null&&i < downloadok.size(); i++) {
                        GameBeans.BaseGame game = downloadok.get(i);
                        // The state is refreshed through LoadManager before it is read; only games
                        // whose state then matches "5" or "6" have their finished file counted as
                        // in use.
                        LoadManager.getItemState(game);
                        if (game.getState() == "5" ||game.getState() == "6") {
                            File temp = new File(game.getLocalPath());
                            if (temp.exists()) {
                                used_size = used_size+FileUtils.sizeOf(temp);
                            }
                            
                        }
                    }
                    // Converts bytes to megabytes. Example: 31457280 bytes in the folders minus
                    // 10485760 in use gives 20971520 / 1048576 = 20.0, shown as "20.00M".
                    double size_to = ((size-used_size)+0.0)/(1024.0*1024.0);
                    DecimalFormat df = new DecimalFormat("0.00");
                    final String filesize = df.format(size_to);
                    // The label may only be touched on the thread whose looper mHander was created
                    // on, so the text is posted rather than set here.
                    mHander.post(new Runnable() {
                        
                        @Override
                        public void run() {
                            cache_size.setText(filesize+"M");
                        }
                    });
                    downloading.clear();
                    downloadok.clear();
                }catch (IllegalArgumentException e) {
                }catch (Exception e) {
                }
            }
        }).start();
        
        // Paired with actionPageEnd in onPause so the statistics record one visit of the page
        // named "设置".
        PageActionStatistics.getInstance().actionPageStart("设置");
    }
    

    /**
     * Dispatches on the switch's view id and stores the new state through the matching
     * SettingsUtil setter; ids not listed are ignored.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        if (buttonView.getId() == R.id.wifi_dowload) {
            SettingsUtil.setWifiDownload(isChecked);
        }else if (buttonView.getId() == R.id.img_shwo) {
            SettingsUtil.setWifiShowImg(isChecked);
        }else if (buttonView.getId() == R.id.wifi_up_app) {
            SettingsUtil.setAutoUpdata(isChecked);
        }else if (buttonView.getId() == R.id.dowload_over_music) {
            SettingsUtil.setPalyMusic(isChecked);
        }else if (buttonView.getId() == R.id.dowload_direct_install_apk) {
            SettingsUtil.setAutoInstall(isChecked);
            
        }else if (buttonView.getId() == R.id.dowload_direct_delet_apk) {
            SettingsUtil.setInstallOkAndDelapk(isChecked);
            
        }else if (buttonView.getId() == R.id.install_over_music) {
            SettingsUtil.setInstallOkMusic(isChecked);
        } else if (buttonView.getId() == R.id.versions_myself_up) {
            SettingsUtil.setAutoupdataMyAPP(isChecked);
        } else if (buttonView.getId() == R.id.notification_show) {
            SettingsUtil.setShowNotification(isChecked);
        }
    }

    /**
     * Dispatches row clicks by view id: the download count dialog, the feedback and about
     * activities, and the cache clear.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dowload_count) {// 下载数量
             SettingDialog.Dialog_Custom(context, doload_count_tv);
        } else if (v.getId() == R.id.feedback_lin) {

            Intent intent = new Intent();
            intent.setClass(context, Feedback_Activity.class);
            startActivity(intent);
            // When the host activity is embedded as a child, startSubActivity is called on its
            // parent instead of on the child itself.
            if(getActivity().isChild()){
                IntentUtils.startSubActivity(getActivity().getParent());
            }else {
                IntentUtils.startSubActivity(getActivity());
            }

        }else if (v.getId() == R.id.abut_us) {//关于我们方法
            Intent intent = new Intent();
            intent.setClass(context, AboutUs.class);
            startActivity(intent);
            if(getActivity().isChild()){
                IntentUtils.startSubActivity(getActivity().getParent());
            }else {
                IntentUtils.startSubActivity(getActivity());
            }

        }else if (v.getId() == R.id.set_clear_cache) {
            // Ignores taps while a clear started earlier is still running.
            if (!start_clear) {
                start_clear = true;
                Log.i(TAG, "缓存文件的存储目录--"+Constant.ZIP_PATH);
                new Thread(new Runnable() {
                    
                    @Override
                    public void run() {
                        try {
                            // The whole ZIP_PATH folder is deleted, whereas apkPath is only pruned
                            // below.
                            if (!TextUtils.isEmpty(Constant.ZIP_PATH)&&new File(Constant.ZIP_PATH).exists()) {
                                FileUtils.deleteDirectory(new File(Constant.ZIP_PATH));
                            }
                            if (!TextUtils.isEmpty(Constant.apkPath)&&new File(Constant.apkPath).exists()) {
                                File[] mFiles = new File(Constant.apkPath).listFiles();
                                // Holds the file names to keep; entries are matched by name only,
                                // not by full path, so only top-level files of apkPath are
                                // compared.
                                HashMap<String, Boolean> map = new HashMap<String, Boolean>();
                                List<DownloadItem> downloading = DownloadRightNowContract.qurey();
                                List<GameBeans.BaseGame> downloadok = DownloadSuccessContract.qurey();
                                File temp;
                                for (int i = 0; downloading!=null&&i < downloading.size(); i++) {
                                    temp = new File(downloading.get(i).getBaseGame().getLocalPath() + ".temp");
                                    if (temp.exists()) {
                                        map.put(temp.getName(), true);
                                    }
                                }

                                for (int i = 0; downloadok!=null&&i < downloadok.size(); i++) {
                                    GameBeans.BaseGame game = downloadok.get(i);
                                    LoadManager.getItemState(game);
                                    if (game.getState() == "5" || game.getState() == "6") {
                                        temp = new File(game.getLocalPath());
                                        if (temp.exists()) {
                                            map.put(temp.getName(), true);
                                        }
                                    }

                                }
                                // Example: apkPath holds a.apk, b.apk.temp and a folder x; if b is
                                // downloading, b.apk.temp is in the map and kept, a.apk is deleted
                                // unless a finished game in state "5" or "6" points to it, and x
                                // is removed recursively.
                                for (int i = 0; i < mFiles.length; i++) {
                                    temp = mFiles[i];
                                    if (!map.containsKey(temp.getName())) {
                                        if (temp.isFile()) {
                                            temp.delete();
                                        } else if (temp.isDirectory()) {
                                            FileUtils.deleteDirectory(temp);
                                        }
                                    }

                                }
                                
                                downloadok.clear();
                                downloading.clear();;
                                map.clear();
                            }

                            // The toast reads the label before it is reset, so it reports the size
                            // last computed by onResume.
                            mHander.post(new Runnable() {

                                @Override
                                public void run() {
                                    ToastUtil.showToast("已清理"+cache_size.getText()+"缓存");
                                    cache_size.setText("0.0M");
                                }
                            });
                        } catch (IllegalArgumentException e) {
                        } catch (Exception e) {
                        }

                        // Reached after success and after any caught exception, so the guard is
                        // always released once the thread finishes.
                        start_clear = false;
                    }
                }).start();
               
            }
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        PageActionStatistics.getInstance().actionPageEnd("设置");
    }
}
