/*
 * Carries one game's listing data as private fields, each with a getter and a setter, on top of
 * whatever BaseBean provides: id, name, package, summary, round picture, download address, size,
 * start count, a strategy flag and an app type. Nothing is validated or defaulted, so int fields
 * read 0 and String fields read null until they are set.
 */
package com.mireto.mobile.gamehall.gift;

import com.mireto.mobile.gamehall.bean.BaseBean;

public class MyGameBean extends BaseBean {
    /**
     * Accessor names copy the underscored field names exactly (getGame_id, setRound_pic), so
     * renaming a field means renaming both of its accessors to keep each pair matching.
     */
    private int game_id;
    private String round_pic;
    private int start_count;
    private int have_strategy;
    private String summary;
    private int app_type;
    private String apkpackage;
    private String game_name;
    private int size;
    private String download_addr;

    public String getRound_pic() {
        return round_pic;
    }

    public void setRound_pic(String round_pic) {
        this.round_pic = round_pic;
    }

    public String getApkpackage() {
        return apkpackage;
    }

    public void setApkpackage(String apkpackage) {
        this.apkpackage = apkpackage;
    }

    public int getApp_type() {
        return app_type;
    }

    public void setApp_type(int app_type) {
        this.app_type = app_type;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDownload_addr() {
        return download_addr;
    }

    public void setDownload_addr(String download_addr) {
        this.download_addr = download_addr;
    }

    public int getGame_id() {
        return game_id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public int getHave_strategy() {
        return have_strategy;
    }

    public void setHave_strategy(int have_strategy) {
        this.have_strategy = have_strategy;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getStart_count() {
        return start_count;
    }

    public void setStart_count(int start_count) {
        this.start_count = start_count;
    }
}
