/*
 * Maps a game's state code to the look of a download button by setting the primary and secondary
 * fill of a ProgressBar and the label of a TextView from string resources. Progress figures come
 * from LoadManager's download item for the game. The waiting state also registers the game with
 * the given LoadApkSinglePool.
 */
package com.mireto.mobile.gamehall.adapter;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mireto.mobile.gamehall.bean.DownloadItem;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.net.LoadManager;
import com.mireto.mobile.gamehall.net.apk.LoadApkSinglePool;
import com.mireto.mobile.gamehall.utils.Pipa_CommontUtils;

import java.io.File;

public class AdjustDownloadState {
    
    /**
     * Returns without touching the views when any argument is null; a state string outside "1" to
     * "7" also leaves both views as they were.
     */
    public static void adjustDownloadState(GameBeans.BaseGame gameInfo, ProgressBar downloadProcess, TextView downloadTxt, LoadApkSinglePool mPool) {
        if (gameInfo == null || downloadProcess == null || downloadTxt == null || mPool == null) {
            return;
        }
        Context mContext = Pipa_CommontUtils.getGlobeContext();
        float dlprogress;
        // Fetched once before branching; only the "4", "3" and "2" branches read it, and each of
        // them skips the progress update when it is null.
        DownloadItem dlItem = LoadManager.getItemState(gameInfo);
        // State "7" picks its label by whether the file at the game's local path exists: the
        // install label if it does, the update label if not.
        if ("7".equals(gameInfo.getState())) {
            downloadProcess.setSecondaryProgress(0);
            downloadProcess.setProgress(0);
            File file = new File(gameInfo.getLocalPath());
            if (file.exists()) {
                downloadTxt.setText(mContext.getString(R.string.gdetail_installapk));
            } else {
                downloadTxt.setText(mContext.getString(R.string.gdetail_update));
            }
        } else if ("6".equals(gameInfo.getState())) {// 已安装（可以打开）
            downloadProcess.setProgress(0);
            downloadTxt.setText(mContext.getString(R.string.gdetail_startgame));
        } else if ("5".equals(gameInfo.getState())) {// 下载完成（待安装）
            downloadProcess.setProgress(0);
            downloadTxt.setText(mContext.getString(R.string.gdetail_installapk));
        } else if ("4".equals(gameInfo.getState())) {// 继续
            downloadTxt.setText(mContext.getString(R.string.gdetail_continue));
            downloadProcess.setProgress(0);
            if (dlItem != null) {
                // The item's fraction is scaled to the bar's range, so a percentage of 0.42 fills
                // the secondary bar to 42.
                downloadProcess.setSecondaryProgress((int) (dlItem.getPercentage() * 100));
            }
        } else if ("3".equals(gameInfo.getState())) {// 下载中
            downloadProcess.setSecondaryProgress(0);
            if (dlItem != null) {
                // While downloading, the primary bar is set full and the secondary bar carries the
                // real progress. The label shows the whole percent only for values in (0, 100], so
                // 0.375 gives "37%" and 0 gives the waiting text.
                downloadProcess.setProgress(100);
                downloadProcess.setSecondaryProgress((int) (dlItem.getPercentage() * 100));
                dlprogress = dlItem.getPercentage() * 100;
                if (dlprogress <= 100 && dlprogress > 0) {
                    downloadTxt.setText(new StringBuilder(String.valueOf((int) dlprogress)).append("%").toString());
                } else {
                    downloadTxt.setText(mContext.getString(R.string.gdetail_waiting));
                }
            }
        } else if ("2".equals(gameInfo.getState())) {// 等待中
            mPool.regGame(gameInfo);
            downloadProcess.setProgress(0);
            if (dlItem != null) {
                downloadProcess.setSecondaryProgress((int) (dlItem.getPercentage() * 100));
            }
            downloadTxt.setText(mContext.getString(R.string.gdetail_waiting));
        } else if ("1".equals(gameInfo.getState())) {// 点击下载
            downloadProcess.setSecondaryProgress(0);
            downloadProcess.setProgress(0);
            downloadTxt.setText(mContext.getString(R.string.gdetail_click2load));
        }
    }
}
