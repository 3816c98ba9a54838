/*
 * Describes one push message and the payload classes its data may hold. data is itself JSON text,
 * so reading a payload takes a second parse of that string into one of the nested classes, for
 * example with FastJsonHelper.getObject. The type string selects which predicate holds.
 * SingZhuantiPush also carries one static switch shared by the whole process rather than by each
 * message.
 */
package com.mireto.mobile.gamehall.bean;

import java.util.List;

/**
 * 推送消息：type 决定 data（json 文本）的内容
 */
public class JPushInfoNew {

	private String type;
	private String title;
	private String content;
	/**
	 * data is kept as a raw string because its shape changes with type; it is never parsed into an
	 * object by this class.
	 */
	private String data;
	private int version;
	/**
	 * istest defaults to false when absent.
	 */
	private boolean istest;

	/**
	 * Each predicate is an exact, case-sensitive compare against one literal. The seven literals
	 * differ, so at most one predicate is true; a null or unknown type makes all seven false.
	 */
	public boolean isHotgame() { return "hotgame".equals(type); }
	public boolean isMessgaeInfo() { return "messageinfo".equals(type); }
	public boolean isGameGift() { return "gamegift".equals(type); }
	public boolean isUpMyself() { return "upmyself".equals(type); }
	public boolean isUpLocalApp() { return "uplocalapp".equals(type); }
	public boolean isSingZhuanti() { return "singzhuanti".equals(type); }
	public boolean isSingeGameinfo() { return "singlegameinfo".equals(type); }

	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getData() { return data; }
	public void setData(String data) { this.data = data; }
	public int getVersion() { return version; }
	public void setVersion(int version) { this.version = version; }
	public boolean isIstest() { return istest; }
	public void setIstest(boolean istest) { this.istest = istest; }

	/**
	 * 本应用的新版本
	 */
	public static class UpMyself {
		private String bigContentTitle;
		private String summaryText;
		private String download_url;
		/**
		 * version_code is an int so it can be compared numerically with the running app's version
		 * code.
		 */
		private int version_code;
		/**
		 * listdescribe is a list of text lines and stays null when the key is absent.
		 */
		private List<String> listdescribe;
		private String dialogdata;

		public String getBigContentTitle() { return bigContentTitle; }
		public void setBigContentTitle(String bigContentTitle) { this.bigContentTitle = bigContentTitle; }
		public String getSummaryText() { return summaryText; }
		public void setSummaryText(String summaryText) { this.summaryText = summaryText; }
		public String getDownload_url() { return download_url; }
		public void setDownload_url(String download_url) { this.download_url = download_url; }
		public int getVersion_code() { return version_code; }
		public void setVersion_code(int version_code) { this.version_code = version_code; }
		public List<String> getListdescribe() { return listdescribe; }
		public void setListdescribe(List<String> listdescribe) { this.listdescribe = listdescribe; }
		public String getDialogdata() { return dialogdata; }
		public void setDialogdata(String dialogdata) { this.dialogdata = dialogdata; }
	}

	/**
	 * 专题推送；_up_toline 为是否展示专题推送
	 */
	public static class SingZhuantiPush {
		/**
		 * Static and non-final, so it is one value for the whole process rather than part of each
		 * payload. It starts true and changes only when some code assigns it.
		 */
		public static boolean _up_toline = true;

		private String sid;
		private String title;
		private String describe;
		/**
		 * listurl stays null when the key is absent.
		 */
		private List<String> listurl;

		public String getSid() { return sid; }
		public void setSid(String sid) { this.sid = sid; }
		public String getTitle() { return title; }
		public void setTitle(String title) { this.title = title; }
		public String getDescribe() { return describe; }
		public void setDescribe(String describe) { this.describe = describe; }
		public List<String> getListurl() { return listurl; }
		public void setListurl(List<String> listurl) { this.listurl = listurl; }
	}

	public static class HoTGamePush {
		private int id;
		private String apkpackage;
		/**
		 * versionCode uses a camelCase key, unlike version_code in UpMyself.
		 */
		private int versionCode;

		public int getId() { return id; }
		public void setId(int id) { this.id = id; }
		public String getApkpackage() { return apkpackage; }
		public void setApkpackage(String apkpackage) { this.apkpackage = apkpackage; }
		public int getVersionCode() { return versionCode; }
		public void setVersionCode(int versionCode) { this.versionCode = versionCode; }
	}

	/**
	 * 信息推送：wapurl 为完整的网址（含 http://）
	 */
	public static class MessgeInfoPush {
		private String wapurl;

		public String getWapurl() { return wapurl; }
		public void setWapurl(String wapurl) { this.wapurl = wapurl; }
	}

	/**
	 * 礼包推送：gfittype 为 1 时按已安装游戏挑选礼包，否则直接推送 gift_id
	 */
	public static class GameGiftPush {
		/**
		 * An absent key leaves gfittype at 0, which is not 1 and so takes the direct gift_id
		 * branch.
		 */
		private int gfittype;
		/**
		 * gift_id is text here but an int in PushBean's PushBeanDate.
		 */
		private String gift_id;

		public int getGfittype() { return gfittype; }
		public void setGfittype(int gfittype) { this.gfittype = gfittype; }
		public String getGift_id() { return gift_id; }
		public void setGift_id(String gift_id) { this.gift_id = gift_id; }
	}

	/**
	 * Identifies one game by both its numeric id and its package name.
	 */
	public static class Singlegameinfo {
		private int id;
		private String apkpackage;

		public int getId() { return id; }
		public void setId(int id) { this.id = id; }
		public String getApkpackage() { return apkpackage; }
		public void setApkpackage(String apkpackage) { this.apkpackage = apkpackage; }
	}
}
