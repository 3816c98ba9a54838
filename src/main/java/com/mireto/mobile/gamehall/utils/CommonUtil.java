/*
 * Size formatting helpers: two methods turn byte counts into megabytes rounded half-up to two
 * decimals, and sdcrad_space writes used and free storage into two TextViews. The storage figures
 * come from DeviceUtils and are treated as megabytes, shown as GB above 1024.
 */
package com.mireto.mobile.gamehall.utils;

import android.text.TextUtils;
import android.widget.TextView;

import com.mireto.mobile.gamehall.bean.GameBeans;

import java.math.BigDecimal;

public class CommonUtil {

	public static BigDecimal DecimalMethod(GameBeans.BaseGame bg) {
		// Returns null when the size string is empty; a non-numeric size throws from
		// Float.valueOf. Example: "1572864" bytes is 1.5 MB, giving 1.50.
		if (!bg.equals("") && !TextUtils.isEmpty(bg.getSize())) {
			int rounding = BigDecimal.ROUND_HALF_UP;
			float size = Float.valueOf(bg.getSize());
			size = size / (1024 * 1024);
			BigDecimal decimal = new BigDecimal(size);
			return decimal.setScale(2, rounding);
		}
		return null;
	}

	public static BigDecimal nerber(int nuber) {
		String number = String.valueOf(nuber);
		if (number != null) {
			int rounding = BigDecimal.ROUND_HALF_UP;
			// Same conversion for an int byte count: 5242880 gives 5.00.
			float size = Float.valueOf(nuber);
			size = size / (1024 * 1024);
			BigDecimal decimal = new BigDecimal(size);
			return decimal.setScale(2, rounding);
		}
		return null;

	}

	/**
	 * 主界面内部显示磁盘容量
	 * 
	 * @param usespace
	 * @param freespace
	 */
	public static void sdcrad_space(TextView usespace, TextView freespace) {
		String tSize = "";
		long sdTotalSize = 0, sdAccessSize = 0;
		long inTotalSize = 0, inAccessSize = 0;
		// 读取SD卡和内部存储的容量
		sdTotalSize = DeviceUtils.readSDCard(1);
		sdAccessSize = DeviceUtils.readSDCard(0);
		inTotalSize = DeviceUtils.readSystem(1);
		inAccessSize = DeviceUtils.readSystem(0);
		long freeSize = sdAccessSize + inAccessSize;
		// A -1 from either SD reading means only internal storage is shown, with no label prefix;
		// otherwise used space is the combined total minus combined free, prefixed with used and
		// free labels.
		if (sdTotalSize == -1 || sdAccessSize == -1) {
			long usedSize = 0;
			long totalSize = inTotalSize;
			long accessSize = inAccessSize;
			usedSize = totalSize - accessSize;
			// 2560 MB is shown as "2.50GB"; 1024 or less stays in MB.
			if (totalSize > 1024) {
				tSize = String.valueOf(String.format("%.2f", (float) totalSize * 1.0f / 1024)) + "GB";
			} else {
				tSize = String.valueOf(totalSize) + "MB";
			}
			String Asize = "";
			String fAsize = "";
			if (usedSize > 1024) {
				Asize = String.valueOf(String.format("%.2f", (float) usedSize * 1.0f / 1024)) + "GB";
			} else {
				Asize = String.valueOf(usedSize) + "MB";
			}
			if (accessSize > 1024) {
				fAsize = String.valueOf(String.format("%.2f", (float) accessSize * 1.0f / 1024)) + "GB";
			} else {
				fAsize = String.valueOf(accessSize) + "MB";
			}
			usespace.setText(Asize);
			freespace.setText(fAsize);
		} else {
			long usedSize = 0;
			long totalSize = inTotalSize + sdTotalSize;
			long accessSize = inAccessSize + sdAccessSize;
			usedSize = totalSize - accessSize;
			String Asize = "";
			String fAsize = "";
			if (usedSize > 1024) {
				Asize = String.valueOf(String.format("%.2f", (float) usedSize * 1.0f / 1024)) + "GB";
			} else {
				Asize = String.valueOf(usedSize) + "MB";
			}
			// The free space shown is the combined free space of internal storage and the card.
			if (freeSize > 1024) {
				fAsize = String.valueOf(String.format("%.2f", (float) freeSize * 1.0f / 1024)) + "GB";
			} else {
				fAsize = String.valueOf(freeSize) + "MB";
			}

			usespace.setText("已用" + Asize);
			freespace.setText("空闲" + fAsize);
		}
	}
}
