/*
 * Wraps the private "qike_naitang" preferences file with typed read and write helpers. It also
 * stores whole objects as Base64 text made from Java serialization. The preferences and editor
 * live in static fields: each constructor call reopens them from the given context, and the static
 * gift-flag methods open them from the global context while they are still null. Instance methods
 * expect one of these to have run first. Writes go through the shared editor and are committed at
 * once.
 */
package com.mireto.mobile.gamehall.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.mireto.mobile.gamehall.comment.Constant;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class SharedPreferencesUtil {

	private static final String appPrefs = "qike_naitang";
	private static final int MODE = Context.MODE_PRIVATE;
	/**
	 * Shared by every instance and by the static methods; the latest constructor call decides
	 * which context opened it.
	 */
	private static SharedPreferences sp;

	/**
	 * One editor is reused for all writes, so puts from different callers join the same pending
	 * batch until the next commit().
	 */
	private static SharedPreferences.Editor editor;
	private String getStr;
	public static final String gift_new = "gift_new";
	
	public SharedPreferencesUtil(Context ctx) {

		sp = ctx.getSharedPreferences(appPrefs, MODE);
		editor = sp.edit();
	}

	public SharedPreferences getSharedPreferences() {
		return sp;
	}
	
	public static boolean putGiftNew(boolean bool){
		// Opens both fields when no instance has been built, so the flag can be written before any
		// constructor call.
		if(editor==null){
			sp = Constant.getGlobeContext().getSharedPreferences(appPrefs, MODE);
			editor = sp.edit();
			
		}
		editor.putBoolean(gift_new, bool);
		return editor.commit();
	}
	public boolean getGiftNew(){
		return sp.getBoolean(gift_new, false);
	}
	public static boolean isGiftNew(){
		// Opens only the preferences, leaving the editor null for a later putGiftNew to fill.
		if(sp==null){
			sp = Constant.getGlobeContext().getSharedPreferences(appPrefs, MODE);
		}
		return sp.getBoolean(gift_new, false) == true;
	} 
	
	public boolean saveBool(String key, Boolean value) {
		editor.putBoolean(key, value);
		return editor.commit();

	}

	public boolean readBool(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public boolean readBool(String key) {
		return sp.getBoolean(key, false);
	}
	
	/**
	 * 判断是否加载封面
	 * @param key
	 * @return
	 */
	public boolean isLoadPicCover(String key) {
		// Defaults to true, unlike readBool, so an unset key counts as covers being loaded.
		return sp.getBoolean(key, true);
	}

	public void saveStr(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}

	public String readStr(String key, String defValue) {
		// getString throws ClassCastException when the key holds a value that is not a string;
		// that case, like any other failure, yields defValue.
		try {
			getStr = sp.getString(key, defValue);
		} catch (Exception e) {
			getStr = defValue;
		}
		return getStr;
	}

	public void register(
			SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
		sp.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
	}

	public void putInt(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}
	public void putLong(String key, long value) {
		editor.putLong(key, value);
		editor.commit();
	}
	public long getLong(String key) {
		return sp.getLong(key, 0l);
	}
	public int getInt(String key) {
		return sp.getInt(key, 0);
	}
    public void putFloat(String key, float value) {
        editor.putFloat(key, value);
        editor.commit();
    }
    public float getFloat(String key) {
        return sp.getFloat(key, 0f);
    }
	public long readLong(String key,long defValue) {
		return sp.getLong(key, defValue);
	}
	
	public void saveLong(String key,  long value) {
		editor.putLong(key, value);
		editor.commit();
	}
	
    /**
     * 存储对象使用
     * @param key
     * @param object
     */
    public void saveObjectStream(String key, Object object) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            // The object is serialized to bytes and then to Base64 text so it fits a string
            // preference; writeObject throws if the object is not Serializable.
            String accountBase64 = new String(Base64.encode(baos.toByteArray()));
            if (null != accountBase64 && !accountBase64.equals("")) {
                this.saveStr(key, accountBase64);
            }
        } catch (Exception e) {
            // Any failure writes an empty string under the fixed key "account", not under key, and
            // key keeps its old value.
            this.saveStr("account", "");
        }

    }

    /**
     * 读取对象使用
     * @return
     */
    public Object readObjectFromStream(String objString) {
        // Takes the stored text itself, not a key, so read it with readStr first. Returns null
        // when decoding gives no bytes, or when the stream or the class cannot be read.
        Object object = null;
        byte[] base64Bytes = Base64.decode(objString);
        if (base64Bytes != null) {
            ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
            try {
                ObjectInputStream ois = new ObjectInputStream(bais);
                object = ois.readObject();
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return object;
    }
    
    
    public static final String downloadBookCoverKey = "isCheckedCover";


}
