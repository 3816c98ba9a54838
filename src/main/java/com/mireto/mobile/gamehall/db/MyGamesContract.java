/*
 * Tracks the user's games in the RemindUpgrade table; each row holds the game's details plus its
 * version code and an ignoreUpdate flag. insert refuses a game whose id is already stored, so this
 * class writes at most one row per gid. update and updateVison each change a single column, the
 * flag or the version name respectively. qurey and query turn rows back into GameBeans.Game
 * objects, and every method works through the shared GameHallDbHelper database.
 */
package com.mireto.mobile.gamehall.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.mireto.mobile.gamehall.bean.DownloadItem;
import com.mireto.mobile.gamehall.bean.GameBeans;

import java.util.ArrayList;
import java.util.List;

public final class MyGamesContract {
    
    public static abstract class SQL{
        private static final String TEXT_TYPE = " TEXT";
        private static final String COMMA_SEP = ",";
        /**
         * All data columns, ignoreUpdate included, are TEXT; numbers put into them are stored as
         * text and converted back by the cursor getters.
         */
        public static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + Entry.TABLE_NAME+"("+
            Entry._ID + " INTEGER PRIMARY KEY,"+
            Entry.COLUMN_NAME_GAMEID + TEXT_TYPE + COMMA_SEP +
            Entry.COLUMN_NAME_NAME + TEXT_TYPE + COMMA_SEP +
            Entry.COLUMN_NAME_LOGOURL + TEXT_TYPE + COMMA_SEP+
            Entry.COLUMN_NAME_VERSION + TEXT_TYPE + COMMA_SEP+
            Entry.COLUMN_NAME_VERSIONCODE + TEXT_TYPE + COMMA_SEP+
            Entry.COLUMN_NAME_SIZE + TEXT_TYPE + COMMA_SEP+
            Entry.COLUMN_NAME_APKURL + TEXT_TYPE + COMMA_SEP+
            Entry.COLUMN_NAME_PKGNAME + TEXT_TYPE + COMMA_SEP+
            Entry.COLUMN_NAME_IGNOREUPDATE + TEXT_TYPE +
            ")";

        public static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + Entry.TABLE_NAME;
    }
    public static abstract class Entry implements BaseColumns {
        /**
         * The table name differs from the class name; the SQL strings and all queries read it from
         * here.
         */
        public static final String TABLE_NAME = "RemindUpgrade";
        public static final String COLUMN_NAME_GAMEID = "gid";
        public static final String COLUMN_NAME_NAME = "name";
        public static final String COLUMN_NAME_LOGOURL = "logoUrl";
        public static final String COLUMN_NAME_VERSION = "version";
        public static final String COLUMN_NAME_VERSIONCODE = "versionCode";
        public static final String COLUMN_NAME_SIZE = "size";
        public static final String COLUMN_NAME_APKURL = "apkUrl";
        public static final String COLUMN_NAME_PKGNAME = "pkgName";
        public static final String COLUMN_NAME_IGNOREUPDATE = "ignoreUpdate";

    }
    
    /**
     * Looks up the id first and returns -1 if a row exists, the same value SQLiteDatabase.insert
     * returns on failure; otherwise returns the new row id. game must not be null.
     */
    public static long insert(GameBeans.Game game) {
    	 if(query(game.getId())!=null){
    	        return -1;
    	 }
    	 
        SQLiteDatabase db = GameHallDbHelper.getDbHelper().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(Entry.COLUMN_NAME_GAMEID, game.getId());
        values.put(Entry.COLUMN_NAME_NAME, game.getGame_name());
        values.put(Entry.COLUMN_NAME_LOGOURL, game.getRound_pic_b());
        values.put(Entry.COLUMN_NAME_VERSION, game.getApp_version_name());
        values.put(Entry.COLUMN_NAME_VERSIONCODE, game.getApp_version_code());
        values.put(Entry.COLUMN_NAME_SIZE, game.getSize());
        values.put(Entry.COLUMN_NAME_APKURL, game.getDownload_addr());
        values.put(Entry.COLUMN_NAME_PKGNAME, game.getApkpackage());
        // Stores whatever getIgnoreUpdate gives; readers turn it back into an int with getInt.
        values.put(Entry.COLUMN_NAME_IGNOREUPDATE, game.getIgnoreUpdate());
        return db.insert(Entry.TABLE_NAME, null, values);
    }
    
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
     * Changes only ignoreUpdate for the game's gid, leaving the version and the other fields as
     * inserted. Returns the number of rows changed, or 0 if the game is not stored.
     */
    public static int update(GameBeans.Game game) {
        SQLiteDatabase db = GameHallDbHelper.getDbHelper().getWritableDatabase();
        ContentValues values = new ContentValues();
        
        values.put(Entry.COLUMN_NAME_IGNOREUPDATE, game.getIgnoreUpdate());
        String selection = Entry.COLUMN_NAME_GAMEID + "=?";
        String[] selectionArgs = {String.valueOf(game.getId())};
        return db.update(Entry.TABLE_NAME, values, selection, selectionArgs);
    }
    
    /**
     * Changes only the version name column; versionCode is left alone here, so it keeps the value
     * written by insert.
     */
    public static int updateVison(GameBeans.Game game) {
        SQLiteDatabase db = GameHallDbHelper.getDbHelper().getWritableDatabase();
        ContentValues values = new ContentValues();
        
        values.put(Entry.COLUMN_NAME_VERSION, game.getApp_version_name());
        String selection = Entry.COLUMN_NAME_GAMEID + "=?";
        String[] selectionArgs = {String.valueOf(game.getId())};
        return db.update(Entry.TABLE_NAME, values, selection, selectionArgs);
    }
    
    /**
     * Unlike qurey in the other contracts, this appends rows in cursor order instead of prepending
     * them; an empty table gives an empty list.
     */
    public static List<GameBeans.Game> qurey() {
		SQLiteDatabase db= GameHallDbHelper.getDbHelper().getWritableDatabase();
	    Cursor cursor = db.query(Entry.TABLE_NAME, null,null, null, null, null, null);
	    List<GameBeans.Game> games = new ArrayList<GameBeans.Game>();
	    while(cursor.moveToNext()){
	    	DownloadItem item = new DownloadItem();
	    	GameBeans.Game  game= new GameBeans.Game();
	    	game.setId(cursor.getInt(cursor.getColumnIndex(Entry.COLUMN_NAME_GAMEID)));
	        game.setGame_name(cursor.getString(cursor.getColumnIndex(Entry.COLUMN_NAME_NAME)));
	        game.setRound_pic_b(cursor.getString(cursor.getColumnIndex(Entry.COLUMN_NAME_LOGOURL)));
	        game.setApp_version_name(cursor.getString(cursor.getColumnIndex(Entry.COLUMN_NAME_VERSION)));
	        game.setApp_version_code(cursor.getString(cursor.getColumnIndex(Entry.COLUMN_NAME_VERSIONCODE)));
	        game.setSize(cursor.getString(cursor.getColumnIndex(Entry.COLUMN_NAME_SIZE)));
	        game.setDownload_addr(cursor.getString(cursor.getColumnIndex(Entry.COLUMN_NAME_APKURL)));
	        game.setApkpackage(cursor.getString(cursor.getColumnIndex(Entry.COLUMN_NAME_PKGNAME)));
	        game.setIgnoreUpdate(cursor.getInt(cursor.getColumnIndex(Entry.COLUMN_NAME_IGNOREUPDATE)));
	        item.setBaseGame(game);
	        games.add(game);
	    }
	    cursor.close();
	    return games;
	}
    
    /**
     * Returns the first row whose gid matches, or null if none; insert relies on this null to
     * decide whether the game is new.
     */
    public static GameBeans.Game query(String gameId) {
		SQLiteDatabase db= GameHallDbHelper.getDbHelper().getWritableDatabase();
		String where = Entry.COLUMN_NAME_GAMEID+"=?";
		String[] args = {gameId};
	    Cursor cursor = db.query(Entry.TABLE_NAME, null,where, args, null, null, null);
	    if(!cursor.moveToFirst()){
	    	cursor.close();
	    	return null;
	    }
	    	GameBeans.Game  game= new GameBeans.Game();
	    	game.setId(cursor.getInt(cursor.getColumnIndex(Entry.COLUMN_NAME_GAMEID)));
	        game.setGame_name(cursor.getString(cursor.getColumnIndex(Entry.COLUMN_NAME_NAME)));
	        game.setRound_pic_b(cursor.getString(cursor.getColumnIndex(Entry.COLUMN_NAME_LOGOURL)));
	        game.setApp_version_name(cursor.getString(cursor.getColumnIndex(Entry.COLUMN_NAME_VERSION)));
	        game.setApp_version_code(cursor.getString(cursor.getColumnIndex(Entry.COLUMN_NAME_VERSIONCODE)));
	        game.setSize(cursor.getString(cursor.getColumnIndex(Entry.COLUMN_NAME_SIZE)));
	        game.setDownload_addr(cursor.getString(cursor.getColumnIndex(Entry.COLUMN_NAME_APKURL)));
	        game.setApkpackage(cursor.getString(cursor.getColumnIndex(Entry.COLUMN_NAME_PKGNAME)));
	        game.setIgnoreUpdate(cursor.getInt(cursor.getColumnIndex(Entry.COLUMN_NAME_IGNOREUPDATE)));
	    cursor.close();
	    return game;
	}
    
    /**
     * Converts the int to the same text form insert stored, so the gid comparison matches.
     */
    public static GameBeans.Game query(int gameId) {
        return query(String.valueOf(gameId));
	 }
    
}
