/*
 * Reports page lifecycle and click events to the MobclickAgent analytics agent through one shared
 * instance. The lifecycle and page methods forward straight to the agent. actionOnEvent turns a
 * localized category name into an event id, falling back to a given id. actionOnEvents turns a
 * numeric source code into an id sent with game id, name and type attributes. Both event methods
 * store the chosen id in the eventId field before sending, so a call whose input matches nothing
 * reuses the id left by the previous call.
 */
package com.mireto.mobile.gamehall.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.mireto.mobile.gamehall.commont.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class PageActionStatistics {


    /**
     * Created eagerly when the class loads, so getInstance finds it already set.
     */
    private static PageActionStatistics pageActionStatistics = new PageActionStatistics();
    /**
     * Source codes for actionOnEvents: 0 to 38 each select one MobclickEvents id in its switch.
     * The values must stay distinct because they are used as case labels there.
     */
    public static final int LIMITED_GOLDS = 0;// 首页无限金币每个游戏点击量
    public static final int PRIVATE_SERVER = 1; // 首页私服版每个游戏点击量
    public static final int SHOUYE_LIST = 2;//首页点击量
    public static final int SHOUYE_GAMEFUZHU_DETAIL = 3;//游戏辅助详情页点击量
    public static final int SHOUYE_GAMEFUZHU_DETAIL_LIST = 4;//游戏辅助详情页的文章点击量
    public static final int SHOUYE_ZUIXIN_LIST = 5;//首页最新模块中游戏更多点击量
    public static final int SHOUYE_ZUIRE_LIST = 6;//首页最热模块中游戏更多点击量
    public static final int SHOUYE_BIBEI_GAME = 7;// 首页必备游戏图标的点击量
    public static final int SHOUYE_BIBEI_SOFT = 8;// 首页底部的必备软件icon的点击量
    public static final int SHOUYE_RANK_WEEK = 9;// 首页排行XXX-周榜
    public static final int SHOUYE_RANK_MOUTH = 10;// 首页排行XXX-月榜
    public static final int SHOUYE_RANK_TOTAL = 11;// 首页排行XXX-总排行
    public static final int SHOUYE_WEBGAME_HOT = 12;// 首页页游内最热推荐更多
    public static final int SHOUYE_WEBGAME_NEW = 13;// 首页页游内最新推荐更多
    public static final int GAME_DETAIL_DOWNLOAD = 14;//游戏详情页 下载游戏的点击量“下载游戏”和“游戏详情”
    public static final int GAME_DETAIL_TUIJIAN = 15;// 首游戏详情页引用底部
    public static final int SEARCH_TUIJIAN = 16;// 搜索页面引用搜索结果库中匹配不到结果时推荐游戏的点击量
    public static final int SEARCH_HOTWORD_RESULT = 17;// 来自热词的搜索结果的点击量
    public static final int SHOUYE_HTML5_MORE_DETAIL = 18;// 首页H5图标更多点击量
    public static final int FENLEI_CORPSE_LIST = 19;// 僵尸
    public static final int FENLEI_PAOKU_LIST = 20;// 跑酷
    public static final int FENLEI_ACTION_LIST = 21;// 动作
    public static final int FENLEI_YIZHI_LIST = 22;// 益智
    public static final int FENLEI_SHOT_LIST = 23;// 射击
    public static final int FENLEI_XIUXIAN_LIST = 24;// 休闲
    public static final int FENLEI_RACE_LIST = 25;// 竞速
    public static final int FENLEI_CELUE_LIST = 26;// 策略
    public static final int FENLEI_BEAR_LIST = 27;// 熊出没
    public static final int FENLEI_QIPAI_LIST = 28;// 棋牌
    public static final int FENLEI_REMOVE_LIST = 29;// 消除
    public static final int FENLEI_ROLE_LIST = 30;// 角色
    public static final int FENLEI_3D_LIST = 31;// 3D
    public static final int FENLEI_CHILD_LIST = 32;// 儿童
    public static final int FENLEI_RISK_LIST = 33;// 冒险
    public static final int FENLEI_BELLE_LIST = 34;// 美女
    public static final int FENLEI_SPORT_LIST = 35;// 体育
    public static final int FENLEI_SIM_LIST = 36;// 模拟经营
    public static final int FENLEI_PHYSICS_LIST = 37;// 物理
    public static final int FENLEI_GUESS_LIST = 38;// 疯狂猜
    /**
     * Codes 100 and 101 have no case in actionOnEvents, so passing them falls to default and
     * reuses the previous eventId.
     */
    public static final int MY_COLLECT_PAGE = 100;// 我的页面的收藏页面
    public static final int MY_GAME_PAGE = 101;// 我的页面的游戏管理页面
    /**
     * Prefixes put in front of each attribute value; for example, gameId "42" becomes
     * "点击的游戏的id:42".
     */
    private final String GAME_ID = "点击的游戏的id:";
    private final String GAME_TYPE = "点击的游戏的类型:";
    private final String GAME_NAME = "点击的游戏的名称:";
    /**
     * Last chosen event id. Both event methods share it across calls on the single instance, and
     * it is null until a call sets it.
     */
    private String eventId;

    /**
     * Private, so the only instance is the one held in the static field.
     */
    private PageActionStatistics() {

    }

    /**
     * The field is private and is assigned only at class load, so this null check finds the eager
     * instance; the locked branch is only a fallback.
     */
    public static PageActionStatistics getInstance() {
        if (pageActionStatistics == null) {
            synchronized (PageActionStatistics.class) {
                if (pageActionStatistics == null) {
                    pageActionStatistics = new PageActionStatistics();
                }
            }
        }
        return pageActionStatistics;
    }

    // Activity的生命周期方法，在Activity的onResume()方法中添加
    public void actionResume(Context context) {
        // Forwards the context to the agent's session tracking; actionPause is its counterpart.
        MobclickAgent.onResume(context);
    }

    // Activity的生命周期方法，在Activity的onPause()方法中添加
    public void actionPause(Context context) {
        MobclickAgent.onPause(context);
    }

    // 页面欣赏统计（非Activity）在进入页面时添加此调用
    public void actionPageStart(String sceenName) {
        // Pass the same name here and to actionPageEnd so the start and end calls refer to one
        // page.
        MobclickAgent.onPageStart(sceenName);
    }

    // 页面欣赏统计（非Activity）在退出页面时添加此调用
    public void actionPageEnd(String screenName) {
        MobclickAgent.onPageEnd(screenName);
    }

    /**
     * When categoryName is non-empty, it is compared with the localized category strings in order
     * and the first match wins. For example, a name equal to context.getString(R.string.paoku)
     * sends fenlei_paoku_click. The eventid argument is used only when categoryName is null or
     * empty. A non-empty name that matches none of the strings leaves eventId as the previous call
     * set it.
     */
    public void actionOnEvent(Context context, String categoryName, String eventid) {
        if (!TextUtils.isEmpty(categoryName)) {
            // Matching is exact, case-sensitive String.equals against the resource text for this
            // context's configuration, so categoryName must use the same wording.
            if (context.getString(R.string.jiangshi).equals(categoryName)) {
                eventId = MobclickEvents.FENLEI_CORPSE_CLICK;
            } else if (context.getString(R.string.paoku).equals(categoryName)) {
                eventId = MobclickEvents.FENLEI_PAOKU_CLICK;
            } else if (context.getString(R.string.dongzuo).equals(categoryName)) {
                eventId = MobclickEvents.FENLEI_ACTION_CLICK;
            } else if (context.getString(R.string.yizhi).equals(categoryName)) {
                eventId = MobclickEvents.FENLEI_YIZHI_CLICK;
            } else if (context.getString(R.string.sheji).equals(categoryName)) {
                eventId = MobclickEvents.FENLEI_SHOT_CLICK;
            } else if (context.getString(R.string.xiuxian).equals(categoryName)) {
                eventId = MobclickEvents.FENLEI_XIUXIAN_CLICK;
            } else if (context.getString(R.string.jingsu).equals(categoryName)) {
                eventId = MobclickEvents.FENLEI_RACE_CLICK;
            } else if (context.getString(R.string.celue).equals(categoryName)) {
                eventId = MobclickEvents.FENLEI_CELUE_CLICK;
            } else if (context.getString(R.string.xiongchum).equals(categoryName)) {
                eventId = MobclickEvents.FENLEI_BEAR_CLICK;
            } else if (context.getString(R.string.qipai).equals(categoryName)) {
                eventId = MobclickEvents.FENLEI_QIPAI_CLICK;
            } else if (context.getString(R.string.xiaochu).equals(categoryName)) {
                eventId = MobclickEvents.FENLEI_REMOVE_CLICK;
            } else if (context.getString(R.string.juesebanyan).equals(categoryName)) {
                eventId = MobclickEvents.FENLEI_ROLE_CLICK;
            } else if (context.getString(R.string.threed).equals(categoryName)) {
                eventId = MobclickEvents.FENLEI_3D_CLICK;
            } else if (context.getString(R.string.ertongjiaoyu).equals(categoryName)) {
                eventId = MobclickEvents.FENLEI_CHILD_CLICK;
            } else if (context.getString(R.string.maoxian).equals(categoryName)) {
                eventId = MobclickEvents.FENLEI_RISK_CLICK;
            } else if (context.getString(R.string.meinv).equals(categoryName)) {
                eventId = MobclickEvents.FENLEI_BELLE_CLICK;
            } else if (context.getString(R.string.tiyu).equals(categoryName)) {
                eventId = MobclickEvents.FENLEI_SPORT_CLICK;
            } else if (context.getString(R.string.monijingying).equals(categoryName)) {
                eventId = MobclickEvents.FENLEI_SIM_CLICK;
            } else if (context.getString(R.string.wuli).equals(categoryName)) {
                eventId = MobclickEvents.FENLEI_PHYSICS_CLICK;
            } else if (context.getString(R.string.fengkuangcai).equals(categoryName)) {
                eventId = MobclickEvents.FENLEI_GUESS_CLICK;
            }
        } else {
            // With an empty or null category, the caller's id is sent as given, even if it is
            // null.
            eventId = eventid;
        }
        // Sent with no attributes; this line runs on every path, including the no-match path.
        MobclickAgent.onEvent(context, eventId);
    }

    /**
     * Builds the game_id, game_name and game_type attributes, each prefixed with its Chinese
     * label, then picks the event id from sourceNum and sends both. For example, sourceNum 23
     * (FENLEI_SHOT_LIST) with gameId "7" sends fenlei_shot_list_click with game_id "点击的游戏的id:7". A
     * null argument is concatenated as the text "null".
     */
    public void actionOnEvents(Context context, int sourceNum, String gameId, String gameName, String gameType) {
        // A new map is made on each call, so attributes never carry over between calls, unlike
        // eventId.
        HashMap<String, String> map = new HashMap<String, String>();
        if (map.size() != 0) {
            map.clear();
        }
        // The attribute keys are fixed lower-case names; only the values carry the labels.
        map.put("game_id", GAME_ID + gameId);
        map.put("game_name", GAME_NAME + gameName);
        map.put("game_type", GAME_TYPE + gameType);
        // Each case only assigns eventId; the single send happens after the switch.
        switch (sourceNum) {
            case LIMITED_GOLDS:
                // Codes 0 and 1 split cracked-game clicks into the unlimited-coin id and the
                // private-server id.
                eventId = MobclickEvents.SHOUYE_POJIE_UNLIMITED_CLICK;
                break;
            case PRIVATE_SERVER:
                eventId = MobclickEvents.SHOUYE_POJIE_PRIVATE_CLICK;
                break;
            case SHOUYE_LIST:
                eventId = MobclickEvents.SHOUYE_LIST_CLICK;
                break;
            case SHOUYE_GAMEFUZHU_DETAIL:
                eventId = MobclickEvents.SHOUYE_GAMEFUZHU_DETAIL_CLICK;
                break;
            case SHOUYE_GAMEFUZHU_DETAIL_LIST:
                eventId = MobclickEvents.SHOUYE_GAMEFUZHU_DETAIL_LIST_CLICK;
                break;
            case SHOUYE_ZUIXIN_LIST:
                eventId = MobclickEvents.SHOUYE_ZUIXIN_LIST_CLICK;
                break;
            case SHOUYE_ZUIRE_LIST:
                eventId = MobclickEvents.SHOUYE_ZUIRE_LIST_CLICK;
                break;
            case SHOUYE_BIBEI_GAME:
                eventId = MobclickEvents.SHOUYE_BIBEI_GAME_CLICK;
                break;
            case SHOUYE_BIBEI_SOFT:
                eventId = MobclickEvents.SHOUYE_BIBEI_SOFT_CLICK;
                break;
            case SHOUYE_RANK_WEEK:
                eventId = MobclickEvents.SHOUYE_RANK_WEEK_CLICK;
                break;
            case SHOUYE_RANK_MOUTH:
                eventId = MobclickEvents.SHOUYE_RANK_MOUTH_CLICK;
                break;
            case SHOUYE_RANK_TOTAL:
                eventId = MobclickEvents.SHOUYE_RANK_TOTAL_CLICK;
                break;
            case SHOUYE_WEBGAME_HOT:
                eventId = MobclickEvents.SHOUYE_WEBGAME_HOT_CLICK;
                break;
            case SHOUYE_WEBGAME_NEW:
                eventId = MobclickEvents.SHOUYE_WEBGAME_NEW_CLICK;
                break;
            case GAME_DETAIL_DOWNLOAD:
                eventId = MobclickEvents.GAME_DETAIL_DOWNLOAD_CLICK;
                break;
            case GAME_DETAIL_TUIJIAN:
                eventId = MobclickEvents.GAME_DETAIL_TUIJIAN_CLICK;
                break;
            case SEARCH_TUIJIAN:
                eventId = MobclickEvents.SEARCH_TUIJIAN_CLICK;
                break;
            case SEARCH_HOTWORD_RESULT:
                eventId = MobclickEvents.SEARCH_HOTWORD_RESULT_LIST_CLICK;
                break;
            case SHOUYE_HTML5_MORE_DETAIL:
                eventId = MobclickEvents.SHOUYE_HTML5_MORE_DETAIL_CLICK;
                break;
            case FENLEI_CORPSE_LIST:
                eventId = MobclickEvents.FENLEI_CORPSE_LIST_CLICK;
                break;
            case FENLEI_PAOKU_LIST:
                eventId = MobclickEvents.FENLEI_PAOKU_LIST_CLICK;
                break;
            case FENLEI_ACTION_LIST:
                eventId = MobclickEvents.FENLEI_ACTION_LIST_CLICK;
                break;
            case FENLEI_YIZHI_LIST:
                eventId = MobclickEvents.FENLEI_YIZHI_LIST_CLICK;
                break;
            case FENLEI_SHOT_LIST:
                eventId = MobclickEvents.FENLEI_SHOT_LIST_CLICK;
                break;
            case FENLEI_XIUXIAN_LIST:
                eventId = MobclickEvents.FENLEI_XIUXIAN_LIST_CLICK;
                break;
            case FENLEI_RACE_LIST:
                eventId = MobclickEvents.FENLEI_RACE_LIST_CLICK;
                break;
            case FENLEI_CELUE_LIST:
                eventId = MobclickEvents.FENLEI_CELUE_LIST_CLICK;
                break;
            case FENLEI_BEAR_LIST:
                eventId = MobclickEvents.FENLEI_BEAR_LIST_CLICK;
                break;
            case FENLEI_QIPAI_LIST:
                eventId = MobclickEvents.FENLEI_QIPAI_LIST_CLICK;
                break;
            case FENLEI_REMOVE_LIST:
                eventId = MobclickEvents.FENLEI_REMOVE_LIST_CLICK;
                break;
            case FENLEI_ROLE_LIST:
                eventId = MobclickEvents.FENLEI_ROLE_LIST_CLICK;
                break;
            case FENLEI_3D_LIST:
                eventId = MobclickEvents.FENLEI_3D_LIST_CLICK;
                break;
            case FENLEI_CHILD_LIST:
                eventId = MobclickEvents.FENLEI_CHILD_LIST_CLICK;
                break;
            case FENLEI_RISK_LIST:
                eventId = MobclickEvents.FENLEI_RISK_LIST_CLICK;
                break;
            case FENLEI_BELLE_LIST:
                eventId = MobclickEvents.FENLEI_BELLE_LIST_CLICK;
                break;
            case FENLEI_SPORT_LIST:
                eventId = MobclickEvents.FENLEI_SPORT_LIST_CLICK;
                break;
            case FENLEI_SIM_LIST:
                eventId = MobclickEvents.FENLEI_SIM_LIST_CLICK;
                break;
            case FENLEI_PHYSICS_LIST:
                eventId = MobclickEvents.FENLEI_PHYSICS_LIST_CLICK;
                break;
            case FENLEI_GUESS_LIST:
                eventId = MobclickEvents.FENLEI_GUESS_LIST_CLICK;
                break;
            // Unmapped codes, including MY_COLLECT_PAGE and MY_GAME_PAGE, leave eventId unchanged,
            // so the attributes go out under the previous call's id.
            default:
                break;
        }
        // Sends the chosen id together with the three attributes.
        MobclickAgent.onEvent(context, eventId, map);
    }
}
