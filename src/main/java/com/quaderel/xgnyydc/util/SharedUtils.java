/*
 * Stores app settings and session values in one private SharedPreferences file named by FIIL_NAME,
 * through static put/get pairs that each use their own string key. Every put opens a fresh Editor,
 * writes one value and commits synchronously, so the value is on disk when the method returns.
 * clearAll removes every key and writes with apply, which finishes in the background. Getters
 * return a per-key default when the key is absent, usually "" or 0; user_id, word_rd_jg and
 * word_rd_cs use other defaults. Renaming any key string leaves values already stored under the
 * old key unread.
 */
package com.quaderel.xgnyydc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SharedUtils {


	/**
	 * Changing this name points every method at a different preferences file, which starts out
	 * empty.
	 */
	public static final String FIIL_NAME = "kaouyu";
	private static final String NODE_NAME = "welcome";
	/**
	 * MODE_PRIVATE limits the file to this app; each call looks the file up by the same name, so
	 * all methods share one store.
	 */
	public static SharedPreferences getSharedPreferences(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				FIIL_NAME, Context.MODE_PRIVATE);
		return preferences;
	}
	//协议bianliang
	public static void putXieyi(Context context,int xieyi){
		// commit blocks until the write finishes; its boolean success result is not returned to
		// the caller.
		Editor editor = getSharedPreferences(context).edit();
		editor.putInt("xieyi", xieyi);
		editor.commit();
	}
	public static int getXieyi(Context context){
		// Returns 0 when nothing has been stored.
		return getSharedPreferences(context).getInt("xieyi",0);
	}

	public static void putBookId(Context context,String book_id){
		Editor editor = getSharedPreferences(context).edit();
		editor.putString("book_id", book_id);
		editor.commit();
	}
	public static String getBookId(Context context){
		// Returns "" until putBookId has run.
		return getSharedPreferences(context).getString("book_id","");
	}

	public static void putDataBookId(Context context,String data_book_id){
		Editor editor = getSharedPreferences(context).edit();
		editor.putString("data_book_id", data_book_id);
		editor.commit();
	}
	public static String getDataBookId(Context context){
		return getSharedPreferences(context).getString("data_book_id","");
	}

	//user
	public static void putUser(Context context,String user){
		Editor editor = getSharedPreferences(context).edit();
		editor.putString("user", user);
		editor.commit();
	}
	public static String getUser(Context context){
		return getSharedPreferences(context).getString("user","");
	}

	//book
	public static void putBook(Context context,String book){
		Editor editor = getSharedPreferences(context).edit();
		editor.putString("book", book);
		editor.commit();
	}
	public static String getBook(Context context){
		return getSharedPreferences(context).getString("book","");
	}

	//user_id
	public static void putUserId(Context context,String user_id){
		Editor editor = getSharedPreferences(context).edit();
		editor.putString("user_id", user_id);
		editor.commit();
	}
	public static String getUserId(Context context){
		// Defaults to "1" rather than "", so a caller cannot tell an unset id from a stored "1".
		return getSharedPreferences(context).getString("user_id","1");
	}

	//BookStatus
	public static void putBookStatus(Context context,String book_status){
		Editor editor = getSharedPreferences(context).edit();
		editor.putString("book_status", book_status);
		editor.commit();
	}
	public static String getBookStatus(Context context){
		return getSharedPreferences(context).getString("book_status","");
	}

	//AppShares
	public static void putAppShares(Context context,String app_shares){
		Editor editor = getSharedPreferences(context).edit();
		editor.putString("app_shares", app_shares);
		editor.commit();
	}
	public static String getAppShares(Context context){
		return getSharedPreferences(context).getString("app_shares","");
	}

	//AppAds
	public static void putAppAds(Context context,String app_ads){
		Editor editor = getSharedPreferences(context).edit();
		editor.putString("app_ads", app_ads);
		editor.commit();
	}
	public static String getAppAds(Context context){
		return getSharedPreferences(context).getString("app_ads","");
	}

	//支付ID
	public static void putOut_trade_no(Context context,String out_trade_no){
		Editor editor = getSharedPreferences(context).edit();
		editor.putString("out_trade_no", out_trade_no);
		editor.commit();
	}
	public static String getOut_trade_no(Context context){
		return getSharedPreferences(context).getString("out_trade_no","");
	}

	//显示题目类型
	public static void putShowQues(Context context,String show_qus){
		Editor editor = getSharedPreferences(context).edit();
		// The stored key is app_show_qus, which differs from the method name.
		editor.putString("app_show_qus", show_qus);
		editor.commit();
	}
	public static String getShowQues(Context context){
		return getSharedPreferences(context).getString("app_show_qus","");
	}

	//声音类型
	public static void putShengyin(Context context,String shengyin){
		Editor editor = getSharedPreferences(context).edit();
		// The stored key is app_shengyin.
		editor.putString("app_shengyin", shengyin);
		editor.commit();
	}
	public static String getShengyin(Context context){
		return getSharedPreferences(context).getString("app_shengyin","");
	}

	public static void putShowJb(Context context,String showJb){
		Editor editor = getSharedPreferences(context).edit();
		editor.putString("show_jb", showJb);
		editor.commit();
	}
	public static String getShowJb(Context context){
		return getSharedPreferences(context).getString("show_jb","");
	}

	/**
	 * Stored as an int; getTbktInfo returns 0 when it is unset.
	 */
	public static void putTbktInfo(Context context,int tbkt_info){
		Editor editor = getSharedPreferences(context).edit();
		editor.putInt("tbkt_info", tbkt_info);
		editor.commit();
	}
	public static int getTbktInfo(Context context){
		return getSharedPreferences(context).getInt("tbkt_info",0);
	}

	//开始模考时间
	public static void putTestStartTime(Context context,long test_start_time){
		Editor editor = getSharedPreferences(context).edit();
		editor.putLong("test_start_time", test_start_time);
		editor.commit();
	}
	/**
	 * Returns a boxed Long, autoboxed from getLong, which gives 0 when the start time is unset.
	 */
	public static Long getTestStartTime(Context context){
		return getSharedPreferences(context).getLong("test_start_time",0);
	}

	//结束模考时间
	public static void putTestEndTime(Context context,long test_end_time){
		Editor editor = getSharedPreferences(context).edit();
		editor.putLong("test_end_time", test_end_time);
		editor.commit();
	}
	/**
	 * Like the start time, this reads 0 until a value is stored.
	 */
	public static Long getTestEndTime(Context context){
		return getSharedPreferences(context).getLong("test_end_time",0);
	}

	public static void putCommonUnit(Context context,String common_unit){
		Editor editor = getSharedPreferences(context).edit();
		editor.putString("common_unit", common_unit);
		editor.commit();
	}
	public static String getCommonUnit(Context context){
		return getSharedPreferences(context).getString("common_unit","");
	}

	/**
	 * Int flag under welcome_ad; its getter returns 0 when it is unset.
	 */
	public static void putWelcomeAd(Context context,int welcome_ad){
		Editor editor = getSharedPreferences(context).edit();
		editor.putInt("welcome_ad", welcome_ad);
		editor.commit();
	}
	public static int getWelcomeAd(Context context){
		return getSharedPreferences(context).getInt("welcome_ad",0);
	}

	public static void putHomeAd(Context context,int home_ad){
		Editor editor = getSharedPreferences(context).edit();
		editor.putInt("home_ad", home_ad);
		editor.commit();
	}
	public static int getHomeAd(Context context){
		return getSharedPreferences(context).getInt("home_ad",0);
	}


	public static void putWordRdJg(Context context,int word_rd_jg){
		Editor editor = getSharedPreferences(context).edit();
		editor.putInt("word_rd_jg", word_rd_jg);
		editor.commit();
	}
	public static int getWordRdJg(Context context){
		// Returns 2000 when nothing has been stored under word_rd_jg.
		return getSharedPreferences(context).getInt("word_rd_jg",2000);
	}


	/**
	 * Stored under word_rd_cs, whose default is 2.
	 */
	public static void putWordRdCs(Context context,int word_rd_cs){
		Editor editor = getSharedPreferences(context).edit();
		editor.putInt("word_rd_cs", word_rd_cs);
		editor.commit();
	}
	public static int getWordRdCs(Context context){
		return getSharedPreferences(context).getInt("word_rd_cs",2);
	}
	/**
	 * This class has no matching getter; the value can be read only through getSharedPreferences
	 * with the key unid.
	 */
	public static void putUnid(Context context,String unid){
		Editor editor = getSharedPreferences(context).edit();
		editor.putString("unid", unid);
		editor.commit();
	}
	public static void putWXOpenId(Context context,String openid){
		Editor editor = getSharedPreferences(context).edit();
		// Stored under the key openid.
		editor.putString("openid", openid);
		editor.commit();
	}
	public static String getWXOpenId(Context context){
		return getSharedPreferences(context).getString("openid","");
	}
	public static void putAliUserId(Context context,String user_id){
		Editor editor = getSharedPreferences(context).edit();
		// Stored under aliuserid, separate from the user_id key that putUserId writes, despite
		// sharing its parameter name.
		editor.putString("aliuserid", user_id);
		editor.commit();
	}
	public static String getAliUserId(Context context){
		return getSharedPreferences(context).getString("aliuserid","");
	}




	/**
	 * After clearing, every getter falls back to its default: for example, getUserId returns "1",
	 * getWordRdJg returns 2000 and the string getters return "".
	 */
	public static void clearAll(Context context) {
		SharedPreferences sp = getSharedPreferences(context);
		Editor editor = sp.edit();
		editor.clear();
		// Unlike the put methods, apply returns before the write reaches disk, though reads in
		// this process see the cleared state at once.
		editor.apply();
	}
}
