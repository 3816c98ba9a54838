/*
 * Immutable holder for one package name, set once by the constructor and read through getPkgName.
 */
package com.mireto.mobile.appsize;

/**
 * 一个已安装的应用
 */
public class AppInfo_MODE {

	private String pkgName;

	public AppInfo_MODE(String pkgName) {
		this.pkgName = pkgName;
	}

	public String getPkgName() {
		return pkgName;
	}
}
