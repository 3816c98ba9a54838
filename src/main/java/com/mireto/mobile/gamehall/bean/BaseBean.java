package com.mireto.mobile.gamehall.bean;

/**
 * 解析结果的基类，同 BeanParent
 */
public class BaseBean extends BeanParent {
}
