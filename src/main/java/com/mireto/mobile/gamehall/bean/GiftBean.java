/*
 * Serializable record for one gift package as sent by the server. Every scalar is kept as text,
 * and the related game is nested as a full Game. Serializing a GiftBean also serializes that
 * nested Game, which works because BaseGame implements Serializable.
 */
package com.mireto.mobile.gamehall.bean;

import java.io.Serializable;

/**
 * 一个礼包：category_id "1" 手游、"2" 页游；num_have 剩余数量，num_all 总数（数字文本）；game_data 为对应的游戏
 */
public class GiftBean implements Serializable {

	/**
	 * id is text here, while PushBean's PushBeanDate.gift_id is an int, so convert one of them
	 * before matching.
	 */
	private String id;
	/**
	 * category_id is compared as a string against "1" or "2", not as a number.
	 */
	private String category_id;
	private String category_name;
	private String sub_name;
	private String game_name;
	private String round_pic;
	private String code;
	/**
	 * Both counts are text, so parse them before comparing: as strings "10" sorts before "3". A
	 * remaining-of-total figure such as 3 of 10 needs both parsed to ints.
	 */
	private String num_have;
	private String num_all;
	private String detail;
	private String description;
	private String explain;
	private String product;
	/**
	 * apkpackage sits at the top level as well as inside game_data. They are separate fields, and
	 * nothing here keeps them equal.
	 */
	private String apkpackage;
	/**
	 * game_data stays null when the key is absent.
	 */
	private GameBeans.Game game_data;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getCategory_id() { return category_id; }
	public void setCategory_id(String category_id) { this.category_id = category_id; }
	public String getCategory_name() { return category_name; }
	public void setCategory_name(String category_name) { this.category_name = category_name; }
	public String getSub_name() { return sub_name; }
	public void setSub_name(String sub_name) { this.sub_name = sub_name; }
	public String getGame_name() { return game_name; }
	public void setGame_name(String game_name) { this.game_name = game_name; }
	public String getRound_pic() { return round_pic; }
	public void setRound_pic(String round_pic) { this.round_pic = round_pic; }
	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getNum_have() { return num_have; }
	public void setNum_have(String num_have) { this.num_have = num_have; }
	public String getNum_all() { return num_all; }
	public void setNum_all(String num_all) { this.num_all = num_all; }
	public String getDetail() { return detail; }
	public void setDetail(String detail) { this.detail = detail; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getExplain() { return explain; }
	public void setExplain(String explain) { this.explain = explain; }
	public String getProduct() { return product; }
	public void setProduct(String product) { this.product = product; }
	public String getApkpackage() { return apkpackage; }
	public void setApkpackage(String apkpackage) { this.apkpackage = apkpackage; }
	public GameBeans.Game getGame_data() { return game_data; }
	public void setGame_data(GameBeans.Game game_data) { this.game_data = game_data; }
}
