/*
 * Holds values shared across the app as mutable static fields, plus a helper that parses HTML into
 * a styled Spanned.
 */
package com.quaderel.xgnyydc;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

/**
 * 获取接口参数类供存储取用
 */

public class DataSave {

    public static String unit_id = "0";//单元id

    public static String word_info = "";//单词信息

    public static String exercise_info = "";//练习信息

    public static String wcome = "";//欢迎语字符串

    public static String wx_app_id = "";//微信AppId

    public static String wx_app_secret = "";//微信AppSecret

    public static Spanned fromHtml(String html){
        Spanned strCom;
        // API 24 and up take the mode flag, while older versions only have the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            strCom = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            strCom = Html.fromHtml(html);
        }
        return strCom;
    }

}
