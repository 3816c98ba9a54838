/*
 * Stores in-progress download entries in the DownloadRightnow SQLite table and maps its rows to
 * and from DownloadItem objects that wrap a GameBeans.Game. Each method opens the shared database
 * through GameHallDbHelper.getDbHelper(), so the helper creates the tables before the first read
 * or write. insert records the game fields with both progress columns at zero. update later
 * rewrites only those two progress columns, and delete also removes the DownloadRightCache entry
 * for the same id. Rows are matched on the gid column as text, so the int and String overloads
 * reach the same rows.
 */
package com.mireto.mobile.gamehall.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.mireto.mobile.gamehall.bean.DownloadItem;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.net.apk.DownloadRightCache;

import java.util.ArrayList;
import java.util.List;

public final class DownloadRightNowContract {

    /**
     * Holds the DDL strings that GameHallDbHelper runs: SQL_CREATE_ENTRIES when the database is
     * first created, and SQL_DELETE_ENTRIES before recreating the table on upgrade.
     */
    public static abstract class SQL {
        private static final String TEXT_TYPE = " TEXT";
        private static final String COMMA_SEP = ",";
        /**
         * Every column except _ID is declared TEXT, so SQLite's text affinity stores the int id
         * and the zero progress values as text. The cursor getters convert them back on read; for
         * example, a stored "0" read with getLong gives 0.
         */
        public static final String SQL_CREATE_ENTRIES = "CREATE TABLE " + Entry.TABLE_NAME + "("
                + Entry._ID + " INTEGER PRIMARY KEY," + Entry.COLUMN_NAME_GAMEID + TEXT_TYPE
                + COMMA_SEP + Entry.COLUMN_NAME_NAME + TEXT_TYPE + COMMA_SEP
                + Entry.COLUMN_NAME_LOGOURL + TEXT_TYPE + COMMA_SEP + Entry.COLUMN_NAME_VERSION
                + TEXT_TYPE + COMMA_SEP + Entry.COLUMN_NAME_SIZE + TEXT_TYPE + COMMA_SEP
                + Entry.COLUMN_NAME_APKURL + TEXT_TYPE + COMMA_SEP + Entry.COLUMN_NAME_PKGNAME
                + TEXT_TYPE + COMMA_SEP + Entry.COLUMN_NAME_LOADSIZE + TEXT_TYPE + COMMA_SEP
                + Entry.COLUMN_NAME_TOTALSIZE + TEXT_TYPE + ")";

        public static final String SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS "
                + Entry.TABLE_NAME;
    }

    /**
     * _ID comes from BaseColumns and is the integer primary key; gid holds the game id that every
     * lookup, update and delete here matches on.
     */
    public static abstract class Entry implements BaseColumns {
        public static final String TABLE_NAME = "DownloadRightnow";
        public static final String COLUMN_NAME_GAMEID = "gid";
        public static final String COLUMN_NAME_NAME = "name";
        public static final String COLUMN_NAME_LOGOURL = "logoUrl";
        public static final String COLUMN_NAME_VERSION = "version";
        public static final String COLUMN_NAME_SIZE = "size";
        public static final String COLUMN_NAME_APKURL = "apkUrl";
        public static final String COLUMN_NAME_PKGNAME = "pkgName";
        public static final String COLUMN_NAME_LOADSIZE = "loadSize";
        public static final String COLUMN_NAME_TOTALSIZE = "totalSize";
    }

    /**
     * Adds a row without checking for an existing one, so two calls for the same game leave two
     * rows with that gid, and query then returns only the first. Returns the new row id, or -1 if
     * SQLite rejects the insert; item.getBaseGame() must not be null.
     */
    public static long insert(DownloadItem item) {
        SQLiteDatabase db = GameHallDbHelper.getDbHelper().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(Entry.COLUMN_NAME_GAMEID, item.getBaseGame().getId());
        values.put(Entry.COLUMN_NAME_NAME, item.getBaseGame().getGame_name());
        values.put(Entry.COLUMN_NAME_LOGOURL, item.getBaseGame().getRound_pic_b());
        values.put(Entry.COLUMN_NAME_VERSION, item.getBaseGame().getApp_version_name());
        values.put(Entry.COLUMN_NAME_SIZE, item.getBaseGame().getSize());
        values.put(Entry.COLUMN_NAME_APKURL, item.getBaseGame().getDownload_addr());
        values.put(Entry.COLUMN_NAME_PKGNAME, item.getBaseGame().getApkpackage());
        // Progress starts at zero, and update fills in real byte counts as the download advances.
        values.put(Entry.COLUMN_NAME_LOADSIZE, 0);
        values.put(Entry.COLUMN_NAME_TOTALSIZE, 0);
        return db.insert(Entry.TABLE_NAME, null, values);
    }

    public static int delete(String gameId) {

        // The cache is keyed by int, so the String id is parsed first. For a value such as "abc"
        // parsing throws, the catch absorbs it, and the row delete below still runs.
        try {
           int id = Integer.valueOf(gameId);
            DownloadRightCache.delCache(id);
        }catch (Exception e){
            // non-numeric ids have no cache entry
        }

        SQLiteDatabase db = GameHallDbHelper.getDbHelper().getWritableDatabase();
        String selection = Entry.COLUMN_NAME_GAMEID + "=?";
        String[] selectionArgs = {
            gameId
        };
        // Returns how many rows matched gid, 0 if none.
        return db.delete(Entry.TABLE_NAME, selection, selectionArgs);
    }
    public static int delete(int gameId) {
        return delete(String.valueOf(gameId));
    }

    /**
     * Writes only loadSize and totalSize for rows whose gid equals the item's game id; the other
     * columns keep what insert stored. Returns the number of rows changed, or 0 when the game has
     * no row.
     */
    public static int update(DownloadItem item) {
        SQLiteDatabase db = GameHallDbHelper.getDbHelper().getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(Entry.COLUMN_NAME_LOADSIZE, item.getLoadSize());

        values.put(Entry.COLUMN_NAME_TOTALSIZE, item.getTotalSize());
        String selection = Entry.COLUMN_NAME_GAMEID + "=?";
        String[] selectionArgs = {
            String.valueOf(item.getBaseGame().getId())
        };
        return db.update(Entry.TABLE_NAME, values, selection, selectionArgs);
    }

    /**
     * Reads every row into a new list. Each item is inserted at index 0, so the list comes out in
     * reverse cursor order: rows for games 3, 5, 8 give [8, 5, 3]. Returns an empty list for an
     * empty table and null if reading throws.
     */
    public static List<DownloadItem> qurey() {
        SQLiteDatabase db = GameHallDbHelper.getDbHelper().getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(Entry.TABLE_NAME, null, null, null, null,
                    null, null);
            List<DownloadItem> beans = new ArrayList<DownloadItem>();
            while (cursor.moveToNext()) {
                DownloadItem item = new DownloadItem();
                GameBeans.Game baseGame = new GameBeans.Game();
                baseGame.setId(cursor.getInt(cursor.getColumnIndex(Entry.COLUMN_NAME_GAMEID)));
                baseGame.setGame_name(cursor
                        .getString(cursor.getColumnIndex(Entry.COLUMN_NAME_NAME)));
                baseGame.setRound_pic_b(cursor.getString(cursor
                        .getColumnIndex(Entry.COLUMN_NAME_LOGOURL)));
                baseGame.setApp_version_name(cursor.getString(cursor
                        .getColumnIndex(Entry.COLUMN_NAME_VERSION)));
                baseGame.setSize(cursor
                        .getString(cursor.getColumnIndex(Entry.COLUMN_NAME_SIZE)));
                baseGame.setDownload_addr(cursor.getString(cursor
                        .getColumnIndex(Entry.COLUMN_NAME_APKURL)));
                baseGame.setApkpackage(cursor.getString(cursor
                        .getColumnIndex(Entry.COLUMN_NAME_PKGNAME)));
                item.setBaseGame(baseGame);
                item.setLoadSize(cursor.getLong(cursor
                        .getColumnIndex(Entry.COLUMN_NAME_LOADSIZE)));
                item.setTotalSize(cursor.getLong(cursor
                        .getColumnIndex(Entry.COLUMN_NAME_TOTALSIZE)));
                beans.add(0, item);
            }
            if (cursor != null) {
                cursor.close();
            }
            return beans;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Builds a DownloadItem from the first row whose gid matches, and returns null when no row
     * matches or when reading throws.
     */
    public static DownloadItem query(String gameId) {
        SQLiteDatabase db = GameHallDbHelper.getDbHelper().getWritableDatabase();
        Cursor cursor = null;
        try {
            String where = Entry.COLUMN_NAME_GAMEID + "=?";
            String[] args = {gameId};
            cursor = db.query(Entry.TABLE_NAME, null, where, args, null, null, null);
            // moveToFirst is false for an empty result, which is the not-found case.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return null;
            }
            DownloadItem item = new DownloadItem();
            GameBeans.Game baseGame = new GameBeans.Game();
            baseGame.setId(cursor.getInt(cursor.getColumnIndex(Entry.COLUMN_NAME_GAMEID)));
            baseGame.setGame_name(cursor.getString(cursor.getColumnIndex(Entry.COLUMN_NAME_NAME)));
            baseGame.setRound_pic_b(cursor.getString(cursor
                    .getColumnIndex(Entry.COLUMN_NAME_LOGOURL)));
            baseGame.setApp_version_name(cursor.getString(cursor
                    .getColumnIndex(Entry.COLUMN_NAME_VERSION)));
            baseGame.setSize(cursor.getString(cursor.getColumnIndex(Entry.COLUMN_NAME_SIZE)));
            baseGame.setDownload_addr(cursor.getString(cursor
                    .getColumnIndex(Entry.COLUMN_NAME_APKURL)));
            baseGame.setApkpackage(cursor.getString(cursor
                    .getColumnIndex(Entry.COLUMN_NAME_PKGNAME)));
            item.setBaseGame(baseGame);
            item.setLoadSize(cursor.getLong(cursor.getColumnIndex(Entry.COLUMN_NAME_LOADSIZE)));
            item.setTotalSize(cursor.getLong(cursor
                    .getColumnIndex(Entry.COLUMN_NAME_TOTALSIZE)));
            cursor.close();
            return item;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
    /**
     * String.valueOf gives the same text that insert stored for an int id, e.g. 42 becomes "42",
     * so the text comparison in the String overload matches.
     */
    public static DownloadItem query(int gameId) {
        return query(String.valueOf(gameId));
    }

}
