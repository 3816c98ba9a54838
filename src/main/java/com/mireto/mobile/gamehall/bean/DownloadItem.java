/*
 * Mutable state of one download task. It pairs the game being fetched with byte counts, a speed
 * figure and the loop flag; only getPercentage derives anything from them.
 */
package com.mireto.mobile.gamehall.bean;

/**
 * 一个下载任务：loadSize/totalSize 为字节数，kb 为每秒下载的 KB，loop 为 false 时停止下载
 */
public class DownloadItem {

	private GameBeans.BaseGame baseGame;
	private long loadSize;
	private long totalSize;
	private int kb;
	private int tmpSize;
	private boolean loop;

	/**
	 * 已下载的比例，0..1
	 */
	public float getPercentage() {
		// The totalSize check gives 0 instead of dividing by zero before the size is known. The
		// float cast keeps the fraction that long division would drop: 512 of 2048 bytes gives
		// 0.25, not 0.
		return totalSize > 0 ? (float) loadSize / totalSize : 0;
	}

	public GameBeans.BaseGame getBaseGame() {
		return baseGame;
	}

	public void setBaseGame(GameBeans.BaseGame baseGame) {
		this.baseGame = baseGame;
	}

	public long getLoadSize() {
		return loadSize;
	}

	public void setLoadSize(long loadSize) {
		this.loadSize = loadSize;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public int getKb() {
		return kb;
	}

	public void setKb(int kb) {
		this.kb = kb;
	}

	public int getTmpSize() {
		return tmpSize;
	}

	public void setTmpSize(int tmpSize) {
		this.tmpSize = tmpSize;
	}

	public boolean isLoop() {
		return loop;
	}

	public void setLoop(boolean loop) {
		this.loop = loop;
	}
}
