/*
 * Opens the app's single SQLite database, GameHall.db, and creates the tables of the three
 * contracts: in-progress downloads, finished downloads and my games. getDbHelper builds one helper
 * on its first call from Constant.getGlobeContext() and returns that helper afterwards, so the
 * context must be available before any contract method runs.
 */
package com.mireto.mobile.gamehall.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mireto.mobile.gamehall.comment.Constant;

public class GameHallDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "GameHall.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which drops
     * all stored rows.
     */
    private static final int DB_VERSION = 1;
    private static GameHallDbHelper dbHelper;

    public static GameHallDbHelper getDbHelper() {
        if (dbHelper == null) {
            dbHelper = new GameHallDbHelper(Constant.getGlobeContext());
        }
        return dbHelper;
    }

    public GameHallDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this once, when the database file is first made.
        db.execSQL(DownloadRightNowContract.SQL.SQL_CREATE_ENTRIES);
        db.execSQL(DownloadSuccessContract.SQL.SQL_CREATE_ENTRIES);
        db.execSQL(MyGamesContract.SQL.SQL_CREATE_ENTRIES);
    }

    /**
     * Drops all three tables, discarding every stored download and game row, and makes them anew.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(DownloadRightNowContract.SQL.SQL_DELETE_ENTRIES);
        db.execSQL(DownloadSuccessContract.SQL.SQL_DELETE_ENTRIES);
        db.execSQL(MyGamesContract.SQL.SQL_DELETE_ENTRIES);
        // Recreating through onCreate keeps the upgraded schema identical to a fresh install.
        onCreate(db);
    }

}
