/*
 * Constant event ids, attribute keys and descriptions used by StatisticsIncident. The four
 * home-page ids are sent on their own. For the two download events, the _DATA_KEY becomes the
 * single attribute key, and the _DESCRIBE text starts that attribute's value, followed by the
 * joined game name and id.
 */
package com.mireto.mobile.gamehall.statistics;

public class EventContants {

    // 首页破解游戏点击
    public final static String HOME_CRACK_CLICK = "HomeCrackClick";
    /**
     * StatisticsIncident sends only the id of this group and of the next three, without their data
     * keys or descriptions.
     */
    public final static String HOME_CRACK_CLICK_DATA_KEY = "HomeClickClickDataKey";
    public final static String HOME_CRACK_CLICK_DESCRIBE = "首页破解游戏点击";
    // 首页手游礼包点击
    public final static String HOME_PHONE_GAME_GIFTS_CLICK = "HomePhoneGameGiftsClick";
    public final static String HOME_PHONE_GAME_GIFTS_CLICK_DATA_KEY = "HomePhoneGameGiftsClickDataKey";
    public final static String HOME_PHONE_GAME_GIFTS_CLICK_DESCRIBE = "首页手游礼包点击";
    // 首页页游礼包点击
    public final static String HOME_WEB_GAME_GIFTS_CLICK = "HomeWebGameGiftsClick";
    public final static String HOME_WEB_GAME_GIFTS_CLICK_DATA_KEY = "HomeWebGameGiftsClickDataKey";
    public final static String HOME_WEB_GAME_GIFTS_CLICK_DESCRIBE = "首页页游礼包点击";
    // 游戏辅助点击
    public final static String HOME_GAME_AID_CLICK = "HomeGameAidClick";
    public final static String HOME_GAME_AID_CLICK_DATA_KEY = "HomeGameAidClickDataKey";
    public final static String HOME_GAME_AID_CLICK_DESCRIBE = "首页游戏辅助点击";

    // 列表中游戏下载
    public final static String LIST_GAME_DOWNLOAD_CLICK = "ListGameDownloadClick";
    /**
     * analysisListGameDownloadClick reads this as the attribute key, so changing it renames the
     * reported attribute.
     */
    public final static String LIST_GAME_DOWNLOAD_CLICK_DATA_KEY = "ListGameDownloadClickDataKey";
    public final static String LIST_GAME_DOWNLOAD_CLICK_DESCRIBE = "列表中游戏下载按钮点击";

    // 详情页中游戏下载
    public final static String DETAILS_GAME_DOWNLOAD_CLICK = "DetailsGameDownloadClick";
    /**
     * analysisDetailsGameDownloadClick reads this as its attribute key. The text is sent exactly
     * as written here.
     */
    public final static String DETAILS_GAME_DOWNLOAD_CLICK_DATA_KEY = "NewFriendListClickDataKey";
    public final static String DETAILS_GAME_DOWNLOAD_CLICK_DESCRIBE = "详情页中游戏下载按钮点击";

}
