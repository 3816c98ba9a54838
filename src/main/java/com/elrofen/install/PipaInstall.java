/*
 * Installs a pipa archive in stages. It extracts the "config" entry, decrypts and parses it, and
 * checks its version and the required entries. It then unzips the whole archive into the target
 * folder, unzips the extracted "data" archive into the copy path named by the config, and finally
 * opens the system installer for the extracted application.apk. Every stage and failure reaches
 * the listener as a type code, and extraction progress arrives through onReportOut and is
 * throttled by reportProgress. The shared mLoop lets end() stop extraction; once stopped, no later
 * stage or failure is reported.
 */
package com.elrofen.install;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.mireto.mobile.gamehall.bean.FastJsonHelper;
import com.mireto.mobile.gamehall.utils.Pipa_CommontUtils;

import java.io.File;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.commons.io.FileUtils;
import org.elrivex.mini.zip.ReportCurrentSize;
import org.elrivex.mini.zip.UnZip;
import org.elrivex.mini.zip.ZipFile;

public class PipaInstall implements ReportCurrentSize.onReport {
	public static final int PIPA_FILE_FAIL = 1;// 有些文件不存在
	public static final int PIPA_VERSION_NOTSUPPORT = 2;// 版本不支持
	public static final int PIPA_CONFIG_FAIL = 3;// 配置文件错误
	public static final int PIPA_REPORT_PROGRESS = 4;// 更新进度
	public static final int PIPA_RELEASE_FAIL = 5;// 解压安装包错误
	public static final int PIPA_REPORT_CHECKING = 6;// 检查文件
	public static final int PIPA_REPORT_RELEASE_PIPA = 7;// 解压安装包
	public static final int PIPA_REPORT_RELEASE_DATA = 8;// 解压data
	public static final int PIPA_REPORT_INSTALL_APK = 9;// 启动安装

	private static final boolean DEBUG_PIPA_INSTALL = true;// 调试信息
	String mPipaVersion = null;

	String mPipaPath = null;// 这个文件存放的路径

	String mPipaFromPath = null;

	String mPipaToPath = null;

	String mPipaConfigToPath = null;

	String mPipaDataToPath = null;

	String mPipaApplicationToPath = null;
	private static final byte[] KEY="".getBytes();

	ZipFile mZip;

	OnPipaInstall mInstallListener;

	/**
	 * The config's version must equal one of these strings exactly; otherwise checkFile_Ok reports
	 * PIPA_VERSION_NOTSUPPORT.
	 */
	public static final String[] SUPPORT_VERSION = { "10" };

	/**
	 * Abort flag shared by both unzip stages; end() clears it and startUnZip checks it after each
	 * stage.
	 */
	UnZip.UnZipLoop mLoop = new UnZip.UnZipLoop();
	/**
	 * 这个文件会被读取下来
	 */
	Nt_Config config;

	/**
	 * Normalizes the target to end with a slash, so "/x/y" gives "/x/y/config", "/x/y/data" and
	 * "/x/y/application.apk". It creates the folder and opens the archive before any check runs.
	 */
	public PipaInstall(String pipa_path, String path) {
		super();
		this.mZip = new ZipFile(pipa_path);
		mPipaFromPath = pipa_path;
		this.mPipaPath = path;
		this.mPipaToPath = path.endsWith("/") ? path : path + "/";
		new File(mPipaToPath).mkdirs();
		this.mPipaConfigToPath = mPipaToPath + "config";
		this.mPipaDataToPath = mPipaToPath + "data";
		this.mPipaApplicationToPath = mPipaToPath + "application.apk";

	}

	/**
	 * 开始解压
	 */
	public void startUnZip() {

		reportState(PIPA_REPORT_CHECKING);
		// checkFile_Ok reports its own failure code, so a false result needs nothing more here.
		if (checkFile_Ok()) {
			mZip.headers();
			// 解压pipa
			reportState(PIPA_REPORT_RELEASE_PIPA);
			// One size reporter serves both stages, and reset() is called before each stage so
			// counting restarts.
			ReportCurrentSize mCurrentSize = new ReportCurrentSize(this);
			boolean sucess = UnZip.upZipFile(mZip, mPipaToPath,
					mCurrentSize.reset(), mLoop);
			if (sucess) {
				// Sends the total as the final progress, because the throttle in reportProgress
				// may have dropped the last update.
				size_tongji = file_size;// 最后发一个完成
				if (mInstallListener != null) {
					mInstallListener.onReportOpert(PIPA_REPORT_PROGRESS,
							size_tongji);
				}
			}
			// After end() has stopped the loop, neither a failure nor the next stage is reported.
			if (mLoop.isLoop()) {// 未被中止
				if (!sucess) {
					reportFail(PIPA_RELEASE_FAIL);
				} else {
					// 解压data
					ZipFile dataFile = new ZipFile(mPipaDataToPath);
					dataFile.headers();
					// Switches the total to the data archive's size so that second-stage progress
					// is measured against it.
					file_size = UnZip.getZipReallSize(mPipaDataToPath);
					reportState(PIPA_REPORT_RELEASE_DATA);

					sucess = UnZip.upZipFile(dataFile, config.getDatato().getCopyPath(),
							mCurrentSize.reset(), mLoop);
					if (sucess) {
						size_tongji = file_size;// 最后发一个完成
						if (mInstallListener != null) {
							mInstallListener.onReportOpert(PIPA_REPORT_PROGRESS,
									size_tongji);
						}
					}
					if (mLoop.isLoop()) {// 未被中止
						if (!sucess) {
							reportFail(PIPA_RELEASE_FAIL);
						} else {
							reportState(PIPA_REPORT_INSTALL_APK);
							// Only launches the installer; the result of the install is not
							// tracked here.
							install(mPipaApplicationToPath);
						}
					}
				}

			}
		}
	}

	public void setInstallListener(OnPipaInstall listener) {
		this.mInstallListener = listener;
	}

	/**
	 * Runs the checks in order: the config entry exists, it decrypts to non-empty text, it parses
	 * with a non-empty version, that version is supported, and the required entries exist. Each
	 * failure reports one code and returns false.
	 */
	private boolean checkFile_Ok() {
		if (this.mZip == null) {
			return false;
		}
		boolean haveConfig = this.mZip.entryExists("config");
		if (haveConfig) {
			// Writes the config entry to disk so that readConfigToString can read it from
			// mPipaConfigToPath.
			UnZip.readFileToWite(null, mZip, "config", mPipaConfigToPath);
		} else {
			reportFail(PIPA_CONFIG_FAIL);
			return false;
		}
		{
			// 读取这个配置信息
			String configText = readConfigToString();
			if (TextUtils.isEmpty(configText)) {
				reportFail(PIPA_CONFIG_FAIL);
				return false;
			}
			config = FastJsonHelper.getObject(configText, Nt_Config.class);
			if (config == null || TextUtils.isEmpty(config.getVersion())) {
				reportFail(PIPA_CONFIG_FAIL);
				return false;
			}
			// There is no break, so mPipaVersion stays null unless some entry matches.
			for (int i = 0; i < SUPPORT_VERSION.length; i++) {
				if (SUPPORT_VERSION[i].equals(config.getVersion())) {
					mPipaVersion = config.getVersion();// 支持多个版本
				}
			}
			if (this.mPipaVersion == null) {
				reportFail(PIPA_VERSION_NOTSUPPORT);
				return false;
			}

		}
		if (DEBUG_PIPA_INSTALL) {
			System.out.println("PipaInstall.checkFile_Ok()-->mVersion:"
					+ this.mPipaVersion);
		}

		// The archive must contain data, config and icon.png.
		boolean have = (this.mZip.entryExists("data")//
				&& this.mZip.entryExists("config")//
				&& this.mZip.entryExists("data")//
		&& this.mZip.entryExists("icon.png"));
		if (!have) {
			if (DEBUG_PIPA_INSTALL)
				System.out.println("PipaInstall--> check pipa fail");
			reportFail(PIPA_FILE_FAIL);
			return false;
		}
		if (DEBUG_PIPA_INSTALL)
			System.out.println("PipaInstall--> check pipa ok");

		return true;
	}

	/**
	 * Reads the config file and undoes the byte rotation: for a 40-byte file, bytes 8..39 become
	 * tmp[0..31] and bytes 0..7 become tmp[32..39]. Any exception, including a file shorter than
	 * 32 bytes, yields "", which checkFile_Ok treats as a config failure.
	 */
	public String readConfigToString() {

		try {
			File configFile = new File(mPipaConfigToPath);
			byte[] data = FileUtils.readFileToByteArray(configFile);
			// 最后32字节移到开头后再解密
			int length = 32;
			byte[] tmp = new byte[data.length];
			System.arraycopy(data, 0, tmp, length, data.length - length);
			System.arraycopy(data, data.length - length, tmp, 0, length);
			byte[] decrypt = decrypt(tmp, KEY);
			if (DEBUG_PIPA_INSTALL)
				System.out.println("PipaInstall.checkFile_Ok()-->"
						+ new String(decrypt));
			// Decodes with the platform default charset.
			return new String(decrypt);
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * 安装
	 * 
	 * @param path
	 */
	public void install(final String path) {
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the global
		// application context, not from an activity.
		File mFile = new File(path);
		Uri uri = Uri.fromFile(mFile);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// 执行动作
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Pipa_CommontUtils.getGlobeContext().startActivity(intent);
	}

	/**
	 * Sends the code with no extra arguments; only PIPA_REPORT_PROGRESS carries a size.
	 */
	public void reportFail(int type) {
		if (mInstallListener != null) {
			mInstallListener.onReportOpert(type);
		}
	}

	public void reportState(int state) {
		if (mInstallListener != null) {
			mInstallListener.onReportOpert(state);
		}
	}

	/**
	 * The first call only records a timestamp. After that, progress goes out at most once every 50
	 * ms, and the timer restarts after each send.
	 */
	public void reportProgress() {
		if (start == 0) {
			start = System.currentTimeMillis();
		} else {
			if (mInstallListener != null
					&& System.currentTimeMillis() - start >= 50) {// 保护措施,现在是50毫秒发一次，如果需要可以调整这个方面
				mInstallListener.onReportOpert(PIPA_REPORT_PROGRESS,
						size_tongji);
				start = System.currentTimeMillis();
			}
		}
	}

	/**
	 * size_tongji holds the bytes unpacked so far; file_size holds the current stage's total.
	 */
	long size_tongji = 0;
	long file_size = 0;
	private long start = 0;

	/**
	 * Computes the source archive's size lazily; a cached 0 triggers another computation.
	 */
	public long getFileSize() {
		if (file_size == 0) {
			file_size = UnZip.getZipReallSize(mPipaFromPath);
		}
		return file_size;
	}

	public void end() {
		mLoop.end();
	}

	@SuppressLint("TrulyRandom")
	public static byte[] desCrypto(byte[] datasource, byte[] pass) {
		try {
			SecureRandom random = new SecureRandom();
			DESKeySpec desKey = new DESKeySpec(pass);
			// 创建一个密匙工厂，然后用它把DESKeySpec转换成
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey securekey = keyFactory.generateSecret(desKey);
			// Cipher对象实际完成加密操作
			Cipher cipher = Cipher.getInstance("DES");
			// 用密匙初始化Cipher对象
			cipher.init(Cipher.ENCRYPT_MODE, securekey, random);
			// 现在，获取数据并加密
			// 正式执行加密操作
			return cipher.doFinal(datasource);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reverses desCrypto with the same key. A bad key or padding throws, which readConfigToString
	 * catches.
	 */
	public static byte[] decrypt(byte[] src, byte[] key) throws Exception {
		// DES算法要求有一个可信任的随机数源
		SecureRandom sr = new SecureRandom();
		// 从原始密匙数据创建DESKeySpec对象
		DESKeySpec dks = new DESKeySpec(key);
		// 创建一个密匙工厂，然后用它把DESKeySpec转换成
		// 一个SecretKey对象
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey securekey = keyFactory.generateSecret(dks);
		// Cipher对象实际完成解密操作
		Cipher cipher = Cipher.getInstance("DES");
		// 用密匙初始化Cipher对象
		cipher.init(Cipher.DECRYPT_MODE, securekey, sr);
		// 真正开始解密操作
		return cipher.doFinal(src);
	}

	@Override
	public void onReportOut(ReportCurrentSize size) {
		// Copies the running size before the throttled report so that each send carries the latest
		// count.
		size_tongji = size.getTongjie_size();
		reportProgress();
	}
}
