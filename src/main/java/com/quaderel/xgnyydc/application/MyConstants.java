/*
 * Fixed server roots, app and book identifiers, and the WeChat OAuth endpoints used for login, all
 * held as compile-time string constants. Other classes read these values directly and never create
 * an instance.
 */
package com.quaderel.xgnyydc.application;

public class MyConstants {
  public static final String siteUrl = "http://cz.eduapp.example";
  public static final String xxrootUrl = "http://xx.eduapp.example/index.php/api/";
  public static final String rootUrl = "http://cz.eduapp.example/index.php/api/";
  public static final String rootUrl2 = "http://cz.eduapp.example/index.php/api2/";
  public static final String APP_ID = "104";
  public static final String VERSION_BOOK_ID = "386";

  //微信登录
  public static final String WX_APP_Access_Token_Url="https://api.weixin.qq.com/sns/oauth2/access_token";
  public static final String WX_APP_Refresh_Token_Url="https://api.weixin.qq.com/sns/oauth2/refresh_token";
  public static final String WX_APP_Volidate_Access_Token_Url="https://api.weixin.qq.com/sns/auth";
  public static final String WX_APP_User_Info="https://api.weixin.qq.com/sns/userinfo";

}
