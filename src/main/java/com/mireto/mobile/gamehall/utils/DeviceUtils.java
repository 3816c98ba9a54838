/*
 * Static helpers for a game hall app: network and storage queries, installed-package lookups, a
 * version comparison that decides whether a game needs an update, and intents to install,
 * uninstall or run a game. Most package and intent methods use the context stored by init, so init
 * must run before them, while checkIsInstall and getCurrentPackageName use
 * Constant.getGlobeContext() instead. install records package name and game id in a concurrent map
 * that containsGame, getGame and removeGame read, so other code can tell which games were handed
 * to the system installer. installGame(Context, game) sends .pipa downloads to a zip dialog and
 * passes others to install.
 */
package com.mireto.mobile.gamehall.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.comment.Constant;
import com.mireto.mobile.gamehall.log.Nt_Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.elrivex.mini.ui.Fx_ZipDialog;

public class DeviceUtils {

    private static final String TAG = "DeviceUtils";
    /**
     * Set by init and read by most package and intent methods, which throw NullPointerException if
     * init has not run; intents started from it carry FLAG_ACTIVITY_NEW_TASK because it need not
     * be an Activity.
     */
    private static Context mContext;
    /**
     * Maps package name to game id for games passed to the system installer; ConcurrentHashMap
     * rejects null keys and values.
     */
    private static ConcurrentHashMap<String, Integer> INSTALL_APP = new ConcurrentHashMap<String, Integer>();


    public static void init(Context mContext) {
        DeviceUtils.mContext = mContext;
    }

    /**
     * Get the connected network type
     *
     * @param context
     * @return 1: wifi, 0: mobile, -1: no network
     */
    public static int isNetwotEnable(Context context) {
        // Wi-Fi is checked first, so with both connected the result is TYPE_WIFI (1); TYPE_MOBILE
        // is 0, and -1 means neither is connected or the service is missing.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {// 获取网络连接管理的对象
            NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info != null && info.isConnected()) {
                return ConnectivityManager.TYPE_WIFI;
            } else {
                info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (info != null && info.isConnected()) {
                    return ConnectivityManager.TYPE_MOBILE;
                }
            }
        }
        return -1;
    }

    /**
     * Check the network
     *
     * @param context
     */
    public static void isNetwotEnable_false(Context context) {
        // Shows the toast only for -1; with Wi-Fi or mobile it does nothing.
        if (isNetwotEnable(context) == -1) {
            Toast.makeText(context, "网络不可用请检查网络", Toast.LENGTH_LONG).show();
        }
    }

    /*** 获取可用的内部存储空间大小信息 */
    public static long getAvailableInternalMemorySize() {
        // Result is in bytes, unlike readSystem's megabytes: 200,000 free blocks of 4,096 bytes
        // give 819,200,000.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();// 某一时刻可获得的文件系统的空闲块数
        return availableBlocks * blockSize;
    }

    /*** 读写内存卡中的文件 */
    public static void readinternal(Context context) {
        // Writes a fixed string to a private file in the app's files directory; MODE_PRIVATE
        // replaces earlier content, and failures are only printed.
        String FILENAME = "hello_file";
        String string = "hello world!";
        FileOutputStream fos;
        try {
            fos = context.openFileOutput(FILENAME, Context.MODE_PRIVATE);
            fos.write(string.getBytes());
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Get the SDCard size
     *
     * @param type
     * @return
     */
    public static long readSDCard(int type) {
        String state = Environment.getExternalStorageState();
        // Gives -1 when external storage is not mounted, and also when type is neither 1 (total)
        // nor 0 (free).
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long bSize = sf.getBlockSize();
            long bCount = sf.getBlockCount();// 总block数
            long availBlocks = sf.getAvailableBlocks();// 剩余的block数

            if (type == 1) {
                // Dividing by 1024*1024 gives whole megabytes, rounded down: 3,000,000 blocks of
                // 4,096 bytes are 12,288,000,000 bytes, which gives 11718.
                return ((bSize * bCount) / 1048576);
            } else if (type == 0) {
                return ((bSize * availBlocks) / 1048576);
            }
        }
        return -1;
    }

    /**
     * Get the internal storage size
     *
     * @param type
     * @return
     */
    public static long readSystem(int type) {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();// 总block数
        long availableBlocks = stat.getAvailableBlocks();// 某一时刻可获得的文件系统的空闲块数

        // Same type codes as readSDCard, for the data partition and with no mount check; any other
        // type gives -1.
        if (type == 1) {
            return ((totalBlocks * blockSize) / 1048576);
        } else if (type == 0) {
            return ((availableBlocks * blockSize) / 1048576);

        }
        return -1;
    }

    /**
     * 判断是否需要更新
     *
     * @param game
     * @return
     */
    public static boolean needUpdate(GameBeans.BaseGame game) {
        if (game.getApkpackage().equals("com.pianke.client") || game.getId() == 431547) {
            System.err.println();
        }
        PackageInfo info;

        try {
            // A package that is not installed throws NameNotFoundException and gives false, so
            // only installed games can need an update.
            info = mContext.getPackageManager().getPackageInfo(game.getApkpackage(), 0);
            if (game == null) {
                return true;
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        try {
            if (game.equals("") || info.equals("") || info == null) {
                return true;
            }
            // Both names are reduced to digits and dots first, so "V2.1.3-beta" becomes "2.1.3"; a
            // name left empty gives false.
            String newGame = trim(game.getApp_version_name());
            String oldGame = trim(info.versionName);

            if (newGame == null || oldGame == null || newGame.equals("") || oldGame.equals("")) {
                return false;
            }

            // Segments are compared as numbers, left to right, over the shorter length: new 1.2.10
            // against installed 1.2.9 gives true at the third segment, since 10 > 9.
            String[] newG = newGame.split("\\.");
            String[] oldG = oldGame.split("\\.");
            int len;
            if (newG.length >= oldG.length) {
                len = oldG.length;
            } else {
                len = newG.length;
            }

            // The installed version name is stored on the game before the loop, so it is set
            // whatever the comparison returns.
            game.setNowversion(info.versionName + "");
            for (int i = 0; i < len; i++) {

                // An empty segment, as in "1..2", ends the comparison with false.
                if (newG[i].equals("") || oldG[i].equals("")) {
                    return false;
                }
                // Nine digits always fit in an int, whose maximum 2,147,483,647 has ten, so
                // Integer.valueOf cannot overflow; longer segments give false.
                if (newG[i].length() > 9 || oldG[i].length() > 9) {
                    return false;
                }
                if (Integer.valueOf(newG[i]) > Integer.valueOf(oldG[i])) {
                    return true;
                } else if (Integer.valueOf(newG[i]) < Integer.valueOf(oldG[i])) {
                    return false;
                }
            }

            // 公共部分相同时，新版本多出的非零段表示需要更新
            if (newG.length > oldG.length) {
                for (int i = len; i < newG.length; i++) {

                    if (Integer.valueOf(newG[i]) > 0 && newG[i].length() <= 9) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        } catch (Exception e) {
            // Any exception gives false, such as NumberFormatException from the empty extra
            // segment when "1.2..3" is compared with "1.2".
            return false;
        }
    }

    /**
     * Get new Verson name
     *
     * @param str
     * @return
     */
    public static String trim(String str) {
        // Keeps only chars 48–57 ('0'–'9') and 46 ('.'); null, empty or input with none of those
        // gives "".
        if (str == null || str.equals("")) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < str.length(); j++) {
            int code = str.charAt(j);
            if ((code >= 48 && code <= 57) || code == 46) {
                sb.append(str.charAt(j));
            }

        }
        return sb.toString();
    }

    /**
     * Get the Game Icon
     *
     * @param game
     * @return
     */
    public static Drawable getIcon(GameBeans.BaseGame game) {
        Drawable drawable = null;
        try {
            // Returns null when the package is not installed; otherwise loadIcon supplies the
            // app's icon or the system default.
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pi;
            pi = pm.getPackageInfo(game.getApkpackage(), 0);
            ApplicationInfo ai = pi.applicationInfo;
            drawable = ai.loadIcon(pm);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * Get the Game Icon
     *
     * @param pakagename
     * @return
     */
    public static Drawable getIcon(String pakagename) {
        Drawable drawable = null;
        try {
            // Null or empty names return null before any lookup.
            if (pakagename == null || pakagename.equals("")) {
                return null;
            }
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pi;
            pi = pm.getPackageInfo(pakagename, 0);
            ApplicationInfo ai = pi.applicationInfo;
            drawable = ai.loadIcon(pm);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * Uninstall the Game
     *
     * @param game
     */
    public static void uninstallGame(GameBeans.BaseGame game) {
        // ACTION_DELETE with a package: URI opens the system uninstall prompt; the user must
        // confirm, and this returns at once.
        Uri uri = Uri.fromParts("package", game.getApkpackage(), null);
        Intent it = new Intent(Intent.ACTION_DELETE, uri);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(it);
    }

    /**
     * Delete the apk file
     *
     * @param game
     */
    public static void deleteApk(GameBeans.BaseGame game) {
        // Removes the download and its ".temp" companion; either may be missing, and delete
        // results are not checked.
        File file = new File(game.getLocalPath());
        File tempFile = new File(game.getLocalPath() + ".temp");
        if (file.exists()) {
            file.delete();
        }
        if (tempFile.exists()) {
            tempFile.delete();
        }
    }

    /**
     * Install Apk and record the package
     *
     * @param game
     */
    public static void install(GameBeans.BaseGame game) {

        // .pipa downloads are not installed here and nothing is recorded; installGame(Context,
        // game) sends them to the zip dialog.
        if (game.getDownload_addr().endsWith(".pipa")) {
            return;
        }

        File apk_file = new File(game.getLocalPath());
        if (apk_file.exists()) {

            // The package is recorded before the installer opens, so containsGame reports it while
            // the prompt is shown; nothing here removes the entry.
            installGame(game.getApkpackage(), game.getId());
            Uri uri = Uri.fromFile(apk_file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The APK MIME type lets the system package installer take the file URI.
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    /**
     * The same .pipa suffix test that install and installGame use.
     */
    public static boolean isBigGame(GameBeans.BaseGame game) {
        return game.getDownload_addr().endsWith(".pipa");
    }

    public static void installGame(Context ctx, GameBeans.BaseGame game) {
        Nt_Log.log_I("DeviceUtils", "下载的url--" + game.getDownload_addr());
        if (game.getDownload_addr().endsWith(".pipa")) {
            Nt_Log.log_I("DeviceUtils", "下载的url链接--" + game.getDownload_addr());

            // Archives go to a dialog built on the caller's context; other downloads go through
            // install, which uses the context from init.
            Fx_ZipDialog zipDialog = new Fx_ZipDialog(ctx, game);
            zipDialog.show();

        } else {
            Nt_Log.log_I("DeviceUtils", "else--安装下载的url--" + game.getDownload_addr());

            install(game);
        }
    }

    /**
     * Run Game
     *
     * @param game
     */
    public static void run(GameBeans.BaseGame game) {

        // getLaunchIntentForPackage gives null when the package is absent or has no launcher
        // activity; a short toast then reports the failed launch.
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(game.getApkpackage());
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } else {
            Toast.makeText(mContext, "启动失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * check whether the app is install
     *
     * @param pkgName package name
     * @return true:Game has beean install; false: game has no install .
     */
    public static boolean checkIsInstall(String pkgName) {
        if (pkgName == null || "".equals(pkgName)) {
            return false;
        }
        Context ctx = Constant.getGlobeContext();
        try {
            // GET_UNINSTALLED_PACKAGES also matches apps removed with their data kept, so those
            // count as installed; only the exception marks a package as absent.
            ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (NameNotFoundException e) {
            // 找不到该app，视为未安装
        }
        return false;
    }

    /**
     * 返回所有已安装应用
     *
     * @return
     */
    public static List<PackageInfo> getAllApps() {
        return mContext.getPackageManager().getInstalledPackages(0);
    }

    /**
     * 返回所有不是系统的已安装应用
     *
     * @return
     */
    public static List<PackageInfo> getAllAppsNoSystem() {
        List<PackageInfo> apps = new ArrayList<PackageInfo>();
        List<PackageInfo> paklist = mContext.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < paklist.size(); i++) {
            PackageInfo pak = paklist.get(i);
            // 判断是否为非系统预装的应用程序
            if ((pak.applicationInfo.flags & pak.applicationInfo.FLAG_SYSTEM) <= 0) {
                apps.add(pak);
            }
        }
        return apps;
    }

    /**
     * 获取PackageManager
     *
     * @return
     */
    public static PackageManager getPackageManager() {
        return mContext.getPackageManager();
    }

    /**
     * 获取PackageInfo
     *
     * @return
     */
    public static PackageInfo getPackageInfo(String pcke) {
        PackageManager pm = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Returns null, after printing the stack trace, when the package is not installed.
            packageInfo = pm.getPackageInfo(pcke, 0);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    public static String getCurrentPackageName() {
        // Resolving the HOME intent gives the default launcher's package, not the app in the
        // foreground.
        final Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        final ResolveInfo res = Constant.getGlobeContext().getPackageManager().resolveActivity(intent, 0);
        if (res.activityInfo == null) {
            return null;
        }
        if (res.activityInfo.packageName.equals("android")) {
            // 有多个桌面程序存在，且未指定默认项时

            return null;
        } else {
            return res.activityInfo.packageName;
        }
    }

    public static boolean isMiui() {
        String pack = getCurrentPackageName();
        System.out.println("DeviceUtils.isMiui()-->" + pack);
        // True only when the default launcher's package starts with com.miui; null gives false.
        if (pack != null && pack.startsWith("com.miui")) {
            return true;
        }
        return false;

    }

    /**
     * 字节转换成M
     *
     * @return
     */
    public static int getKbConvertM(int size) {
        // Integer division rounds down: 5,767,168 gives 5, and anything under 1,048,576 gives 0.
        return size / (1024 * 1024);
    }

    /**
     * 获得系统当前时间，并以MM-dd HH:mm的格式显示
     *
     * @return
     */
    public static String timeNow() {
        long time = System.currentTimeMillis();
        // Month-day and 24-hour time with no year, in the default locale and time zone.
        final SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        Date now = new Date(time);
        return format.format(now);
    }

    // 记录正在安装的游戏
    public static void installGame(String key, int value) {
        // Recreates the map if it is null; null keys are skipped because the map rejects them, and
        // a repeated key keeps the latest id.
        if (INSTALL_APP == null) {
            INSTALL_APP = new ConcurrentHashMap<String, Integer>();
        }
        if (key != null) {
            INSTALL_APP.put(key, value);
        }
    }

    // 是否包含要安装的游戏
    public static boolean containsGame(String key) {

        // key must not be null, since ConcurrentHashMap.containsKey throws on null.
        return INSTALL_APP == null ? false : INSTALL_APP.containsKey(key);
    }

    // 获取正在安装的游戏状态
    public static int getGame(String key) {
        // The stored id is unboxed, so an absent key throws NullPointerException; check
        // containsGame first.
        return INSTALL_APP.get(key);
    }

    // 刪除正在安装的游戏状態
    public static int removeGame(String key) {
        // Also unboxed, so removing an absent key throws NullPointerException rather than
        // returning a default.
        return INSTALL_APP.remove(key);
    }

}
