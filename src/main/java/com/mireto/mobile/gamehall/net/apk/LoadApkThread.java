/*
 * Worker thread that takes download items from LoadApkThreadPool one at a time and saves each into
 * a ".temp" file that can be resumed. Each turn of run() passes the previous item and its success
 * flag to fetchFromWaiting, which returns the next item or null. The result of one download is
 * therefore reported only when the thread asks for more work. downloadApkLength probes the address
 * first. downloadApk then does a ranged GET, writes through a 256 KB buffer, saves progress in
 * DownloadRightNowContract and publishes state to LoadApkMessagePool. exec runs a command and
 * returns its error output, then its standard output.
 */
package com.mireto.mobile.gamehall.net.apk;

import com.mireto.mobile.gamehall.bean.DownloadItem;
import com.mireto.mobile.gamehall.comment.CommentConfig;
import com.mireto.mobile.gamehall.db.DownloadRightNowContract;
import com.mireto.mobile.gamehall.utils.Pipa_CommontUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

/**
 * 下载文件后，更新数据库，并发布下载状态。
 * 
 * @ClassName: LoadApkThread
 * 
 */
class LoadApkThread extends Thread {

	/**
	 * Set by end() and checked only between items, so a thread busy downloading completes its
	 * current item's attempts first.
	 */
	boolean isEnd = false;

	/**
	 * True when run has left its loop without end() or an Error escaped;
	 * LoadApkThreadPool.addToWaiting replaces such threads.
	 */
	boolean throwEnd = false;

	protected void end() {
		isEnd = true;
	}

	/**
	 * Item in progress, or null while idle; the pool ends idle threads first when shrinking.
	 */
	DownloadItem mItem = null;

	@Override
	public void run() {
		boolean isSuccess = false;
		DownloadItem item = null;
		while (!isEnd) {
			try {
				mItem = LoadApkThreadPool.fetchFromWaiting(item, isSuccess);
				// Reset so the newly fetched item starts as not yet downloaded.
				isSuccess = false;
				item = mItem;
				if (mItem == null) {
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
				int try_count = item.getBaseGame().isBigGame() ? 15 : 5;// 下载大包15次。
				for (int i = 0; i < try_count && !isSuccess; i++) {
					// The first attempt always runs; later ones run only while the item is
					// looping, still unsuccessful and the network is enabled, e.g. a small game
					// failing every time is tried at i = 0 to 4, five times.
					if (i == 0) {
						isSuccess = downloadApkLength(mItem);
					}
					if (CommentConfig.DEBUG_DOWNLOADING)
						System.out.println("LoadApkThread.run()-->" + i + ";" + item.getLoadSize() + ";" + isSuccess
								+ item.getBaseGame().getGame_name() + item.isLoop()
								+ item.getBaseGame().getDownload_addr());
					if (item.isLoop() && !isSuccess && Pipa_CommontUtils.isNeworkEnable()) {
						if (i > 0 && !isSuccess) {
							// Restores the size last saved in the database; downloadApk replaces
							// it with the temp file's length whenever that file exists.
							DownloadItem savedItem = DownloadRightNowContract.query(item.getBaseGame().getId());
							item.setLoadSize(savedItem.getLoadSize());
							isSuccess = downloadApkLength(mItem);
							MobclickAgent.onEvent(Pipa_CommontUtils.getGlobeContext(), "download_retry_two", "download_retry_" + i);
						}
					} else {
						// Also ends the attempts after a success, or once the item stops looping
						// or the network is gone.
						break;
					}
				}
				if (isSuccess) {
					MobclickAgent.onEvent(Pipa_CommontUtils.getGlobeContext(), "download_sucess");
				}
				// Marks the thread idle for measureDownloadingThread.
				mItem = null;
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				// Errors are not swallowed: the thread is flagged dead and ends.
				throwEnd = true;
				throw e;
			}
		}
		// Only an exit requested through end() leaves throwEnd false.
		throwEnd = !isEnd ? true : false;
	}

	private boolean downloadApkLength(DownloadItem item) {
		boolean downloaded = false;
		try {
			URL url = new URL(item.getBaseGame().getDownload_addr());
			HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
			// Only a 200 answer to the probe leads to the real download; any other code counts as
			// a failed attempt.
			if (httpURLConnection.getResponseCode() == 200) {
				httpURLConnection.getContentLength();
				downloaded = downloadApk(item);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return downloaded;
	}

	private boolean downloadApk(DownloadItem item) {
		boolean downloaded = false;
		try {
			String pathName = item.getBaseGame().getLocalPath();
			File tempFile = new File(pathName + ".temp");
			if (!tempFile.getParentFile().exists()) {
				tempFile.getParentFile().mkdirs();
			}
			// An existing temp file's length becomes the resume offset sent in the Range header.
			if (tempFile.exists()) {
				item.setLoadSize(tempFile.length());
			} else {
				tempFile.createNewFile();
			}
			URL url = new URL(item.getBaseGame().getDownload_addr());
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setRequestProperty("RANGE", "bytes=" + item.getLoadSize() + "-");
			connection.setConnectTimeout(10000);
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				item.setLoadSize(0);// 服务器未理会 RANGE，返回了整个文件
			}
			// Offset plus remaining bytes, e.g. 3 MB on disk and 7 MB left gives a 10 MB total.
			item.setTotalSize(item.getLoadSize() + connection.getContentLength());
			InputStream inputStream = connection.getInputStream();
			// Mode "rwd" writes file content synchronously to storage.
			RandomAccessFile raf = new RandomAccessFile(tempFile, "rwd");
			raf.seek(item.getLoadSize());
			byte[] buf = new byte[1024 * 16];
			ByteBuffer mBuffer;
			try {
				mBuffer = ByteBuffer.allocate(1024 * 256);
			} catch (OutOfMemoryError e) {
				raf.close();
				inputStream.close();
				System.gc();
				System.gc();
				MobclickAgent.onEvent(Pipa_CommontUtils.getGlobeContext(), "allocate_fail");
				// A failed buffer allocation counts as a failed attempt, without touching the temp
				// file.
				return false;
			}
			long loadSize = 0;
			long updateSize = 0;
			int len = -1;
			long old = System.currentTimeMillis();
			long old_size = loadSize;

			// Stops at end of stream or as soon as the item's loop flag clears, which is how a
			// pause or stop interrupts a download.
			while ((len = inputStream.read(buf)) >= 0 && item.isLoop()) {
				// Flushes before a read that would not fit, e.g. sixteen 16 KB reads fill the 256
				// KB buffer exactly and the seventeenth flushes it first.
				if ((mBuffer.capacity() - mBuffer.position()) < len) {
					raf.write(mBuffer.array(), 0, mBuffer.position());
					mBuffer.position(0);
				}
				mBuffer.put(buf, 0, len);
				// The item's size is the absolute file offset; loadSize counts only this call's
				// bytes and drives the save and speed checks.
				item.setLoadSize(item.getLoadSize() + len);
				loadSize += len;
				// Progress is saved to the database after each stretch of more than 256 KB.
				if ((loadSize - updateSize) > 1024 * 256) {
					updateSize = loadSize;
					DownloadRightNowContract.update(item);
				}
				long start = System.currentTimeMillis();
				long start_size = loadSize;
				if (start - old >= 1000) {
					// Bytes since the last sample divided by 1024, not scaled by time, e.g. 600 KB
					// over 1.2 s stores 600.
					item.setKb((int) ((start_size - old_size) / 1024));
					if (CommentConfig.DEBUG_DOWNLOAD_SPEED)
						System.out.println("LoadApkThread.downloadApk()-->" + item.getKb() + "kb"
								+ item.getBaseGame().getGame_name());
					old = start;
					old_size = start_size;
				}
				LoadApkMessagePool.publicDownloadItemState(item);
			}
			if (mBuffer.position() > 0) {
				raf.write(mBuffer.array(), 0, mBuffer.position());
				mBuffer.clear();
			}
			
			LoadApkMessagePool.publicDownloadItemState(item);
			DownloadRightNowContract.update(item);
			raf.close();
			inputStream.close();
			// Only a download that ran to the end of the stream is renamed and counted as done; a
			// stopped one leaves its temp file for resuming.
			if (item.isLoop()) {
				if (CommentConfig.DEBUG_DOWNLOADING)
					System.out.println("LoadApkThread.downloadApk()-->download end" + item.getBaseGame().getGame_name()
							+ item.getLoadSize());
				tempFile.renameTo(new File(pathName));
				
				item.getBaseGame().setState("5");
				downloaded = true;
			}
		} catch (Exception e) {
			MobclickAgent.onEvent(Pipa_CommontUtils.getGlobeContext(), "download_fail");
			if (CommentConfig.DEBUG_DOWNLOADING)
				System.out.println("LoadApkThread.downloadApk()-->connect error : "
						+ item.getBaseGame().getGame_name());
		}
		return downloaded;
	}
	
	
	  /**
	   * Reads the whole error stream before the standard output, joined by a newline, and returns
	   * an empty string if the command fails to start.
	   */
	  public static String exec(String[] command) {
	        String result = "";
	        ProcessBuilder processBuilder = new ProcessBuilder(command);
	        Process process = null;
	        InputStream errIs = null ;
	        InputStream inIs = null ;
	        try {
	            ByteArrayOutputStream baos = new ByteArrayOutputStream();
	            int read = 0;
	            process = processBuilder.start();
	            errIs = process.getErrorStream();
	            while ((read=errIs.read()) != -1) {
	                baos.write(read);
	            }
	            baos.write('\n');
	            inIs = process.getInputStream();
	            while ((read=inIs.read()) != -1) {
	            	baos.write(read);
	            }
	            byte[] data = baos.toByteArray();
	            result = new String(data);
	        } catch (IOException e) {
	            e.printStackTrace();
	        } catch (Exception e) {
	            e.printStackTrace();
	        } finally {
	            try {
	                if (errIs != null) {
	                	errIs.close();
	                }
	                if (inIs != null) {
	                	inIs.close();
	                }
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	            if (process != null) {
	                process.destroy();
	            }
	        }
	        return result;
	    }
}
