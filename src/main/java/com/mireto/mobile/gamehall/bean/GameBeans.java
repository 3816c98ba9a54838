/*
 * Groups the data classes that hold server JSON about games and related items. BaseGame holds what
 * download and install need and derives the local file path from its own fields. Game,
 * BigGameBean, GonglueGame and ZhuanjiInfo all extend BaseGame, so any of them can be passed where
 * a BaseGame is taken. They are Serializable through it. The remaining classes (banner, tag,
 * comment, catalog, special topic, app update, update-check entry) are independent holders and do
 * not implement Serializable.
 */
package com.mireto.mobile.gamehall.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.mireto.mobile.gamehall.comment.Constant;

import java.io.Serializable;

/**
 * 服务器返回的游戏及相关条目；字段名即 json 中的名字
 */
public class GameBeans {

	/**
	 * 下载、安装用到的游戏信息。state："1" 未下载，"2" 等待，"3" 下载中，"4" 暂停，"5" 已下载未安装，"6" 已安装，"7" 可升级
	 */
	public static class BaseGame implements Serializable {
		/**
		 * id is an int here, while most other identifiers in these beans are kept as text.
		 */
		private int id;
		/**
		 * state is a digit string, so compare it with equals against "1".."7"; a numeric
		 * comparison would need a parse first.
		 */
		private String state;
		private String apkpackage;
		private String game_name;
		private String round_pic_b;
		private String app_version_name;
		/**
		 * The suffix of download_addr decides isBigGame, which in turn picks the extension
		 * getLocalPath uses.
		 */
		private String download_addr;
		private String nowversion;
		/**
		 * size is kept as text; parse it before doing any arithmetic with it.
		 */
		private String size;
		private String summary;

		/**
		 * 下载文件的位置：apkPath/包名_版本名.apk（大游戏数据包为 .pipa）
		 */
		@JSONField(serialize = false)
		public String getLocalPath() {
			// The parts are joined with no separator added, so apkPath's own ending sets the
			// directory boundary. For example, package com.x.y, version 1.2 and an address ending
			// in .apk give apkPath + "com.x.y_1.2.apk". A null package or version appears in the
			// path as the text "null".
			return Constant.apkPath + apkpackage + "_" + app_version_name + (isBigGame() ? ".pipa" : ".apk");
		}

		/**
		 * serialize = false, as on getLocalPath, keeps these derived values out of JSON output.
		 * Without it, fastjson would treat both getters as properties and write localPath and
		 * bigGame keys.
		 */
		@JSONField(serialize = false)
		public boolean isBigGame() {
			// A null address counts as not big. The match is case-sensitive, so an address ending
			// in ".PIPA" gets the .apk extension.
			return download_addr != null && download_addr.endsWith(".pipa");
		}

		public int getId() { return id; }
		public void setId(int id) { this.id = id; }
		public String getState() { return state; }
		public void setState(String state) { this.state = state; }
		public String getApkpackage() { return apkpackage; }
		public void setApkpackage(String apkpackage) { this.apkpackage = apkpackage; }
		public String getGame_name() { return game_name; }
		public void setGame_name(String game_name) { this.game_name = game_name; }
		public String getRound_pic_b() { return round_pic_b; }
		public void setRound_pic_b(String round_pic_b) { this.round_pic_b = round_pic_b; }
		public String getApp_version_name() { return app_version_name; }
		public void setApp_version_name(String app_version_name) { this.app_version_name = app_version_name; }
		public String getDownload_addr() { return download_addr; }
		public void setDownload_addr(String download_addr) { this.download_addr = download_addr; }
		public String getNowversion() { return nowversion; }
		public void setNowversion(String nowversion) { this.nowversion = nowversion; }
		public String getSize() { return size; }
		public void setSize(String size) { this.size = size; }
		public String getSummary() { return summary; }
		public void setSummary(String summary) { this.summary = summary; }
	}

	/**
	 * Full game record used by lists and detail pages, adding descriptive fields to the download
	 * fields inherited from BaseGame.
	 */
	public static class Game extends BaseGame {
		/**
		 * app_version_code is text here, unlike the int version_code in AppUpdateBean, so parse it
		 * before comparing versions.
		 */
		private String app_version_code;
		private int ignoreUpdate;
		private String category_id;
		private String category_name;
		private String description;
		private String archives_content;
		private String online_pic;
		private String stypeName;
		/**
		 * pic_all stays null when the key is absent, so check it before reading its length.
		 */
		private String[] pic_all;
		/**
		 * The rating comes in two forms: star as text and star5 as an int, each set separately.
		 */
		private String star;
		private int star5;
		private String content;

		public String getApp_version_code() { return app_version_code; }
		public void setApp_version_code(String app_version_code) { this.app_version_code = app_version_code; }
		public int getIgnoreUpdate() { return ignoreUpdate; }
		public void setIgnoreUpdate(int ignoreUpdate) { this.ignoreUpdate = ignoreUpdate; }
		public String getCategory_id() { return category_id; }
		public void setCategory_id(String category_id) { this.category_id = category_id; }
		public String getCategory_name() { return category_name; }
		public void setCategory_name(String category_name) { this.category_name = category_name; }
		public String getDescription() { return description; }
		public void setDescription(String description) { this.description = description; }
		public String getArchives_content() { return archives_content; }
		public void setArchives_content(String archives_content) { this.archives_content = archives_content; }
		public String getOnline_pic() { return online_pic; }
		public void setOnline_pic(String online_pic) { this.online_pic = online_pic; }
		public String getStypeName() { return stypeName; }
		public void setStypeName(String stypeName) { this.stypeName = stypeName; }
		public String[] getPic_all() { return pic_all; }
		public void setPic_all(String[] pic_all) { this.pic_all = pic_all; }
		public String getStar() { return star; }
		public void setStar(String star) { this.star = star; }
		public int getStar5() { return star5; }
		public void setStar5(int star5) { this.star5 = star5; }
		public void setContent(String content) { this.content = content; }
	}

	/**
	 * Game plus one large picture address. Being this type does not make isBigGame true; that
	 * still depends only on download_addr.
	 */
	public static class BigGameBean extends Game {
		private String big_pic;

		public String getBig_pic() { return big_pic; }
		public void setBig_pic(String big_pic) { this.big_pic = big_pic; }
	}

	/**
	 * 已安装游戏的攻略信息；tip 为 1 有攻略，2 为已安装的游戏
	 */
	public static class GonglueGame extends Game {
		private int tip;
		/**
		 * star_count is text, separate from the star and star5 fields inherited from Game.
		 */
		private String star_count;

		public int getTip() { return tip; }
		public void setTip(int tip) { this.tip = tip; }
		public String getStar_count() { return star_count; }
		public void setStar_count(String star_count) { this.star_count = star_count; }
	}

	/**
	 * 首页轮播图；type 为 "category" 时打开分类（cid、tid），"game" 时打开游戏详情（typeid 为游戏 id），"web" 时打开网页（typeid 为地址）
	 */
	public static class HotGame {
		/**
		 * typeid holds either a game id or a web address depending on type, which is why it is a
		 * string.
		 */
		private String thumb;
		private String title;
		private String type;
		private String typeid;
		private String apkpackage;
		private String cid;
		private String tid;

		/**
		 * Each check is an exact, case-sensitive compare. A null or unknown type makes all three
		 * false, so callers need their own fallback for that case.
		 */
		public boolean isCategory() { return "category".equals(type); }
		public boolean isGame() { return "game".equals(type); }
		public boolean isWeb() { return "web".equals(type); }

		public String getThumb() { return thumb; }
		public void setThumb(String thumb) { this.thumb = thumb; }
		public String getTitle() { return title; }
		public void setTitle(String title) { this.title = title; }
		public String getType() { return type; }
		public void setType(String type) { this.type = type; }
		public String getTypeid() { return typeid; }
		public void setTypeid(String typeid) { this.typeid = typeid; }
		public String getApkpackage() { return apkpackage; }
		public void setApkpackage(String apkpackage) { this.apkpackage = apkpackage; }
		public String getCid() { return cid; }
		public void setCid(String cid) { this.cid = cid; }
		public String getTid() { return tid; }
		public void setTid(String tid) { this.tid = tid; }
	}

	/**
	 * One category tag as an id and title pair, both text; CatelogSubList carries a list of these.
	 */
	public static class Tag {
		private String id;
		private String title;

		public String getId() { return id; }
		public void setId(String id) { this.id = id; }
		public String getTitle() { return title; }
		public void setTitle(String title) { this.title = title; }
	}

	/**
	 * One user comment: who wrote it, the text and an avatar address.
	 */
	public static class CommentBean {
		private String nickname;
		private String message;
		private String avatar;

		public String getNickname() { return nickname; }
		public void setNickname(String nickname) { this.nickname = nickname; }
		public String getMessage() { return message; }
		public void setMessage(String message) { this.message = message; }
		public String getAvatar() { return avatar; }
		public void setAvatar(String avatar) { this.avatar = avatar; }
	}

	/**
	 * One catalog entry: category and tag identify it as text, and title is what is shown.
	 */
	public static class CatalogBean {
		private String category;
		private String tag;
		private String title;

		public String getCategory() { return category; }
		public void setCategory(String category) { this.category = category; }
		public String getTag() { return tag; }
		public void setTag(String tag) { this.tag = tag; }
		public String getTitle() { return title; }
		public void setTitle(String title) { this.title = title; }
	}

	/**
	 * 专题
	 */
	public static class SpecialInfo {
		private String id;
		private String title;
		private String pic_8;
		/**
		 * gameTotal is a count kept as text.
		 */
		private String gameTotal;
		private String summary;

		public String getId() { return id; }
		public void setId(String id) { this.id = id; }
		public String getTitle() { return title; }
		public void setTitle(String title) { this.title = title; }
		public String getPic_8() { return pic_8; }
		public void setPic_8(String pic_8) { this.pic_8 = pic_8; }
		public String getGameTotal() { return gameTotal; }
		public void setGameTotal(String gameTotal) { this.gameTotal = gameTotal; }
		public String getSummary() { return summary; }
		public void setSummary(String summary) { this.summary = summary; }
	}

	/**
	 * 专辑：带一个可下载的游戏（BaseGame 的字段），count 为人气数，comments 为评论数
	 */
	public static class ZhuanjiInfo extends BaseGame {
		/**
		 * title, count and comments belong to the album itself; the game's own name stays in the
		 * inherited game_name.
		 */
		private String title;
		private String count;
		private String comments;
		private String pic_1;

		public String getTitle() { return title; }
		public void setTitle(String title) { this.title = title; }
		public String getCount() { return count; }
		public void setCount(String count) { this.count = count; }
		public String getComments() { return comments; }
		public void setComments(String comments) { this.comments = comments; }
		public String getPic_1() { return pic_1; }
		public void setPic_1(String pic_1) { this.pic_1 = pic_1; }
	}

	/**
	 * 本应用的新版本
	 */
	public static class AppUpdateBean {
		/**
		 * version_code is an int, so it can be compared numerically with the running app's version
		 * code.
		 */
		private int version_code;
		private String version_name;
		private String app_file;
		private String desc;

		public int getVersion_code() { return version_code; }
		public void setVersion_code(int version_code) { this.version_code = version_code; }
		public String getVersion_name() { return version_name; }
		public void setVersion_name(String version_name) { this.version_name = version_name; }
		public String getApp_file() { return app_file; }
		public void setApp_file(String app_file) { this.app_file = app_file; }
		public String getDesc() { return desc; }
		public void setDesc(String desc) { this.desc = desc; }
	}

	/**
	 * 已安装游戏的可升级版本
	 */
	public static class SplashUpdateGame {
		/**
		 * Uses camelCase keys (apkpage, gameName, downloadAdress) rather than BaseGame's
		 * snake_case ones. JSON for this class therefore does not fill a BaseGame; copy the values
		 * field by field when one is needed.
		 */
		private int id;
		private String apkpage;
		private String gameName;
		private String roundPicB;
		private String downloadAdress;
		/**
		 * newVersion and appVersionName are separate text fields, so any version comparison here
		 * is on strings unless they are parsed first.
		 */
		private String newVersion;
		private String appVersionName;

		public int getId() { return id; }
		public void setId(int id) { this.id = id; }
		public String getApkpage() { return apkpage; }
		public void setApkpage(String apkpage) { this.apkpage = apkpage; }
		public String getGameName() { return gameName; }
		public void setGameName(String gameName) { this.gameName = gameName; }
		public String getRoundPicB() { return roundPicB; }
		public void setRoundPicB(String roundPicB) { this.roundPicB = roundPicB; }
		public String getDownloadAdress() { return downloadAdress; }
		public void setDownloadAdress(String downloadAdress) { this.downloadAdress = downloadAdress; }
		public String getNewVersion() { return newVersion; }
		public void setNewVersion(String newVersion) { this.newVersion = newVersion; }
		public String getAppVersionName() { return appVersionName; }
		public void setAppVersionName(String appVersionName) { this.appVersionName = appVersionName; }
	}
}
