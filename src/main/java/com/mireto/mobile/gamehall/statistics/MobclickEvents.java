/*
 * String event ids reported to the analytics agent; the agent receives each constant's value, not
 * its name. PageActionStatistics picks FENLEI_*_CLICK ids from a category name in actionOnEvent.
 * It picks the *_LIST_CLICK, home, search and detail ids from a numeric source code in
 * actionOnEvents. The first of those methods sends the id with no attributes; the second adds game
 * id, name and type attributes.
 */
package com.mireto.mobile.gamehall.statistics;

public class MobclickEvents {

    // 首页顶部页面点击量
    public static final String SHOUYE_CLICK = "HomeTopPageClick";// 首页顶部页面点击量
    public static final String SHOUYE_PAGEGAME_GIFT_CLICK = "shouye_pagegame_gift_click";// 首页页游礼包点击量
    public static final String SHOUYE_PHONE_GIFT_CLICK = "shouye_phone_gift_click";// 首页手游礼包点击量
    public static final String SHOUYE_GAMEFUZHU_DETAIL_CLICK = "shouye_gamefuzhu_detail_click";// 引用首页游戏辅助图标详情页点击量
    public static final String SHOUYE_GAMEFUZHU_CLICK = "shouye_gamefuzhu_click";// 首页游戏辅助图标点击(点击更多)量
    public static final String SHOUYE_WEBGAME_CLICK = "shouye_webgame_click";// 首页页游内图标点击量
    public static final String SHOUYE_BIBEI_CLICK = "shouye_bibei_click";// 首页引用首页底部内链接图标点击量
    public static final String SHOYE_BANNER_DOWNLOAD_CLICK = "shouye_banner_download_click";// 引用首页添加游戏id，任意游戏图标点击量
    /**
     * actionOnEvents sends this for source code LIMITED_GOLDS (0), with game attributes attached.
     */
    public static final String SHOUYE_POJIE_UNLIMITED_CLICK = "shouye_pojie_unlimited_click";// 首页破解无限金币点击量
    /**
     * Sent for source code PRIVATE_SERVER (1).
     */
    public static final String SHOUYE_POJIE_PRIVATE_CLICK = "shouye_pojie_private_click";// 首页破解私服版添加游戏id点击量
    public static final String SHOUYE_POJIE_CLICK = "shouye_pojie_click";// 首页破解无限金币和私服版的点击量
    public static final String SHOUYE_ZUIXIN_CLICK = "shouye_zuixin_click";// 首页最新图标xxx的点击量
    /**
     * Source code SHOUYE_ZUIXIN_LIST (5) selects this id, and SHOUYE_ZUIRE_LIST (6) selects the
     * next one.
     */
    public static final String SHOUYE_ZUIXIN_LIST_CLICK = "shouye_zuixin_list_click";// 首页最新模块中游戏更多点击量
    public static final String SHOUYE_ZUIRE_LIST_CLICK = "shouye_zuire_list_click";// 首页最热模块中游戏更多点击量
    public static final String SHOUYE_ZUIRE_CLICK = "shouye_zuire_click";// 首页最热图标xxx点击量
    /**
     * Sent for source code SHOUYE_BIBEI_GAME (7).
     */
    public static final String SHOUYE_BIBEI_GAME_CLICK = "shouye_bibei_game_click";// 首页必备游戏图标的点击量
    /**
     * The value is the same upper-case text as the name, unlike the lower-case ids around it.
     * Source code SHOUYE_BIBEI_SOFT (8) sends it.
     */
    public static final String SHOUYE_BIBEI_SOFT_CLICK = "SHOUYE_BIBEI_SOFT_CLICK";// 首页底部的必备软件icon的点击量
    /**
     * Sent for source code 9; the next two lines are sent for codes 10 and 11.
     */
    public static final String SHOUYE_RANK_WEEK_CLICK = "shouue_rank_week_click";// 首页排行XXX-周榜
    public static final String SHOUYE_RANK_MOUTH_CLICK = "shouye_rank_mouth_click";// 首页排行XXX-月榜
    public static final String SHOUYE_RANK_TOTAL_CLICK = "shouye_rank_total_click";// 首页排行XXX-总排行
    public static final String SHOUYE_RANK_CLICK = "shouye_rank_click";// 首页排行点击图标
    /**
     * Source codes 12 and 13 select this id and the next one.
     */
    public static final String SHOUYE_WEBGAME_HOT_CLICK = "shouye_webgame_hot_click";// 首页页游内最热推荐更多
    public static final String SHOUYE_WEBGAME_NEW_CLICK = "shouye_webgame_new_click";// 首页页游内最新推荐更多
    /**
     * Sent for source code SHOUYE_LIST (2).
     */
    public static final String SHOUYE_LIST_CLICK = "shouye_list_click";// 首页点击量
    /**
     * Sent for source code SHOUYE_GAMEFUZHU_DETAIL_LIST (4); code 3 selects
     * SHOUYE_GAMEFUZHU_DETAIL_CLICK.
     */
    public static final String SHOUYE_GAMEFUZHU_DETAIL_LIST_CLICK = "shouye_gamefuzhu_detail_list_click";// 游戏辅助详情页的文章点击量
    public static final String SHOUYE_HTML_CLICK = "shouye_html_bottom_click";// 首页底部h5的 ICON 点击数
    /**
     * Sent for source code SHOUYE_HTML5_MORE_DETAIL (18).
     */
    public static final String SHOUYE_HTML5_MORE_DETAIL_CLICK = "shouye_html_more_detail_click";// 首页H5图标更多点击量
    public static final String SEARCH_KEYWORD_STATISTICS = "SEARCH_KEYWORD_STATISTICS";// 来自用户的搜索统计
    public static final String SEARCH_HOTWORD_CLICK = "search_hotword_click";// 热词点击量
    /**
     * Sent for source code SEARCH_HOTWORD_RESULT (17).
     */
    public static final String SEARCH_HOTWORD_RESULT_LIST_CLICK = "search_hotword_result_list_click";// 来自热词的搜索结果的点击量
    /**
     * Sent for source code SEARCH_TUIJIAN (16). The comment on the following line describes this
     * id, matching the description given for code 16.
     */
    public static final String SEARCH_TUIJIAN_CLICK = "search_tuijian_click";
    // 搜索页面引用搜索结果库中匹配不到结果时推荐游戏的点击量
    public static final String GAME_DETAIL_DOWNLOAD_CLICK = "game_detail_download_click";//游戏详情页 根据id下载的点击量“下载游戏”和“游戏详情”
    /**
     * The id sent is my_favorite, so reports list this page under that text rather than under the
     * constant's name.
     */
    public static final String MY_COLLECT = "my_favorite";// 我的页面收藏页面
    public static final String MY_CLICK = "my_click";// 我的页面
    public static final String DOWNLOAD_CLICK = "download_click";// 下载
    public static final String FENLEI_CLICK = "fenlei_click";// 分类
    public static final String FENLEI_LIST_CLICK = "fenlei_list_click";// 游戏分类点击数
    /**
     * Sent for source code GAME_DETAIL_TUIJIAN (15).
     */
    public static final String GAME_DETAIL_TUIJIAN_CLICK = "game_detail_tuijian_click";// 游戏详情页引用底部
    public static final String SEARCH_CLICK = "search_click";// 搜索

    /**
     * actionOnEvent sends this *_CLICK id when the category name equals the R.string.jiangshi
     * text. actionOnEvents sends the *_LIST_CLICK id below for source code FENLEI_CORPSE_LIST
     * (19). Each category pair that follows repeats this split.
     */
    public static final String FENLEI_CORPSE_CLICK = "fenlei_corpse_click";// 僵尸
    public static final String FENLEI_CORPSE_LIST_CLICK = "fenlei_corpse_list_click";// 僵尸-列表

    /**
     * Chosen by the R.string.paoku text; the list id is sent for code 20.
     */
    public static final String FENLEI_PAOKU_CLICK = "fenlei_paoku_click";// 跑酷
    public static final String FENLEI_PAOKU_LIST_CLICK = "fenlei_paoku_list_click";// 跑酷-列表

    public static final String FENLEI_ACTION_CLICK = "fenlei_action_click";// 动作
    public static final String FENLEI_ACTION_LIST_CLICK = "fenlei_action_list_click";// 动作-列表

    public static final String FENLEI_YIZHI_CLICK = "fenlei_yizhi_click";// 益智
    public static final String FENLEI_YIZHI_LIST_CLICK = "fenlei_yizhi_list_click";// 益智-列表

    /**
     * Chosen by the R.string.sheji text; the list id is sent for code 23.
     */
    public static final String FENLEI_SHOT_CLICK = "fenlei_shot_click";// 射击
    public static final String FENLEI_SHOT_LIST_CLICK = "fenlei_shot_list_click";// 射击-列表

    public static final String FENLEI_XIUXIAN_CLICK = "fenlei_xiuxian_click";// 休闲
    public static final String FENLEI_XIUXIAN_LIST_CLICK = "fenlei_xiuxian_list_click";// 休闲-列表

    /**
     * Chosen by the R.string.jingsu text; the list id is sent for code 25.
     */
    public static final String FENLEI_RACE_CLICK = "fenlei_race_click";// 竞速
    public static final String FENLEI_RACE_LIST_CLICK = "fenlei_race_list_click";// 竞速-列表

    public static final String FENLEI_CELUE_CLICK = "fenlei_celue_click";// 策略
    public static final String FENLEI_CELUE_LIST_CLICK = "fenlei_celue_list_click";// 策略-列表

    /**
     * Chosen by the R.string.xiongchum text; the list id is sent for code 27.
     */
    public static final String FENLEI_BEAR_CLICK = "fenlei_bear_click";// 熊出没
    public static final String FENLEI_BEAR_LIST_CLICK = "fenlei_bear_list_click";// 熊出没-列表

    public static final String FENLEI_QIPAI_CLICK = "fenlei_qipai_click";// 棋牌
    public static final String FENLEI_QIPAI_LIST_CLICK = "fenlei_qipai_list_click";// 棋牌-列表

    public static final String FENLEI_REMOVE_CLICK = "fenlei_remove_click";// 消除
    public static final String FENLEI_REMOVE_LIST_CLICK = "fenlei_remove_list_click";// 消除-列表

    /**
     * Chosen by the R.string.juesebanyan text; the list id is sent for code 30.
     */
    public static final String FENLEI_ROLE_CLICK = "fenlei_role_click";// 角色扮演
    public static final String FENLEI_ROLE_LIST_CLICK = "fenlei_role_list_click";// 角色扮演-列表

    /**
     * Chosen by the R.string.threed text; the list id is sent for code 31.
     */
    public static final String FENLEI_3D_CLICK = "fenlei_3d_click";// 3D
    public static final String FENLEI_3D_LIST_CLICK = "fenlei_3d_list_click";// 3D-列表

    public static final String FENLEI_CHILD_CLICK = "fenlei_child_click";// 儿童
    public static final String FENLEI_CHILD_LIST_CLICK = "fenlei_child_list_click";// 儿童-列表

    public static final String FENLEI_RISK_CLICK = "fenlei_risk_click";// 冒险
    public static final String FENLEI_RISK_LIST_CLICK = "fenlei_risk_list_click";// 冒险-列表

    public static final String FENLEI_BELLE_CLICK = "fenlei_belle_click";// 美女
    public static final String FENLEI_BELLE_LIST_CLICK = "fenlei_belle_list_click";// 美女-列表

    public static final String FENLEI_SPORT_CLICK = "fenlei_sport_click";// 体育
    public static final String FENLEI_SPORT_LIST_CLICK = "fenlei_sport_list_click";// 体育-列表

    /**
     * Chosen by the R.string.monijingying text; the list id is sent for code 36.
     */
    public static final String FENLEI_SIM_CLICK = "fenlei_sim_click";// 模拟经营
    public static final String FENLEI_SIM_LIST_CLICK = "fenlei_sim_list_click";// 模拟经营-列表

    public static final String FENLEI_PHYSICS_CLICK = "fenlei_physics_click";// 物理
    public static final String FENLEI_PHYSICS_LIST_CLICK = "fenlei_physics_list_click";// 物理-列表

    /**
     * Last pair: chosen by the R.string.fengkuangcai text, with the list id sent for code 38, the
     * highest code actionOnEvents maps.
     */
    public static final String FENLEI_GUESS_CLICK = "fenlei_guess_click";// 疯狂猜
    public static final String FENLEI_GUESS_LIST_CLICK = "fenlei_guess_list_click";// 疯狂猜-列表
}
