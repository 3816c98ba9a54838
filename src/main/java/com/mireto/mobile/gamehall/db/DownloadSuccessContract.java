/*
 * Keeps a record of finished downloads in the DownloadSuccess table as GameBeans.BaseGame rows,
 * one per game id. Before writing, insert looks up any existing row for the game with query and
 * deletes it, so repeated inserts keep a single row per gid. ApkPakage rewrites the package name
 * of an existing row, and qurey and query rebuild BaseGame objects from the stored columns. All
 * access goes through the shared GameHallDbHelper database.
 */
package com.mireto.mobile.gamehall.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.mireto.mobile.gamehall.bean.GameBeans;

import java.util.ArrayList;
import java.util.List;

public final class DownloadSuccessContract {
	
	public static abstract class SQL{
        private static final String TEXT_TYPE = " TEXT";
        private static final String COMMA_SEP = ",";
        /**
         * The layout matches the in-progress table minus the two progress columns; every data
         * column is TEXT, so the int game id is stored as text.
         */
        public static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + Entry.TABLE_NAME+"("+
            Entry._ID + " INTEGER PRIMARY KEY,"+
            Entry.COLUMN_NAME_GAMEID + TEXT_TYPE + COMMA_SEP +
            Entry.COLUMN_NAME_NAME + TEXT_TYPE + COMMA_SEP +
            Entry.COLUMN_NAME_LOGOURL + TEXT_TYPE + COMMA_SEP+
            Entry.COLUMN_NAME_VERSION + TEXT_TYPE + COMMA_SEP+
            Entry.COLUMN_NAME_SIZE + TEXT_TYPE + COMMA_SEP+
            Entry.COLUMN_NAME_APKURL + TEXT_TYPE + COMMA_SEP+
            Entry.COLUMN_NAME_PKGNAME + TEXT_TYPE +
            ")";

        public static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + Entry.TABLE_NAME;
    }
	
	public static abstract class Entry implements BaseColumns {
        public static final String TABLE_NAME = "DownloadSuccess";
        public static final String COLUMN_NAME_GAMEID = "gid";
        public static final String COLUMN_NAME_NAME = "name";
        public static final String COLUMN_NAME_LOGOURL = "logoUrl";
        public static final String COLUMN_NAME_VERSION = "version";
        public static final String COLUMN_NAME_SIZE = "size";
        public static final String COLUMN_NAME_APKURL = "apkUrl";
        public static final String COLUMN_NAME_PKGNAME = "pkgName";        
    }
	
	/**
	 * Returns 0 for a null game without touching the table; otherwise returns the new row id, or
	 * -1 if SQLite rejects the insert.
	 */
	public static long insert(GameBeans.BaseGame baseGame) {
		
	       if(baseGame==null){
	    	   
	    	   return 0;
	       }
	       
	       // Delete-then-insert gives a replaced game a new _ID; the lookup, delete and insert run
	       // as separate statements.
	       GameBeans.BaseGame oldGame = query(baseGame.getId());
	       if(oldGame!=null){
	    	   delete(baseGame.getId());
	       }
		
		 SQLiteDatabase db = GameHallDbHelper.getDbHelper().getWritableDatabase();
	        ContentValues values = new ContentValues();
	        values.put(Entry.COLUMN_NAME_GAMEID, baseGame.getId());
	        values.put(Entry.COLUMN_NAME_NAME, baseGame.getGame_name());
	        values.put(Entry.COLUMN_NAME_LOGOURL, baseGame.getRound_pic_b());
	        values.put(Entry.COLUMN_NAME_VERSION, baseGame.getApp_version_name());
	        values.put(Entry.COLUMN_NAME_SIZE, baseGame.getSize());
	        values.put(Entry.COLUMN_NAME_APKURL, baseGame.getDownload_addr());
	        values.put(Entry.COLUMN_NAME_PKGNAME, baseGame.getApkpackage());
	        return db.insert(Entry.TABLE_NAME, null, values);
	     
	}
	
	/**
	 * Sets pkgName on rows whose gid equals gameId and returns how many changed. A result of 0
	 * means the game has no row here, and no row is added in that case.
	 */
	public static int ApkPakage(int gameId, String apkpakage) {
        SQLiteDatabase db = GameHallDbHelper.getDbHelper().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(Entry.COLUMN_NAME_PKGNAME, apkpakage);
        String selection = Entry.COLUMN_NAME_GAMEID + "=?";
        String[] selectionArgs = {String.valueOf(gameId)};
        return db.update(Entry.TABLE_NAME, values, selection, selectionArgs);
    }
	
	/**
	 * Returns the number of rows removed for gid, 0 if none.
	 */
	public static int delete(String gameId) {
        SQLiteDatabase db = GameHallDbHelper.getDbHelper().getWritableDatabase();
        String selection = Entry.COLUMN_NAME_GAMEID + "=?";
        String[] selectionArgs = {
            gameId
        };
        return db.delete(Entry.TABLE_NAME, selection, selectionArgs);
    }
	
	public static int delete(int gameId) {
		return delete(String.valueOf(gameId));
	}
	
	 /**
	  * Prepends each row, so the list is in reverse cursor order; an empty table gives an empty
	  * list.
	  */
	 public static List<GameBeans.BaseGame> qurey() {
			SQLiteDatabase db= GameHallDbHelper.getDbHelper().getWritableDatabase();
		    Cursor cursor = db.query(Entry.TABLE_NAME, null,null, null, null, null, null);
		    List<GameBeans.BaseGame> baseGames = new ArrayList<GameBeans.BaseGame>();
		    while(cursor.moveToNext()){
		    	GameBeans.BaseGame baseGame= new GameBeans.BaseGame();
		    	baseGame.setId(cursor.getInt(cursor.getColumnIndex(Entry.COLUMN_NAME_GAMEID)));
		    	baseGame.setGame_name(cursor.getString(cursor.getColumnIndex(Entry.COLUMN_NAME_NAME)));
		    	baseGame.setRound_pic_b(cursor.getString(cursor.getColumnIndex(Entry.COLUMN_NAME_LOGOURL)));
		    	baseGame.setApp_version_name(cursor.getString(cursor.getColumnIndex(Entry.COLUMN_NAME_VERSION)));
		    	baseGame.setSize(cursor.getString(cursor.getColumnIndex(Entry.COLUMN_NAME_SIZE)));
		    	baseGame.setDownload_addr(cursor.getString(cursor.getColumnIndex(Entry.COLUMN_NAME_APKURL)));
		    	baseGame.setApkpackage(cursor.getString(cursor.getColumnIndex(Entry.COLUMN_NAME_PKGNAME)));
		        baseGames.add(0,baseGame);
		    }
		    cursor.close();
		    return baseGames;
		}
	 
	 /**
	  * Returns only the first matching row, or null when moveToFirst finds none; the cursor is
	  * closed on both paths.
	  */
	 public static GameBeans.BaseGame query(String gameId) {
			SQLiteDatabase db= GameHallDbHelper.getDbHelper().getWritableDatabase();
			String where = Entry.COLUMN_NAME_GAMEID+"=?";
			String[] args = {gameId};
		    Cursor cursor = db.query(Entry.TABLE_NAME, null,where, args, null, null, null);
		    if(!cursor.moveToFirst()){
		    	cursor.close();
		    	return null;
		    }
		    	GameBeans.BaseGame baseGame= new GameBeans.BaseGame();
		    	baseGame.setId(cursor.getInt(cursor.getColumnIndex(Entry.COLUMN_NAME_GAMEID)));
		    	baseGame.setGame_name(cursor.getString(cursor.getColumnIndex(Entry.COLUMN_NAME_NAME)));
		    	baseGame.setRound_pic_b(cursor.getString(cursor.getColumnIndex(Entry.COLUMN_NAME_LOGOURL)));
		    	baseGame.setApp_version_name(cursor.getString(cursor.getColumnIndex(Entry.COLUMN_NAME_VERSION)));
		    	baseGame.setSize(cursor.getString(cursor.getColumnIndex(Entry.COLUMN_NAME_SIZE)));
		    	baseGame.setDownload_addr(cursor.getString(cursor.getColumnIndex(Entry.COLUMN_NAME_APKURL)));
		    	baseGame.setApkpackage(cursor.getString(cursor.getColumnIndex(Entry.COLUMN_NAME_PKGNAME)));
		    	cursor.close();
		        
		    return baseGame;
		}
	 
	 /**
	  * Converts the int to the same text form insert stored, so the gid comparison matches.
	  */
	 public static GameBeans.BaseGame query(int gameId) {
        return query(String.valueOf(gameId));
	 }
}
