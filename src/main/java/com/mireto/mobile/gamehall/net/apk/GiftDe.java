/*
 * Checks before a gift is claimed that its game is installed. When the gift names a package, has
 * game data and that package is not installed, it shows a dialog offering to install an already
 * downloaded APK or to queue a download through LoadManager, and returns false. Otherwise it
 * returns true at once; the dialog's outcome never changes the return value.
 */
package com.mireto.mobile.gamehall.net.apk;

import android.content.Context;
import android.text.TextUtils;

import com.mireto.mobile.gamehall.bean.GiftBean;
import com.mireto.mobile.gamehall.net.LoadManager;
import com.mireto.mobile.gamehall.ui.dialog.Nt_NomalDialog;
import com.mireto.mobile.gamehall.utils.DeviceUtils;
import com.mireto.mobile.gamehall.utils.ToastUtil;

import java.io.File;

public class GiftDe {
	public final static boolean checkOk(final Context context, final GiftBean giftBean) {

		if (!TextUtils.isEmpty(giftBean.getApkpackage()) && giftBean.getGame_data() != null && !DeviceUtils.checkIsInstall(giftBean.getApkpackage())) {
			// Copies the package onto the game data so the install or download that follows
			// carries it.
			giftBean.getGame_data().setApkpackage(giftBean.getApkpackage());

			// Read once when the dialog is built and used for both the button label and the action
			// taken on OK.
			final boolean isExit = new File(giftBean.getGame_data().getLocalPath()).exists();

			Nt_NomalDialog.Nt_NomalDialog_Style style = new Nt_NomalDialog.Nt_NomalDialog_Style(Nt_NomalDialog.Nt_NomalDialog_Style.SYTLE_TWOTBUTTOM);
			style.setTxtCancelButton("取消");
			style.setTxtOkButton("下载游戏");
			style.setTxtTilte("温馨提示");
			if (isExit) {
				style.setTxtOkButton("直接安装");
			}

			style.setTxtContent("抱歉！您没有安装游戏，<font color='#f2445d'>请下载安装后再领取礼包</font>，9y9y的礼包只能用在9y9y上下载的游戏哦！");

			Nt_NomalDialog.showDialog(context, style, new Nt_NomalDialog.Nt_NomalDialog_Listener() {

				@Override
				public void onClickOk() {
					if (isExit) {
						DeviceUtils.install(giftBean.getGame_data());
					} else {
						// Passing the context lets LoadManager show its own mobile-data dialog;
						// the result is true only when the item was queued directly.
						final boolean added = LoadManager.loadApk(giftBean.getGame_data(), context);
						if (added) {
							ToastUtil.showToast(giftBean.getGame_data().getGame_name() + "已加入下载队列\n");
						} else {
							ToastUtil.showToast("加入下载队列失败");
						}
					}
				}

				@Override
				public void onClickCheck(boolean isCheck) {

				}

				@Override
				public void onClickCancel() {

				}
			});

			return false;
		} else {
			return true;
		}
	}
}
