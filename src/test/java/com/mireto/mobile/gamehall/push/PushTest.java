/*
 * Robolectric tests that feed push messages to the app as the push service's custom-message
 * broadcast and follow each one to the notice it posts and the screen that notice's tap opens.
 * setUp starts ServicePiPa from the app's own start request, so its receiver is registered before
 * any test sends. push wraps a type and its data in the message envelope, send broadcasts it, tap
 * waits for the notice under an id and returns the intent inside its PendingIntent, and open
 * builds the activity that intent names. install adds packages to the shadow package manager so
 * the app sees games as installed.
 */
package com.mireto.mobile.gamehall.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mireto.mobile.gamehall.MainActivity;
import com.mireto.mobile.gamehall.bean.FastJsonHelper;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.db.MyGamesContract;
import com.mireto.mobile.gamehall.detail.DetailInfoActivity;
import com.mireto.mobile.gamehall.gamecenter.TuijianAlbumSubFm;
import com.mireto.mobile.gamehall.gift.GiftDetailActivity;
import com.mireto.mobile.gamehall.host.Host;
import com.mireto.mobile.gamehall.manage.ManageActivity;
import com.mireto.mobile.gamehall.service.ServicePiPa;
import com.mireto.mobile.gamehall.utils.GetJpush;
import com.mireto.mobile.gamehall.wrap.AppInit;
import com.mireto.mobile.window.App_State_info;

import org.elrivex.mini.ui.ShareDialog;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** Push messages: the push service's broadcast, the notice the app posts for its type, and the screen a tap opens. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * Set anew in setUp for each test; the helpers read it for the package manager, clipboard and
	 * broadcasts.
	 */
	Application app;
	/**
	 * Every check on notices goes through its shadow, which keeps each posted notice under its id.
	 */
	NotificationManager notices;

	@Before
	public void setUp() {
		Host.server();
		app = RuntimeEnvironment.getApplication();
		notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The app asks at its start for the service that registers the push receiver; the system starts it.
		Intent service = shadowOf(app).getNextStartedService();
		// If the app's first start request is for any other service, setUp fails here rather than
		// in every test.
		assertEquals(ServicePiPa.class.getName(), service.getComponent().getClassName());
		// Flags 0 and start id 1 run onStartCommand as the system would for a first start, after
		// create.
		Robolectric.buildService(ServicePiPa.class, service).create().startCommand(0, 1);
	}

	@Test
	public void gamePushesOpenTheGamesPage() {
		// Installed at version 100, while the push below names version 105 of the same package.
		install("com.example.xianxia", 100);
		push("hotgame", new JSONObject().fluentPut("id", 1006).fluentPut("apkpackage", "com.example.xianxia").fluentPut("versionCode", 105));
		// Waiting for notice 111 before the second push shows the first one is posted on its own;
		// the later open(111) proves the second did not replace it.
		tap(111);
		// Both notices stand; each one opens its own game.
		push("singlegameinfo", new JSONObject().fluentPut("id", 1011).fluentPut("apkpackage", "com.example.sanguo"));
		// The two notices differ in id, 117 and 111, and each tap carries its own game.
		Activity single = open(117, DetailInfoActivity.class);
		Activity hot = open(111, DetailInfoActivity.class);
		Host.waitFor("the hot game's page", 15000, () -> "仙侠奇缘".equals(text(hot, R.id.gameNameTxt)));
		Host.waitFor("the game's page", 15000, () -> "三国志战略".equals(text(single, R.id.gameNameTxt)));
	}

	@Test
	public void messagePushOpensItsWebPage() {
		push("messageinfo", new JSONObject().fluentPut("wapurl", "http://www.gamehall.example/"));
		Activity wap = open(112, pushWapActivity.class);
		Intent browser = shadowOf(wap).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.gamehall.example/", browser.getDataString());
		assertTrue(wap.isFinishing());
	}

	@Test
	public void selfUpdatePushShowsTheUpdateDialogInTheOpenMainScreen() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Host.waitFor("the start's update check", 15000, () -> ShadowDialog.getLatestDialog() != null);
		Dialog atStart = ShadowDialog.getLatestDialog();
		// Closing the start's dialog keeps it apart from the push's dialog, which the wait below
		// tells apart by identity.
		atStart.findViewById(R.id.button2).performClick();

		// dialogdata is the text the assertion below expects in the update dialog's title view.
		push("upmyself", new JSONObject().fluentPut("bigContentTitle", "新版本").fluentPut("summaryText", "1.1")
				.fluentPut("version_code", 2).fluentPut("listdescribe", Arrays.asList("新增礼包中心", "下载更稳定")).fluentPut("dialogdata", "1.1"));
		Intent tap = tap(114);
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		// The tap reaches the MainActivity already running through newIntent, not as a new screen.
		main.newIntent(tap);
		Host.waitFor("the update dialog", 15000, () -> ShadowDialog.getLatestDialog() != atStart && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("1.1", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_up_tilte)).getText().toString());
	}

	@Test
	public void localUpgradesPushOpensTheUpgradesTab() {
		// The start's scan has filled the installed list before these five installs are added.
		Host.waitFor("start-up scan", 15000, () -> !App_State_info.INSTALL_GAMES.isEmpty());
		List<String> old = Arrays.asList("com.example.xiaoxiao", "com.example.zombierun", "com.example.speedracer",
				"com.example.kingdomdefense", "com.example.doudizhu");
		for (String pkg : old)
			install(pkg, 1);
		AppInit.appInit(); // as the splash does at each start: the catalogue's versions of the installed games
		// Passes only once all five old packages are in the stored list, so the push below has
		// games to count.
		Host.waitFor("the catalogue's versions", 15000,
				() -> MyGamesContract.qurey().stream().filter(g -> old.contains(g.getApkpackage())).count() == 5);

		// Empty data: the count shown comes from what the app holds, not from the message.
		push("uplocalapp", new JSONObject());
		Activity manage = open(115, ManageActivity.class);
		// Page index 1, the second page of the manage screen.
		assertEquals(1, ((ViewPager) manage.findViewById(R.id.guidePages)).getCurrentItem());
		// contentView is a RemoteViews; apply inflates it under a throwaway parent so its text can
		// be read, here 5 for the five old packages.
		View notice = shadowOf(notices).getNotification(115).contentView.apply(app, new FrameLayout(app));
		assertEquals("5款", ((TextView) notice.findViewById(R.id.textView1)).getText().toString());
	}

	@Test
	public void topicPushOpensTheTopicsGames() {
		push("singzhuanti", new JSONObject().fluentPut("sid", "52").fluentPut("title", "新游推荐").fluentPut("describe", "本周上架的新游戏")
				.fluentPut("listurl", Arrays.asList("http://img.example/160x160/sample_icon.png")));
		Activity topic = open(116, TuijianAlbumSubFm.class);
		assertEquals("新游推荐", text(topic, R.id.title));
		ListView list = (ListView) topic.findViewById(R.id.nt_loading_more_list);
		// The header and the footer stand before the reply; the topic's six games come between them.
		Host.waitFor("the topic's games", 15000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		// One header, six games and one footer; the wait above passes only once rows beyond the
		// two fixed ones are in.
		assertEquals(1 + 6 + 1, list.getAdapter().getCount());
	}

	@Test
	public void giftPushOpensTheGiftWhereItsCodeIsClaimedAndCopied() {
		install("com.example.xianxia", 100);
		install("com.example.sanguo", 100);
		install("com.example.doudizhu", 100);
		// The message comes whole from GetJpush and FastJsonHelper, not from push(), and is
		// broadcast as it is.
		send(FastJsonHelper.createJsonString(GetJpush.getJpushnNew()));
		Activity gift = open(113, GiftDetailActivity.class);
		Host.waitFor("the gift", 15000, () -> "仙侠奇缘".equals(text(gift, R.id.nameTxt)));
		// Claiming the gift makes the code layout visible once the reply is in.
		gift.findViewById(R.id.noTxt).performClick();
		Host.waitFor("the code", 15000, () -> gift.findViewById(R.id.codeLayout).getVisibility() == View.VISIBLE);
		String code = text(gift, R.id.validCodeTxt);
		// The code is the assertion's message, so a failure prints it.
		assertTrue(code, code.startsWith("XXQY-"));
		gift.findViewById(R.id.copyBtn).performClick();
		assertEquals(code, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
		gift.findViewById(R.id.shareView).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void messagesThatDoNotParsePostNothing() {
		// Three inputs that must post nothing: text that is not JSON, and two known types whose
		// data is the bare string passed through unchanged by push().
		send("not json");
		push("hotgame", "garbage");
		push("gamegift", "garbage");
		assertEquals(0, shadowOf(notices).size());
		// the push service's broadcast of an opened notice reaches the receiver too
		assertTrue(shadowOf(app).hasReceiverForIntent(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory("com.mireto.mobile.gamehall.naitang")));
	}

	@Test
	public void giftPushPicksTheHighestWeightOfTheGamesInstalledNow() {
		install("com.example.xianxia", 100);
		install("com.example.sanguo", 100);
		push("gamegift", new JSONObject().fluentPut("gfittype", 1));
		// With both games installed the gift's extra is 67.
		assertEquals("67", gift(tap(113)));
		shadowOf(app.getPackageManager()).deletePackage("com.example.xianxia");
		push("gamegift", new JSONObject().fluentPut("gfittype", 1));
		// Notice 113 stands under the same id with 67 until the new one replaces it, so the tap is
		// read again until it carries 68 after xianxia is removed.
		Host.waitFor("the next gift", 15000, () -> "68".equals(gift(tap(113))));
	}

	// ------------------------------------------------------------------

	/** The push service's broadcast of a custom message, as ServicePiPa's filter takes it. */
	void send(String message) {
		// The action and category must both match ServicePiPa's filter, or the broadcast reaches
		// no receiver.
		Intent intent = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
		intent.addCategory("com.mireto.mobile.gamehall.naitang");
		intent.putExtra("cn.jpush.android.MESSAGE", message);
		intent.putExtra("cn.jpush.android.MSG_ID", "2024");
		app.sendBroadcast(intent);
		// Idling the main looper runs the receiver before send returns; work the app starts from
		// it may still be pending, hence the waits in the tests.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The envelope has a type, a fixed title and content, and data as a JSON string nested in it:
	 * push("uplocalapp", new JSONObject()) sends data "{}", while a String argument goes in
	 * unchanged.
	 */
	void push(String type, Object data) {
		send(new JSONObject().fluentPut("type", type).fluentPut("title", "标题").fluentPut("content", "内容")
				.fluentPut("data", data instanceof String ? data : JSON.toJSONString(data)).toJSONString());
	}

	/** The intent of the notice's tap, once the notice is posted. */
	Intent tap(int id) {
		// Waits until a notice with this id is posted; the same id may hold an older notice, which
		// this does not tell apart.
		Host.waitFor("notice " + id, 15000, () -> shadowOf(notices).getNotification(id) != null);
		Notification notice = shadowOf(notices).getNotification(id);
		// The shadow keeps the intent the PendingIntent was made from, which is what a tap would
		// start.
		return shadowOf(notice.contentIntent).getSavedIntent();
	}

	/**
	 * Fails unless the tap names this screen, then runs the screen's create-start-resume with the
	 * tap's intent and extras.
	 */
	Activity open(int id, Class<? extends Activity> screen) {
		Intent tap = tap(id);
		assertEquals(screen.getName(), tap.getComponent().getClassName());
		return Robolectric.buildActivity(screen, tap).setup().get();
	}

	/**
	 * The gift the tap carries, read from its giftbeanPush extra.
	 */
	static String gift(Intent tap) {
		return tap.getStringExtra("giftbeanPush");
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The version name follows the code, so install(pkg, 100) gives "0.100"; applicationInfo
	 * carries the same package name.
	 */
	void install(String pkg, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = versionCode;
		info.versionName = "0." + versionCode;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(app.getPackageManager()).installPackage(info);
		// An 8 by 8 bitmap serves as the package's icon, so the app finds one when it loads it.
		shadowOf(app.getPackageManager()).setUnbadgedApplicationIcon(pkg,
				new BitmapDrawable(app.getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
	}
}
