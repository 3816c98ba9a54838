/*
 * Shows a full-width dialog at the bottom of the screen while a downloaded game's data package is
 * unpacked into a per-package folder under Constant.ZIP_PATH. show() starts __PipaInstall on a new
 * thread. The PipaInstall it wraps reports stage codes to onReportOpert, which records
 * mCurrentState and posts view updates through mHandler. Stage reports swap between an
 * indeterminate view and a byte-count progress bar, and the install stage closes the dialog.
 * Version or file failures end the unpacking and show a one-button notice. The cancel button and
 * the back key also end the unpacking before dismissing.
 */
package org.elrivex.mini.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrofen.install.OnPipaInstall;
import com.elrofen.install.PipaInstall;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.comment.Constant;
import com.mireto.mobile.gamehall.comment.ImageConfig;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.ui.dialog.Nt_NomalDialog;

import java.math.BigDecimal;

public class Fx_ZipDialog extends Dialog implements OnPipaInstall, View.OnClickListener {

    Context globe_context;
    ProgressBar progress;
    GameBeans.BaseGame game;

    public static final int TAG = 1;

    /**
     * Bound to the looper of the thread that builds the dialog, so posted view updates run there;
     * the dialog must be built on the main thread.
     */
    Handler mHandler = new Handler();
    /**
     * Holds the last stage reported by the installer, starting at the checking stage.
     */
    int mCurrentState = PipaInstall.PIPA_REPORT_CHECKING;
    TextView mZipTxt;
    TextView mProgressTxt;
    __PipaInstall installer;
    InstallRecive mRecive = new InstallRecive();

    public Fx_ZipDialog(Context context, GameBeans.BaseGame game) {
        super(context, R.style.nt_fullsreen_dialog);
        this.game = game;
        setContentView(R.layout.pipa_install_biggame);
        globe_context = context;
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER_VERTICAL | Gravity.BOTTOM);
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);
        // The source is the game's downloaded file. The target is ZIP_PATH followed by the package
        // name and a trailing slash.
        installer = new __PipaInstall(game.getLocalPath(), Constant.ZIP_PATH + game.getApkpackage() + "/");
        // The dialog is its own listener, so every stage report arrives in onReportOpert.
        installer.setPipaListener(this);
        findViewById(R.id.pipa_game_install_cancel).setOnClickListener(this);
        progress = (ProgressBar) findViewById(R.id.pipa_game_progress);
        // The percentage is shown on the bar's secondary layer while the primary progress stays at
        // 100, as the progress report also does.
        progress.setSecondaryProgress(0);
        progress.setProgress(100);
        mZipTxt = (TextView) findViewById(R.id.pipa_biggame_install_txt);
        mProgressTxt = (TextView) findViewById(R.id.pipa_biggame_install_pro);

        ImageView imageView = (ImageView) findViewById(R.id.pipa_game_icon);
        ImageLoader.getInstance().displayImage(game.getRound_pic_b(), imageView, ImageConfig.image_option);
        TextView textView = (TextView) findViewById(R.id.pipa_game_name);
        textView.setText(game.getGame_name());
        TextView sizeText = (TextView) findViewById(R.id.pipa_game_size);
        // The size is read from the installer before unpacking starts and formatted by getMb.
        sizeText.setText(getMb(installer.getFileSize()));
        
        mZipTxt.setText("正在检测数据包");
        // Starts on the indeterminate view until a release stage switches to the bar.
        showLimitProgress(true);
    }

    /**
     * After each call exactly one of the indeterminate limit view and the determinate bar is
     * visible; true shows the indeterminate one.
     */
    public void showLimitProgress(boolean show){
        if (show) {
			findViewById(R.id.pipa_game_limit_progress).setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);
		}else {
			findViewById(R.id.pipa_game_limit_progress).setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
		}
    }
    
    public void show() {
        // The worker thread starts before the dialog appears, and each call starts another thread
        // over the same installer.
        onStartUnZip();
        super.show();
    }

    public void onStartUnZip() {
        new Thread(installer).start();
    }

    /**
     * Each branch records state or stops the installer right away, but posts all view work to
     * mHandler, so views are touched on the handler's thread whatever thread reports.
     */
    public void onReportOpert(int opert, Object... obj) {
        if (opert == PipaInstall.PIPA_REPORT_RELEASE_PIPA) {
            mCurrentState = PipaInstall.PIPA_REPORT_RELEASE_PIPA;
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    showLimitProgress(false);
                    mZipTxt.setText("正在解压数据包");
                }
            });
        } else if (opert == PipaInstall.PIPA_REPORT_RELEASE_DATA) {
            mCurrentState = PipaInstall.PIPA_REPORT_RELEASE_DATA;
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    showLimitProgress(false);
                    mZipTxt.setText("正在安装数据包");
                }
            });
        } else if (opert == PipaInstall.PIPA_REPORT_INSTALL_APK) {
            mCurrentState = PipaInstall.PIPA_REPORT_INSTALL_APK;
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    showLimitProgress(true);
                    mZipTxt.setText("正在安装游戏");
                    // Reaching the APK install stage closes the dialog.
                    dismiss();
                }
            });
        } else if (opert == PipaInstall.PIPA_REPORT_CHECKING) {
        	mCurrentState = PipaInstall.PIPA_REPORT_CHECKING;
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                  showLimitProgress(true);
                  mZipTxt.setText("正在校验数据包");
                }
            });
        } else if (opert == PipaInstall.PIPA_REPORT_PROGRESS) {
            // obj[0] must be a Long holding the bytes done. For example, 3,145,728 of 10,485,760
            // gives 30 after truncation and the text 3.00MB/10.00MB    30%. A total of zero makes
            // the float ratio infinite or NaN before the int cast.
            long cusize = (Long) obj[0];
            long all_size = installer.getInstall().getFileSize();
            final int pre = (int) (((float) cusize / all_size) * 100);
            // Sizes are converted to megabytes as floats and rounded half up to two places only
            // when displayed.
            final BigDecimal bd = new BigDecimal(Float.valueOf(cusize) / (1024 * 1024));
            final BigDecimal bd2 = new BigDecimal(Float.valueOf(all_size) / (1024 * 1024));
            mHandler.post(new Runnable() {

                @Override
                public void run() {

                    progress.setVisibility(View.VISIBLE);
                    progress.setSecondaryProgress(pre);
                    progress.setProgress(100);
                    mProgressTxt.setText(bd.setScale(2, BigDecimal.ROUND_HALF_UP) + "MB" + "/"
                            + bd2.setScale(2, BigDecimal.ROUND_HALF_UP) + "MB" + "    " + pre + "%");

                }
            });
        } else if (opert == PipaInstall.PIPA_VERSION_NOTSUPPORT) {
            // 中断解压处理
            installer.getInstall().end();
            // end() has already run on the reporting thread. The notice is shown from the
            // constructor's context, so it does not rely on this dialog staying open.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    Nt_NomalDialog.Nt_NomalDialog_Style style = new Nt_NomalDialog.Nt_NomalDialog_Style(Nt_NomalDialog.Nt_NomalDialog_Style.SYTLE_ONEBUTTOM);
                    style.setTxtTilte("温馨提示");
                    style.setTxtContent("当前程序版本低，不支持该版本的大型游戏的安装，请更新版本");
                    style.setTxtOkButton("我知道啦");
                    Nt_NomalDialog.showDialog(globe_context, style, null);
                    dismiss();
                }
            });
        } else if (opert == PipaInstall.PIPA_CONFIG_FAIL || opert == PipaInstall.PIPA_FILE_FAIL || opert == PipaInstall.PIPA_RELEASE_FAIL) {
            // Config, file and release failures share one path: stop unpacking, then show a
            // retry-or-redownload notice and close.
            installer.getInstall().end();
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    Nt_NomalDialog.Nt_NomalDialog_Style style = new Nt_NomalDialog.Nt_NomalDialog_Style(Nt_NomalDialog.Nt_NomalDialog_Style.SYTLE_ONEBUTTOM);
                    style.setTxtTilte("温馨提示");
                    style.setTxtContent("数据包出错，请重试或重新下载");
                    style.setTxtOkButton("我知道啦");
                    Nt_NomalDialog.showDialog(globe_context, style, null);
                    dismiss();
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isBack = false;
        // Back stops the unpacking before dismissing and consumes the key; other keys keep the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            installer.getInstall().end();
            dismiss();
            isBack = true;
        } else {
            isBack = super.onKeyDown(keyCode, event);
        }
        return isBack;
    }

    /**
     * Divides the byte count by 1,048,576 and rounds half up to two places, so 1,572,864 becomes
     * 1.50M.
     */
    public String getMb(long size) {
        BigDecimal bd = new BigDecimal(Float.valueOf(size) / (1024 * 1024));
        return bd.setScale(2, BigDecimal.ROUND_HALF_UP) + "M";
    }

    /**
     * A Runnable wrapper, so a plain Thread can run PipaInstall.startUnZip; the other methods
     * delegate to the same PipaInstall.
     */
    public static final class __PipaInstall implements Runnable {
        PipaInstall pipaInstall;

        public __PipaInstall(String filepath, String toPath) {
            pipaInstall = new PipaInstall(filepath, toPath);
        }

        @Override
        public void run() {
            pipaInstall.startUnZip();
        }

        public long getFileSize() {
            return pipaInstall.getFileSize();
        }

        public void setPipaListener(OnPipaInstall install) {
            pipaInstall.setInstallListener(install);
        }

        public PipaInstall getInstall() {
            return pipaInstall;
        }

    }

    @Override
    public void onClick(View v) {
        // Cancel stops the unpacking before closing, as the back key does.
        if (v.getId() == R.id.pipa_game_install_cancel) {
            installer.getInstall().end();
            dismiss();
        }
    }

    class InstallRecive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Package broadcasts carry data in the form package:name, so substring(8) drops the
            // package: prefix.
            String packageName = intent.getDataString().substring(8);
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                // An added package that matches this game returns at once.
                if (game.getApkpackage().equals(packageName))
                    return;
            } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {

            } else if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {

            }
        }
    }
}
