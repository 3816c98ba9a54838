/*
 * Builds sample push messages for testing: several JPushInfoNew payload types are filled with
 * sample values and each is serialized with FastJsonHelper. Only the gift payload's JSON is kept;
 * it becomes the data of the returned JPushInfoNew of type "gamegift", marked as a test and
 * printed as JSON. createAlige ignores its context and only turns on a debug flag in
 * CommentConfig.
 */
package com.mireto.mobile.gamehall.utils;

import android.content.Context;

import com.mireto.mobile.gamehall.bean.FastJsonHelper;
import com.mireto.mobile.gamehall.bean.JPushInfoNew;
import com.mireto.mobile.gamehall.comment.CommentConfig;

import java.util.ArrayList;
import java.util.List;

public class GetJpush {

	/**
	 * 获取测试数据
	 * @return
	 */
public static JPushInfoNew getJpushnNew() {

		
	// The update, special-topic, hot-game and message payloads are serialized, but the returned
	// strings are not kept, so none of them reaches the result.
	JPushInfoNew.UpMyself upMyself = new JPushInfoNew.UpMyself();
	List<String>listdescribe = new ArrayList<String>();
	listdescribe.add("444");
	listdescribe.add("555");
	listdescribe.add("666");
	upMyself.setBigContentTitle("新版本新版本新版本新版本");
	upMyself.setSummaryText("我是小姐表推");
	upMyself.setDownload_url("http://download.example/az/youxi/appipa/sample_1.0.1.apk");
	upMyself.setVersion_code(2222);
	upMyself.setListdescribe(listdescribe);
	FastJsonHelper.createJsonString(upMyself);
	
	
	
	JPushInfoNew.SingZhuantiPush singZhuanti = new JPushInfoNew.SingZhuantiPush();
	singZhuanti.setSid("52");
	singZhuanti.setTitle("姐表");
	singZhuanti.setDescribe("我是一个标题我是一个标题我是一个标题我是一个标题");
	List<String>urList = new ArrayList<String>();
	urList.add("http://img.example/160x160/sample_icon.png");
	urList.add("http://img.example/160x160/sample_icon.png");
	urList.add("http://img.example/160x160/sample_icon.png");
	urList.add("http://img.example/160x160/sample_icon.png");
	urList.add("http://img.example/160x160/sample_icon.png");
	urList.add("http://img.example/160x160/sample_icon.png");
	singZhuanti.setListurl(urList);
	FastJsonHelper.createJsonString(singZhuanti);
	
	
	
	
	JPushInfoNew.HoTGamePush hoTGamePush = new JPushInfoNew.HoTGamePush();
	hoTGamePush.setId(191818);
	hoTGamePush.setApkpackage("aa");
	FastJsonHelper.createJsonString(hoTGamePush);
	
	
	JPushInfoNew.MessgeInfoPush messgeInfoPush = new JPushInfoNew.MessgeInfoPush();
	messgeInfoPush.setWapurl("http://www.baidu.com");
	FastJsonHelper.createJsonString(messgeInfoPush);
	
	JPushInfoNew.GameGiftPush gameGiftPush = new JPushInfoNew.GameGiftPush();
	gameGiftPush.setGfittype(1);
	gameGiftPush.setGift_id("67");
	// This JSON string is the one kept; it becomes the data of the outer message.
	String gameGiftPushJson = FastJsonHelper.createJsonString(gameGiftPush);

	JPushInfoNew.Singlegameinfo singlegameinfo = new JPushInfoNew.Singlegameinfo();
	singlegameinfo.setId(182110);
	singlegameinfo.setApkpackage("test");
	FastJsonHelper.createJsonString(gameGiftPush);
	

	
	JPushInfoNew pushInfo = new JPushInfoNew();
	// The type names which payload data holds, here the gift one built above.
	pushInfo.setType("gamegift");
	pushInfo.setData(gameGiftPushJson);
	pushInfo.setTitle("有新版本哦!----new");
	pushInfo.setContent("小伙伴们快来下载新版本吧--new");
	pushInfo.setVersion(3);

	// Marks the message as a test one.
	pushInfo.setIstest(true);
	// The JSON is only printed; the object, not the string, is returned.
	String pushJson = FastJsonHelper.createJsonString(pushInfo);
	System.out.println("GetJpush.getJpush()-->"+pushJson);
	
	
	
	return pushInfo;
}


	public static void createAlige(Context context){
		// Sets a static flag that stays true for the rest of the process; the context is not used.
		CommentConfig.DEBUG_JPUSH_MODE = true;
	}

}
