/*
 * Static logging helpers that write to android.util.Log only when CommentConfig.DEBUG is true,
 * tagging each entry with a class name.
 */
package com.mireto.mobile.gamehall.log;

import android.util.Log;

import com.mireto.mobile.gamehall.comment.CommentConfig;

public class Nt_Log {

	/**
	 * obj only supplies the tag through getClass(), and it is used only when DEBUG is on.
	 */
	public final static void Log_E(Object obj, String message) {
		if (CommentConfig.DEBUG)
			Log.e(obj.getClass().getName(), message);

	}
	
	public final static void Log_V(Object obj, String message) {
		if (CommentConfig.DEBUG)
			Log.v(obj.getClass().getName(), message);

	}

	/**
	 * Takes a Class, for static code that has no instance to pass.
	 */
	public final static void Log_V(Class<?> clazz, String message) {
		if (CommentConfig.DEBUG)
			Log.v(clazz.getName(), message);

	}

	/**
	 * Logs only exception.toString(), so no stack trace is written.
	 */
	public final static void Log_E(Object obj, Exception exception) {
		if (CommentConfig.DEBUG)
			Log.e(obj.getClass().getName(), exception.toString());

	}

	/**
	 * Writes through Log.e, at the same error level as Log_E.
	 */
	public final static void Log_W(Object obj, Exception exception) {
		if (CommentConfig.DEBUG)
			Log.e(obj.getClass().getName(), exception.toString());
	}
	
	public final static void log_I(Object obj, String message){
		if(CommentConfig.DEBUG)
			Log.i(obj.getClass().getName(), message);
	}

}
