/*
 * Extracts ZIP archives into a target folder, either from an app asset, from a file on disk, or
 * from a file path with progress and cancel support. Every entry's resolved path goes through
 * isInsideDir, and an entry that would land outside the target folder is skipped rather than
 * written. The first two methods first delete the target's direct children, then stream each entry
 * and wrap any outer failure in a RuntimeException. uncompressZip keeps a running byte count
 * across entries for progress callbacks and polls the cancel flag of the given TagClass between
 * reads.
 */
package com.mireto.mobile.gamehall.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.elrivex.mini.ui.ProgressCallback;
import org.elrivex.mini.ui.ZipDialog;

public class ZipUtil {
    /**
     * Used both as the read chunk size and as the BufferedOutputStream size in unzip4Asset and
     * unzip; uncompressZip uses its own 2048-byte buffer.
     */
    public static final int BUFFER = 4096;

    /**
     * Compares canonical paths, so ".." segments and links are resolved first; the appended
     * separator stops a sibling such as /data/appx from passing as inside /data/app.
     */
    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        String base = baseDir.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    /**
     * A null asset name returns without touching targetDir; a failure on one entry is swallowed
     * and the next entry is tried, while failures opening or walking the archive surface as
     * RuntimeException.
     */
    public static void unzip4Asset(Context context, String assetsFileName, String targetDir) throws RuntimeException {
        if (null == assetsFileName) {
            return;
        }
        ZipInputStream in = null;

        try {
            // 首先删除文件夹里面的文件
            File des = new File(targetDir);
            // File.delete removes only files and empty folders, so non-empty subfolders of the
            // target survive this clearing step.
            File[] deletefiles = des.listFiles();
            if (null != deletefiles && deletefiles.length > 0) {
                for (File file : deletefiles) {
                    file.delete();
                }
            }

            in = new ZipInputStream(new BufferedInputStream(context.getAssets().open(assetsFileName)));
            ZipEntry zipEntry;
            // 定义输出文件流
            BufferedOutputStream out = null;

            // getNextEntry positions the stream at the next entry's data, so the inner read loop
            // below sees only that entry's bytes.
            while ((zipEntry = in.getNextEntry()) != null) {
                // 定义文件输出流
                FileOutputStream fout = null;
                try {
                    // 读取缓存
                    byte[] buffer = new byte[BUFFER];
                    // zipEntry的文件名，得到每个ZipEntry的名字
                    String entryName = zipEntry.getName();

                    // Plain string concatenation, so targetDir is expected to end with a
                    // separator: with "/a/b/" and entry "c.txt" the file is "/a/b/c.txt", while
                    // "/a/b" gives "/a/bc.txt", which isInsideDir rejects.
                    File realFile = new File(targetDir + entryName);
                    // Entries whose canonical path leaves the target, such as "../x", are skipped;
                    // the finally block still runs for them.
                    if (!isInsideDir(des, realFile)) {
                        continue;
                    }
                    // A directory entry is made as a folder, so the entries inside it can be written.
                    if (zipEntry.isDirectory()) {
                        realFile.mkdirs();
                        continue;
                    }
                    // Entries can arrive without a preceding directory entry, so missing parent
                    // folders are created here.
                    File fileParent = new File(realFile.getParent());
                    if (!fileParent.exists()) {
                        fileParent.mkdirs();
                    }
                    fout = new FileOutputStream(realFile);
                    // 将字节流放入缓存中
                    out = new BufferedOutputStream(fout, BUFFER);
                    int realLength;
                    // read returns -1 at the end of the current entry, not of the archive.
                    while ((realLength = in.read(buffer, 0, BUFFER)) != -1) {
                        out.write(buffer, 0, realLength);
                    }
                } catch (Exception e) {
                    // 跳过出错的条目，继续下一个
                } finally {
                    // 关闭流
                    try {
                        // The buffered stream is flushed and closed before its underlying
                        // FileOutputStream so buffered bytes reach the file.
                        if (null != out) {
                            out.flush();
                            out.close();
                        }
                        if (null != fout) {
                            fout.flush();
                            fout.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            // 解压失败时抛给调用者
            throw new RuntimeException(e);
        } finally {
            if (null != in) {
                // 再关闭输入流
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same flow as unzip4Asset, but reads the archive from a file path.
     */
    public static void unzip(Context context, String filePath, String targetDir) throws RuntimeException {
        if (null == filePath) {
            return;
        }
        File fileZip = new File(filePath);
        // A missing archive returns silently, leaving the target directory untouched.
        if (!fileZip.exists()) {
            return;
        }

        ZipInputStream in = null;

        try {
            // 首先删除文件夹里面的文件
            File des = new File(targetDir);
            File[] deletefiles = des.listFiles();
            if (null != deletefiles && deletefiles.length > 0) {
                for (File file : deletefiles) {
                    file.delete();
                }
            }

            in = new ZipInputStream(new BufferedInputStream(new FileInputStream(filePath)));
            ZipEntry zipEntry;
            // 定义输出文件流
            BufferedOutputStream out = null;

            while ((zipEntry = in.getNextEntry()) != null) {
                // 定义文件输出流
                FileOutputStream fout = null;
                try {
                    // 读取缓存
                    byte[] buffer = new byte[BUFFER];
                    // zipEntry的文件名，得到每个ZipEntry的名字
                    String entryName = zipEntry.getName();

                    // Same concatenation rule as in unzip4Asset: targetDir needs a trailing
                    // separator for entries to pass the containment check.
                    File realFile = new File(targetDir + entryName);
                    if (!isInsideDir(des, realFile)) {
                        continue;
                    }
                    if (zipEntry.isDirectory()) {
                        realFile.mkdirs();
                        continue;
                    }
                    File fileParent = new File(realFile.getParent());
                    if (!fileParent.exists()) {
                        fileParent.mkdirs();
                    }
                    fout = new FileOutputStream(realFile);
                    // 将字节流放入缓存中
                    out = new BufferedOutputStream(fout, BUFFER);
                    int realLength;
                    while ((realLength = in.read(buffer, 0, BUFFER)) != -1) {
                        out.write(buffer, 0, realLength);
                    }
                } catch (Exception e) {
                    // 跳过出错的条目，继续下一个
                } finally {
                    // 关闭流
                    try {
                        if (null != out) {
                            out.flush();
                            out.close();
                        }
                        if (null != fout) {
                            fout.flush();
                            fout.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            // 解压失败时抛给调用者
            throw new RuntimeException(e);
        } finally {
            if (null != in) {
                // 再关闭输入流
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }



    /** 参数1：要解压的的zip文件路径 参数2：要解压的文件要存放的绝对路径 */
    public static void uncompressZip(String zipPath, String destDir, ProgressCallback callback, int tag, ZipDialog.TagClass tcClass) throws IOException {

        // Exceptions are not caught here; they propagate to the caller, and unzipSucc is then not
        // called. The tag is handed back unchanged in every callback.
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        ZipInputStream zis = null;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        ZipEntry entry = null;
        File file = null;
        File dir = null;
        String parentDir = null;
        // Running total of uncompressed bytes written, summed over all entries, not reset per
        // file.
        long tempSize = 0;
        // Set only when getNextEntry reports the end, so the finally block can tell a full read
        // from a cancel or an exception.
        boolean done = false;

        // 解压开始时间
        long startTime = System.currentTimeMillis();

        try {

            Log.d("ANDROID_LAB", "zipPath is:" + "," + "destDir is:" + destDir);

            fis = new FileInputStream(zipPath);
            bis = new BufferedInputStream(fis);
            zis = new ZipInputStream(bis);

            /**
             * 首先取到跟目录
             */

            file = new File(destDir);
            // Taken before any read, as the byte count fis reports available; it serves as the
            // whole-archive total for the progress percentage.
            long fileSize = fis.available();// 得到压缩包的总长度，byte
            file.mkdirs();
            // The cancel flag is checked once per entry here and again after every chunk inside
            // the write loop.
            while (!tcClass.isFlag()) {// 循环在取消标志被设置或 zip 文件中的条目都读完时结束
                if ((entry = zis.getNextEntry()) != null) {
                    // Entries flagged as directories are skipped outright; their folders are made
                    // later as parents of files.
                    if (!entry.isDirectory()) {
                        String fileName = entry.getName();
                        // Splits the name at its last platform separator into a parent folder
                        // under destDir and a bare file name.
                        int index = fileName.lastIndexOf(File.separatorChar);
                        if (index == (fileName.length() - 1)) {
                            throw new IllegalArgumentException("file name must not be empty,fileName is:" + fileName);
                        }
                        // Example: "res/img/a.png" with destDir "/sd/g" gives index 7, parentDir
                        // "/sd/g/res/img" and fileName "a.png"; a leading "/" in the prefix avoids
                        // a doubled separator.
                        if (index > 0) {
                            parentDir = fileName.substring(0, index);
                            if (parentDir.charAt(0) == File.separatorChar) {
                                parentDir = destDir + parentDir;
                            } else {
                                parentDir = destDir + File.separatorChar + parentDir;
                            }
                            fileName = fileName.substring(index + 1);
                        } else {
                            // With no separator, or only a leading one (index 0, e.g. "/a.txt"
                            // becomes "a.txt"), the file goes straight into destDir.
                            parentDir = destDir;
                            if (index == 0) {
                                fileName = fileName.substring(1);
                            } else if (fileName.endsWith("\\")) {
                                // 以反斜杠结尾的名字按目录处理
                                fileName = fileName.replaceAll("\\\\", "");
                                // Example: "data\" becomes "data/", which the check further down
                                // treats as a folder to create.
                                fileName = fileName + File.separatorChar;
                            } else if (fileName.contains("\\")) {
                                // 将反斜杠分隔符转换为 /
                                fileName = fileName.replaceAll("\\\\", "/");
                            }
                        }

                        // Example: "a\b.txt" was rewritten to "a/b.txt", so File resolves it to
                        // destDir/a/b.txt.
                        file = new File(parentDir, fileName);
                        // The same canonical-path check as the other methods; names that climb out
                        // of destDir are dropped without a callback.
                        if (!isInsideDir(new File(destDir), file)) {
                            continue;
                        }
                        // Creates the folder chain for the entry, including one made from a
                        // rewritten backslash path.
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }

                        /**
                         * //当这个名字是以 / 结束的，说明这是目录，创建这个目录，继续下一次循环
                         */
                        if (fileName.endsWith(File.separatorChar + "")) {
                            // Folder-style names produce no file; the loop moves to the next
                            // entry.
                            dir = new File(parentDir + fileName + "/");
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            continue;
                        }
                        // createNewFile does nothing if the file already exists; the
                        // FileOutputStream below then truncates it.
                        file.createNewFile();
                        byte[] buff = new byte[2048];
                        int size = 0;
                        fos = new FileOutputStream(file);
                        bos = new BufferedOutputStream(fos, buff.length);
                        // The read runs before the flag test, so on cancel the last chunk read is
                        // dropped and the partly written file remains.
                        while ((size = zis.read(buff, 0, buff.length)) != -1 && !tcClass.isFlag()) {
                            bos.write(buff, 0, size);
                            // 更新进度
                            tempSize += size;
                            // Example: 512 bytes written so far against a fileSize of 2048 gives
                            // (512/2048)*100 = 25.
                            int prossrate = (int) (((float) tempSize / (float) fileSize) * 100);
                            // 通知目前已经完成的数据长度

                            callback.updateProgress(tempSize, fileSize, prossrate, tag);
                        }
                        // Each file's streams are closed here; the finally block only covers the
                        // last ones, if an exception interrupts a write.
                        bos.flush();
                        bos.close();
                        fos.close();
                    }
                } else {
                    // The end of entries returns from inside the try; the finally block reports
                    // success when no cancel was set.
                    done = true;
                    return;
                }
            }// end of while

        } finally {
            // Success is reported only when all entries were read and cancel is not set, not when
            // an exception is propagating out of the try.
            if (done && !tcClass.isFlag()) {
                callback.unzipSucc(tag);

            }

            // 解压结束时间
            long endTime = System.currentTimeMillis();

            // Streams are closed one by one with errors ignored, so a failing close does not keep
            // the others open.
            if (null != zis) {
                try {
                    zis.close();
                } catch (IOException ioe) {
                    // no-op
                }
            }

            if (null != bis) {
                try {
                    bis.close();
                } catch (IOException ioe) {
                    // no-op
                }
            }

            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException ioe) {
                    // no-op
                }
            }

            // fos and bos still point at the last entry written, so these calls close that file if
            // a write was interrupted.
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException ioe) {
                    // no-op
                }
            }

            if (null != bos) {
                try {
                    bos.close();
                } catch (IOException ioe) {
                    // no-op
                }
            }
        }
    }

}
