/*
 * Plain data holder for one arc segment, pairing a color int with its proportion.
 */
package com.mireto.mobile.gamehall.view;

/**
 * 扇形对象
 */
public class ArcViewData {
	  /**
	   * 颜色
	   */
	  public int color;
	  /**
	   * 比例
	   */
	  public float per;
	  
	  public ArcViewData(int color,float per){
		  this.color = color;
		  this.per = per;
	  }

}
