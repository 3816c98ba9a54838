/*
 * Reads a game description from the bundled asset down_config, parsed as JSON into a
 * GameBeans.Game, and uses it in two ways: startCheckConfig hands the game to LoadManager.loadApk,
 * and showDialog presents a non-cancelable dialog describing it. Both share two values in the
 * wap_setting preferences: a first-entry flag that reads true until setHasIn clears it, and the
 * package last passed to loadApk. startCheckConfig downloads on every call while the flag is true.
 * Once the flag is cleared, it downloads only when the asset names a different package, and then
 * sets the flag again so the dialog shows once more.
 */
package com.mireto.mobile.gamehall.wrap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mireto.mobile.gamehall.MainActivity;
import com.mireto.mobile.gamehall.bean.FastJsonHelper;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.comment.ImageConfig;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.net.LoadManager;
import com.mireto.mobile.gamehall.utils.CommonUtil;
import com.mireto.mobile.gamehall.utils.Pipa_CommontUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;

/**
 * 这是一个下载更新任务
 */
public class ApkHelp {
	
	private final static String name = "wap_setting";
	private final static String key_isfirst = "wap_setting_isfirst";
	private final static String key_pack = "wap_setting_package";
	/**
	 * Set while the download dialog is open and cleared by either of its buttons, so a repeated
	 * showDialog call does not stack a second dialog; it is kept only in memory.
	 */
	private static boolean isShow = false;
	
	
	/**
	 * 开启更新
	 */

	public static final void startCheckConfig() {
		// The flag defaults to true when never written, so a fresh install takes this branch.
		if (ApkHelp.getPreBoolean(ApkHelp.key_isfirst)) {
			String config_string = ApkHelp.getAssetsString();
			if (!TextUtils.isEmpty(config_string)) {
				GameBeans.Game game = ApkHelp.getAssetsGame(config_string);
				if (game != null && !TextUtils.isEmpty(game.getApkpackage())) {
				 System.out.println();
					LoadManager.loadApk(game, null);
					// Stored so that, after the flag is cleared, the other branch can tell whether
					// the asset now names a different package.
					setPreString(key_pack, game.getApkpackage());
				}
			}
		}else{
			String config_string = ApkHelp.getAssetsString();
			if (!TextUtils.isEmpty(config_string)) {
				GameBeans.Game  game = ApkHelp.getAssetsGame(config_string);
				if (game != null && !TextUtils.isEmpty(game.getApkpackage())) {
					String mPrePackname = getPreString(key_pack);
					// The stored package reads as an empty string when never written, so any
					// package differs then; for example, stored a.b with asset a.c downloads a.c,
					// stores it and sets the flag back to true.
					if(!game.getApkpackage().equals(mPrePackname)){
						LoadManager.loadApk(game, null);
						setPreString(key_pack, game.getApkpackage());
						setPreBoolean(key_isfirst, true);
					}
				}
			}
		}
	}
	/**
	 * 首次进入时，若没有可用的下载配置则标记为已进入，否则显示下载对话框
	 */
	public static final void showDialog(MainActivity activity){
		// Marks the first entry as done at once when there is nothing to show; a valid config shows
		// the download dialog, whose buttons mark it.
		if(isFirst()){
			String parse = ApkHelp.getAssetsString();
			if(TextUtils.isEmpty(parse)){
				setHasIn();
			}else{
				GameBeans.Game game = ApkHelp.getAssetsGame(parse);
				if(game ==null){
					setHasIn();
				}else{
					showDialogFirstIn(activity, game);
				}
			}
		}
	}
	
	
	private  static final void showDialogFirstIn(MainActivity activity,GameBeans.Game game){
		if(isShow){
			return;
		}
		isShow = true;
		final AlertDialog dlg = new AlertDialog.Builder(activity).create();
		// With cancel disabled, the dialog closes only through its two buttons, and both clear the
		// first-entry flag and isShow.
		dlg.setCancelable(false);
		// The layout is installed after show(), and every findViewById below looks its view up in
		// that layout.
		dlg.show();
		dlg.setContentView(R.layout.dialog_download_game);
		TextView dialog_game_name = (TextView) dlg.findViewById(R.id.dialog_game_name);
		dialog_game_name.setText(game.getGame_name());
		TextView tilte = (TextView) dlg.findViewById(R.id.dialog_tilte);
		tilte.setText("正在下载");
		TextView star = (TextView) dlg.findViewById(R.id.dialog_game_star);
		star.setText(String.valueOf(game.getStar())+"分");
		TextView type = (TextView) dlg.findViewById(R.id.dialog_game_type);
		type.setText(game.getCategory_name());
		BigDecimal bd = CommonUtil.DecimalMethod(game);
		TextView size = (TextView) dlg.findViewById(R.id.dialog_game_size);
		// The BigDecimal from CommonUtil.DecimalMethod is printed through its toString with an M
		// suffix.
		size.setText(bd + "M");
		ImageView img = (ImageView) dlg.findViewById(R.id.dialog_game_icon);
		// Universal Image Loader fetches the round icon and sets it on the view with the list-item
		// icon options.
		ImageLoader.getInstance().displayImage(game.getRound_pic_b(), img, ImageConfig.img_list_item_icon);
		dlg.findViewById(R.id.dialog_btn_left).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						setHasIn();
						dlg.cancel();
						isShow = false;
					}
				});
		TextView dialog_btn_left = (TextView) dlg.findViewById(R.id.dialog_btn_left);
		dialog_btn_left.setText("知道了");
		dlg.findViewById(R.id.dialog_close).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						dlg.cancel();
						setHasIn();
						isShow = false;
					}
				});
	}
	
	/**
	 * Defaults to true, so an absent key counts as still first.
	 */
	private static final boolean getPreBoolean(String key) {
		return Pipa_CommontUtils.getGlobeContext()
				.getSharedPreferences(ApkHelp.name, Context.MODE_PRIVATE)
				.getBoolean(key, true);
	}

	private static final boolean setPreBoolean(String key, boolean value) {
		SharedPreferences sharedPreferences = Pipa_CommontUtils
				.getGlobeContext().getSharedPreferences(ApkHelp.name,
						Context.MODE_PRIVATE);
		Editor edit = sharedPreferences.edit();
		edit.putBoolean(key, value);
		// commit writes synchronously and returns whether the write succeeded.
		return edit.commit();
	}
	
	private static final String getPreString(String key) {
		return Pipa_CommontUtils.getGlobeContext()
				.getSharedPreferences(ApkHelp.name, Context.MODE_PRIVATE)
				.getString(key, "");
	}

	private static final boolean setPreString(String key, String value) {
		SharedPreferences sharedPreferences = Pipa_CommontUtils
				.getGlobeContext().getSharedPreferences(ApkHelp.name,
						Context.MODE_PRIVATE);
		Editor edit = sharedPreferences.edit();
		edit.putString(key, value);
		return edit.commit();
	}
	
	public static final boolean isFirst(){
		return getPreBoolean(key_isfirst);
	}
	public static final boolean setHasIn(){
		return setPreBoolean(key_isfirst,false);
	}
	/**
	 * 获取这种格式游戏的数据
	 */
	public static final String getAssetsString() {
		String fileName = "down_config";
		String parse = "";
		// Copies the asset in 1024-byte chunks; a 2500-byte file reads as 1024, 1024 and 452 bytes
		// before read returns -1.
		byte[] data = new byte[1024];

		try {
			InputStream inputStream = Pipa_CommontUtils.getGlobeContext()
					.getAssets().open(fileName);
			if (inputStream != null) {
				int len = -1;
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				while ((len = inputStream.read(data)) != -1) {
					outputStream.write(data, 0, len);
				}
				// Bytes are decoded with the platform default charset.
				parse = outputStream.toString();
				inputStream.close();
				outputStream.close();
				return parse;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		// An IOException, such as a missing asset, yields the empty string, which both
		// startCheckConfig and showDialog treat as no configuration.
		return parse;
	}
	
	public static final GameBeans.Game getAssetsGame(String parse){
		return FastJsonHelper.getObject(parse, GameBeans.Game.class);
	}
	
}
