/*
 * Keeps the user's collected games on internal storage: one JSON file holds the list of game ids
 * in the order they were added, and each game is saved as its own JSON file named by its id under
 * cache_/games/. The static mGameIds set mirrors the ids file in memory. neesInit fills it once,
 * and the add and delete paths check it to decide whether the ids file must be rewritten. File
 * paths are built lazily from the app files directory the first time one is needed.
 */
package com.mireto.mobile.gamehall.network;

import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.mireto.mobile.gamehall.bean.FastJsonHelper;
import com.mireto.mobile.gamehall.bean.GameBeans.Game;
import com.mireto.mobile.gamehall.utils.Pipa_CommontUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class Nt_MyCollect {
	/**
	 * Absolute files directory with a trailing slash, filled on the first path lookup by
	 * initAbsPath and reused afterwards.
	 */
	private static String CACHE_PATH;
	public static final String CHACHE_DATA = "cache_/";
	public static final String CHACHE_GAMES = CHACHE_DATA + "games/";
	
	public static final String URL_MYGAME = "local://my_collgames";
	/**判断是否已经缓存数据**/
	private static boolean IS_INIT = false;
	/**标记用户手机缓存之内是否已经存在该游戏*/
	public static final SparseBooleanArray mGameIds = new SparseBooleanArray();
	
	/**本地化缓存数据===begin*/
	/**从文件缓存中获取玩我的游戏游戏*/
	public static ArrayList<Game> getGames(){
		// Loads each game file in id order and inserts it at the front, so ids [3, 7, 9] yield
		// games 9, 7, 3, most recently added first; ids whose game file is missing or empty are
		// skipped.
		int[] ids = getGamesIds();
		ArrayList<Game> mGames = new ArrayList<Game>();
		for(int i = 0; i < ids.length; i++){
			Game game = getGame(ids[i]);
			if(game != null){
				mGames.add(0, game);
			}
		}
		return mGames;
	}
	
	static int[] getGamesIds(){
		long start = System.currentTimeMillis();
		// readFile returns an empty string instead of throwing when the ids file cannot be read.
		String data = readFile(getAbsMyCollectGameIdsPath());
		List<Integer> mGameIds = FastJsonHelper.getListObject(data,Integer.class);
		int[] result;
		if(mGameIds == null || mGameIds.size() == 0){
			IS_INIT = true;
			result = new int[0];
		}else{
			result = new int[mGameIds.size()];
			for(int i = 0; i < result.length; i++){
				result[i] = mGameIds.get(i).intValue();
			}
			System.out.println("Nt_MyCollect.getGamesIds()-->"+(System.currentTimeMillis() - start));
		}
		return result;
	}
	
	/**
	 * 功能简述:添加游戏id到文件缓存中
	 * 注意事项:如果返回false，标示添加失败，说明本地内存有异常或sdcard不可用
	 */
	static boolean addGamesIds(int id){
		boolean result = true;
		// The in-memory set stops duplicates: an id already present is not appended again, and the
		// call reports success without touching the file.
		if(!mGameIds.get(id)){
			int[] native_ids = getGamesIds();
			// Copies the stored ids and appends the new one at the end, e.g. [3, 7] plus 9 becomes
			// [3, 7, 9], then writes the whole list back.
			int[] news_ids = new int[native_ids.length+1];
			System.arraycopy(native_ids, 0, news_ids, 0, native_ids.length);
			news_ids[native_ids.length] = id;
			String data = FastJsonHelper.createJsonString(news_ids);
			mGameIds.append(id, true);
			result = writeFile(getAbsMyCollectGameIdsPath(), data);
		}
		return result;
	}
	
	/**
	 * 功能简述:从游戏内存中删除游戏id
	 * 注意事项:如果返回false，标示删除失败，说明本地内存有异常或sdcard不可用
	 */
	static boolean delGamesIds(int id){
		if(mGameIds.get(id)){
			int[] native_ids = getGamesIds();
			// Builds a copy one shorter, using j to skip the matching id: for [3, 7, 9] and id 7,
			// i=0 copies 3, then at i=1 j jumps from 1 to 2 and copies 9, giving [3, 9].
			int[] news_ids = new int[native_ids.length - 1];
			for(int i = 0,j = 0; i < news_ids.length; i++,j++){
				if(native_ids[j] == id){
					j++;
				}
				news_ids[i] = native_ids[j];
			}
			String data = FastJsonHelper.createJsonString(news_ids);
			mGameIds.delete(id);
			return writeFile(getAbsMyCollectGameIdsPath(), data);
		}
		// An id not in the in-memory set counts as already removed.
		return true;
	}
	
	/**
	 * 功能简述:判断是否已经存在游戏id数据
	 */
	public static boolean isExsit(int id){
		neesInit();
		return mGameIds.get(id);
	}
	
	/**
	 * 功能简述:添加游戏到缓存中
	 * 注意事项:如果返回false则必定添加失败
	 */
	public static boolean addCollectGame(Game mGame){
		if(mGame == null){
			return false;
		}else{
			//需要处理两次（ids，game）
			// Loads the ids into mGameIds first, because addGamesIds appends only ids it does not
			// find there.
			neesInit();
			boolean result = addGamesIds(mGame.getId());
			// The return value comes only from the id list write, not from saving the game file.
			saveGame(mGame);
			return result;
		}
	}
	
	/**
	 * 功能简述:删除游戏到缓存中
	 * 注意事项:如果返回false则必定删除失败
	 */
	public static boolean delCollectGame(Game mGame){
		if(mGame == null){
			return false;
		}else{
			neesInit();
			// Both the id entry and the game file are removed, and true is returned whatever those
			// calls report.
			delGamesIds(mGame.getId());
			delGame(mGame.getId());
			return true;
		}
	}
	//=============private method============
	private static void neesInit(){
		// Loads the stored ids into mGameIds once; isExsit, addCollectGame and delCollectGame call
		// this first because the set starts empty.
		if(!IS_INIT){//缓存一部分
			int[] ids = getGamesIds();
			for(int i = 0; i < ids.length; i++){
				mGameIds.append(ids[i], true);
			}
			IS_INIT = true;
		}
	}
	
	static Game getGame(int id){
		String data = readFile(getAbsMyCollectGamePath(id));
		// An empty read, such as from a missing file, gives null without parsing.
		return !TextUtils.isEmpty(data) ? FastJsonHelper.getObject(data, Game.class) : null;
	}
	
	static boolean saveGame(Game game){
		if(game == null){
			return false;
		}else{
			String data = FastJsonHelper.createJsonString(game);
			// Overwrites any earlier file for the same id, so saving a game again replaces its
			// stored data.
			return writeFile(getAbsMyCollectGamePath(game.getId()), data);
		}
	}
	
	static boolean delGame(int id){
		try{
			File myFile = new File(getAbsMyCollectGamePath(id));
			// A missing file is not an error; true is returned either way unless an exception is
			// thrown.
			if(myFile.exists()){
				myFile.delete();
			}
			return true;
		}catch(Exception e){
			return false;
		}
	}

	public static final String readFile(String path){
		try {
			return FileUtils.readFileToString(new File(path));
		} catch (IOException e) {
		}
		return "";
	}
	
	public static final boolean writeFile(String path,String data){
		try {
			File mHtFile = new File(path);
			String dir = mHtFile.getParent();
			File dirs = new File(dir);
			// Creates the parent directories, e.g. cache_/games/, before the first write on a
			// fresh install.
			if( ! dirs.exists()){
				dirs.mkdirs();
			}
			FileUtils.write(mHtFile, data);
			return true;
		} catch (IOException e) {
		}
		return false;
	}
	//==============abs path===============
	public static String getAbsMyCollectGameIdsPath(){
		initAbsPath();
		return CACHE_PATH + getMyCollectGameIdsPath();
	}
	
	public static String getAbsMyCollectGamePath(int gameid){
		initAbsPath();
		return CACHE_PATH + getMyCollectGamePath(gameid);
	}
	
	
	private static String getMyCollectGameIdsPath(){
		// The ids file sits directly under cache_/, named by Nt_HttpCache.generatorUrlName from
		// the local URL constant.
		return CHACHE_DATA + Nt_HttpCache.generatorUrlName(Nt_MyCollect.URL_MYGAME);
	}
	
	private static String getMyCollectGamePath(int gameid){
		// Game 42 maps to cache_/games/42, relative to CACHE_PATH.
		return CHACHE_GAMES + gameid;
	}
	
	private static void initAbsPath(){
		// Appends a slash only when missing, so CACHE_PATH plus a relative path such as
		// cache_/games/42 joins with exactly one separator.
		if(TextUtils.isEmpty(CACHE_PATH)){//得到当前程序读取的总路径
			File file = Pipa_CommontUtils.getGlobeContext().getFilesDir();
			String path = file.getAbsolutePath();
			if(path.endsWith("/")){
				CACHE_PATH = path;
			}else{
				CACHE_PATH = path + "/";
			}
		}
	}
}
