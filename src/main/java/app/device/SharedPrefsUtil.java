/*
 * Stores app settings and user identifiers as key/value pairs in a single private
 * SharedPreferences file named "kaouyu", with one static getter or setter per key. Every call
 * looks up the file by name, so a value written by a setter is visible to the matching getter
 * anywhere in the process without shared fields. Setters store values with commit, which writes to
 * disk synchronously on the calling thread; clearAll uses apply. A getter returns its default
 * whenever the key is absent.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsUtil {
    /**
     * Stored under "openid"; the boolean that commit returns is not passed back to the caller.
     */
    public static void setOpenId(Context context,String val) {
        SharedPreferences settings = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("openid", val);
        editor.commit();
    }

    public static void setAppShowQus(Context context,String val) {
        SharedPreferences settings = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("app_show_qus", val);
        editor.commit();
    }

    public static void setAppAds(Context context,String val) {
        SharedPreferences settings = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("app_ads", val);
        editor.commit();
    }

    /**
     * Written with putInt under "xieyi" and read with getInt by getUserAgreement.
     * SharedPreferences throws ClassCastException when a key holds a different type than the
     * getter asks for, so each key must always keep one type.
     */
    public static void setUserAgreement(Context context,int val) {
        SharedPreferences settings = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("xieyi", val);
        editor.commit();
    }

    public static void setBookId(Context context,String val) {
        SharedPreferences settings = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("book_id", val);
        editor.commit();
    }

    /**
     * Pairs with getWelcomeAd, which returns 0 when nothing has been stored.
     */
    public static void setWelcomeAd(Context context,int val) {
        SharedPreferences settings = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("welcome_ad", val);
        editor.commit();
    }

    /**
     * Returns an empty string when no user has been stored, including after clearAll.
     */
    public static String getUser(Context context) {
        SharedPreferences settings = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        return settings.getString("user", "");
    }


    /**
     * Returns 0 when setHomeAd has never written the key.
     */
    public static int getHomeAd(Context context) {
        SharedPreferences settings = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        return settings.getInt("home_ad", 0);
    }

    /**
     * Stored under "aliuserid"; setUserId writes a different key, so the two values are
     * independent.
     */
    public static void setAliUserId(Context context,String val) {
        SharedPreferences settings = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("aliuserid", val);
        editor.commit();
    }

    /**
     * Unlike the other string getters, this one defaults to "1". On first launch or after
     * clearAll, callers get "1" rather than an empty string.
     */
    public static String getUserId(Context context) {
        SharedPreferences settings = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        return settings.getString("user_id", "1");
    }

    /**
     * Empty string until setBookId runs; "book_id" is a separate key from "book", which setBook
     * and getBook use.
     */
    public static String getBookId(Context context) {
        SharedPreferences settings = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        return settings.getString("book_id", "");
    }

    public static int getUserAgreement(Context context) {
        SharedPreferences settings = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        return settings.getInt("xieyi", 0);
    }

    /**
     * Reads the key "app_shengyin", which setAppSound writes.
     */
    public static String getAppSound(Context context) {
        SharedPreferences settings = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        return settings.getString("app_shengyin", "");
    }

    /**
     * Stored under "out_trade_no" and read back by getOutTradeNo, which returns an empty string
     * when absent.
     */
    public static void setOutTradeNo(Context context,String val) {
        SharedPreferences settings = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("out_trade_no", val);
        editor.commit();
    }


    public static void setUser(Context context,String val) {
        SharedPreferences settings = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("user", val);
        editor.commit();
    }


    public static String getBook(Context context) {
        SharedPreferences settings = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        return settings.getString("book", "");
    }

    public static String getAppAds(Context context) {
        SharedPreferences settings = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        return settings.getString("app_ads", "");
    }

    public static String getOutTradeNo(Context context) {
        SharedPreferences settings = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        return settings.getString("out_trade_no", "");
    }

    /**
     * Stored as an int under "word_rd_cs"; getWordReadBatch falls back to 2 when the key is unset.
     */
    public static void setWordReadBatch(Context context,int val) {
        SharedPreferences settings = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("word_rd_cs", val);
        editor.commit();
    }

    public static void setUnid(Context context,String val) {
        SharedPreferences settings = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("unid", val);
        editor.commit();
    }


    public static int getWelcomeAd(Context context) {
        SharedPreferences settings = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        return settings.getInt("welcome_ad", 0);
    }

    /**
     * Returns 0 until setShouldGoLogin has stored a value.
     */
    public static int getShouldGoLogin(Context context) {
        SharedPreferences settings = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        return settings.getInt("should_go_login", 0);
    }

    /**
     * Removes every key in the "kaouyu" file. apply updates the in-memory map at once and writes
     * to disk in the background, so getters called right afterwards see their defaults: getUserId
     * gives "1", getWordReadBatch 2 and getWordReadInterval 2000.
     */
    public static void clearAll(Context context) {
        SharedPreferences settings = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Stored as an int under "word_rd_jg"; getWordReadInterval reads it with a default of 2000.
     */
    public static void setWordReadInterval(Context context,int val) {
        SharedPreferences settings = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("word_rd_jg", val);
        editor.commit();
    }

    public static void setShouldGoLogin(Context context,int val) {
        SharedPreferences settings = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("should_go_login", val);
        editor.commit();
    }

    /**
     * Empty string until setBookStatus has stored a value.
     */
    public static String getBookStatus(Context context) {
        SharedPreferences settings = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        return settings.getString("book_status", "");
    }

    public static String getAppShowQus(Context context) {
        SharedPreferences settings = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        return settings.getString("app_show_qus", "");
    }

    public static void setCommonUnit(Context context,String val) {
        SharedPreferences settings = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("common_unit", val);
        editor.commit();
    }


    public static void setAppShares(Context context,String val) {
        SharedPreferences settings = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("app_shares", val);
        editor.commit();
    }

    public static String getAppShares(Context context) {
        SharedPreferences settings = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        return settings.getString("app_shares", "");
    }

    public static void setAppSound(Context context,String val) {
        SharedPreferences settings = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("app_shengyin", val);
        editor.commit();
    }

    public static void setHomeAd(Context context,int val) {
        SharedPreferences settings = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("home_ad", val);
        editor.commit();
    }


    /**
     * Reads "show_jb", which setShowJb writes; returns an empty string when absent.
     */
    public static String getShowJb(Context context) {
        SharedPreferences settings = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        return settings.getString("show_jb", "");
    }

    public static void setUserId(Context context,String val) {
        SharedPreferences settings = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("user_id", val);
        editor.commit();
    }

    public static void setBookStatus(Context context,String val) {
        SharedPreferences settings = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("book_status", val);
        editor.commit();
    }

    public static void setShowJb(Context context,String val) {
        SharedPreferences settings = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("show_jb", val);
        editor.commit();
    }

    /**
     * Returns 2 when the key is absent, for example on first run or after clearAll.
     */
    public static int getWordReadBatch(Context context) {
        SharedPreferences settings = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        return settings.getInt("word_rd_cs", 2);
    }

    public static void setBook(Context context,String val) {
        SharedPreferences settings = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("book", val);
        editor.commit();
    }

    /**
     * Returns 2000 when the key is absent; otherwise it returns whatever int setWordReadInterval
     * last stored.
     */
    public static int getWordReadInterval(Context context) {
        SharedPreferences settings = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        return settings.getInt("word_rd_jg", 2000);
    }
}
