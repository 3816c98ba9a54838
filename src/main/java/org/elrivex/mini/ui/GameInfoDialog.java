/*
 * Shows a full-screen dialog about one game: its icon, name and version. For state codes 7, 4 and
 * 3 it also shows an update section whose button starts or pauses the download. Open runs the
 * game, uninstall removes it, and the update button registers the game with the LoadApkSinglePool
 * before starting or stopping its load. Every click ends by dismissing the dialog if it is
 * showing.
 */
package org.elrivex.mini.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.net.LoadManager;
import com.mireto.mobile.gamehall.net.apk.LoadApkSinglePool;
import com.mireto.mobile.gamehall.utils.DeviceUtils;

 public class GameInfoDialog extends Dialog implements View.OnClickListener {
    LoadApkSinglePool mPool;
    GameBeans.Game game;
    ImageView img;
    TextView name, version, version_v;
    Button updata_btn;

    public GameInfoDialog(Context context, GameBeans.Game game, LoadApkSinglePool pool) {
        super(context, R.style.nt_fullsreen_dialog);
        this.game = game;
        mPool = pool;
        setContentView(R.layout.nt_gameinfo_dialog_ui);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        findViewById(R.id.inner_gameinfo_colse_id).setOnClickListener(this);
        img = (ImageView) findViewById(R.id.logo_img);
        name = (TextView) findViewById(R.id.name);
        version = (TextView) findViewById(R.id.version);
        version_v = (TextView) findViewById(R.id.nt_gameinfo_tuijian_updata_info);
        updata_btn = (Button) findViewById(R.id.btn_updata);
        findViewById(R.id.nt_btn_open).setOnClickListener(this);
        findViewById(R.id.nt_btn_uninstall).setOnClickListener(this);
        findViewById(R.id.btn_updata).setOnClickListener(this);
        // Falls back to the app logo when no icon is found for the game.
        Drawable drawable = DeviceUtils.getIcon(game);
        if (drawable != null) {
            img.setImageDrawable(drawable);
        } else {
            img.setImageResource(R.drawable.ic_7klogo);
        }
        name.setText(game.getGame_name());
        // Shows the installed version when it is known; otherwise shows the offered version name.
        if (TextUtils.isEmpty(game.getNowversion())) {
            version.setText(game.getApp_version_name());
        } else {
            version.setText(game.getNowversion());
        }

        // Each of the three codes shows the update section with an installed → offered version
        // line. Code 7 keeps the layout's button text, 4 labels it continue, and 3 labels it pause
        // with its own background and black text. Any other state hides the section.
        if ("7".equals(game.getState())) {
            findViewById(R.id.nt_updata_content).setVisibility(View.VISIBLE);
            version_v.setText(game.getNowversion() + " → " + game.getApp_version_name());
        } else if ("4".equals(game.getState())) {
            findViewById(R.id.nt_updata_content).setVisibility(View.VISIBLE);
            version_v.setText(game.getNowversion() + " → " + game.getApp_version_name());
            updata_btn.setText("继续");
        } else if ("3".equals(game.getState())) {
            findViewById(R.id.nt_updata_content).setVisibility(View.VISIBLE);
            version_v.setText(game.getNowversion() + " → " + game.getApp_version_name());
            updata_btn.setText("暂停");
            updata_btn.setBackgroundResource(R.drawable.nai4);
            updata_btn.setTextColor(Color.BLACK);
        } else {
            findViewById(R.id.nt_updata_content).setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // The close branch does nothing itself; the dismiss at the end of this method closes the
        // dialog.
        if (v.getId()==R.id.inner_gameinfo_colse_id){
            //关闭窗口
        }else if (v.getId()==R.id.nt_btn_open){
            DeviceUtils.run(game);
        }else if (v.getId() == R.id.nt_btn_uninstall){
            //卸载
            DeviceUtils.uninstallGame(game);
        }else if (v.getId()==R.id.btn_updata){
            // Codes 7 and 4 start the load and 3 stops it, each after registering the game with
            // the pool. In other states the button only closes the dialog.
            if ("7".equals(game.getState())) {
                //下载
                mPool.regGame(game);
                LoadManager.loadApk(game, getContext());
            }  else if("4".equals(game.getState())){
                //下载
                mPool.regGame(game);
                LoadManager.loadApk(game, getContext());
            } else if ("3".equals(game.getState())) {
                //暂停
                mPool.regGame(game);
                LoadManager.stopLoadApk(game);
            }
        }
        // Runs after every click, so opening, uninstalling or changing the load also closes the
        // dialog.
        if (isShowing()){
            dismiss();
        }

    }
}
