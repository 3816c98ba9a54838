/*
 * Sends home-page and game-download click events through MobclickAgent, using the ids in
 * EventContants. The four home methods send a bare id. The two download methods put the game name
 * and id into a map. getMap then folds that map into a single attribute: its key is the event's
 * data key, and its value is the event's description followed by the joined pairs.
 */
package com.mireto.mobile.gamehall.statistics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class StatisticsIncident {

    /**
     * Rebuilt on each getMap call; getMap returns this field itself.
     */
    private Map<String, String> mIncidentMap;
    private static StatisticsIncident mStatisticsIncident;
    private Map<String, String> mDataMap;
    private StringBuffer mUltimatelyValue;

    /**
     * Created on the first call without locking; later calls return the same object.
     */
    public static StatisticsIncident getInstance() {
        if (mStatisticsIncident == null) {
            mStatisticsIncident = new StatisticsIncident();
        }
        return mStatisticsIncident;
    }

    /**
     * Joins the entries as key:value pairs. A comma follows each pair except the last, which the
     * counter i detects by comparing against dataKey.size(). Pair order follows HashMap iteration
     * and is not fixed. Example: game_name Foo and id 7 with the list description give
     * "列表中游戏下载按钮点击:game_name:Foo,id:7", or the same with the pairs swapped. An empty map gives the
     * description followed by a bare colon.
     */
    private Map<String, String> getMap(String key, Map<String, String> dataKey, String describe) {
        mIncidentMap = new HashMap<String, String>();
        mUltimatelyValue = new StringBuffer();
        int i = 0;
        for (Map.Entry<String, String> entry : dataKey.entrySet()) {
            mUltimatelyValue.append(entry.getKey());
            mUltimatelyValue.append(":");
            mUltimatelyValue.append(entry.getValue());
            i++;
            if (dataKey.size() != i) {
                mUltimatelyValue.append(",");
            }

        }
        mIncidentMap.put(key, describe + ":" + mUltimatelyValue.toString());
        return mIncidentMap;
    }

    // 首页破解游戏点击
    public void analysisHomeCrackClick(Context context) {
        MobclickAgent.onEvent(context, EventContants.HOME_CRACK_CLICK);

    }

    // 首页手游礼包点击
    public void analysisHomePhoneGameGiftsClick(Context context) {
        MobclickAgent.onEvent(context, EventContants.HOME_PHONE_GAME_GIFTS_CLICK);
    }

    // 首页页游礼包点击
    public void analysisHomeWebGameGiftsClick(Context context) {
        MobclickAgent.onEvent(context, EventContants.HOME_WEB_GAME_GIFTS_CLICK);
    }

    // 游戏辅助点击
    public void analysisHomeGameAidClick(Context context) {
        MobclickAgent.onEvent(context, EventContants.HOME_GAME_AID_CLICK);
    }

    // 列表中游戏下载
    public void analysisListGameDownloadClick(Context context, String game_name, int id) {
        mDataMap = new HashMap<String, String>();
        mDataMap.put("game_name", game_name);
        // The int id is turned into text so it fits the String map.
        mDataMap.put("id", id + "");
        MobclickAgent.onEvent(context, EventContants.LIST_GAME_DOWNLOAD_CLICK,
                getMap(EventContants.LIST_GAME_DOWNLOAD_CLICK_DATA_KEY, mDataMap, EventContants.LIST_GAME_DOWNLOAD_CLICK_DESCRIBE));

    }

    // 详情页中游戏下载
    public void analysisDetailsGameDownloadClick(Context context, String game_name, int id) {
        mDataMap = new HashMap<String, String>();
        mDataMap.put("game_name", game_name);
        mDataMap.put("id", id + "");
        MobclickAgent.onEvent(context, EventContants.DETAILS_GAME_DOWNLOAD_CLICK,
                getMap(EventContants.DETAILS_GAME_DOWNLOAD_CLICK_DATA_KEY, mDataMap, EventContants.DETAILS_GAME_DOWNLOAD_CLICK_DESCRIBE));
    }

}
