/*
 * Lazily created single instance that holds the current user's session state: book choice, feature
 * flags, and purchase and payment data. Changes to the book id and user id are also written to the
 * "kaouyu" shared preferences, the book id with commit and the user id with apply. Feature flags
 * default to 0, except word, exercise and dictation, which start at 1.
 */
package com.quaderel.xgnyydc.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

public class NewUserInfo {
  public int m_ID = 0;
  public int m_verResource = 100;
  public int m_verData = 0;
  public int m_CurBookid = 0;
  public String m_BookName = "您尚未选择课本";
  public String m_GradeSem = "";
  public int Logintimes = 0;
  public int m_Hasgame = 0;
  public int m_Hasdialog = 0;
  public int m_Haslistenning = 0;
  public int m_Hasnotes = 0;
  public int m_Hasdrycargo = 0;
  public int m_Haskewen = 0;
  public int m_Haspattern = 0;
  public int m_Hassongs = 0;
  public int m_Hasvideo = 0;
  public int m_Hasspoken = 0;
  public int m_Hasword = 1;
  public int m_Hasexercise = 1;
  public int m_Hasdictation = 1;
  public int m_Hasdiandu = 0;
  public int m_Hastext = 0;
  public boolean m_olduser = false;
  public boolean m_checkstatus = false;
  public String m_apkFilename;
  public String m_apkDetail;
  public int m_apkType;
  public int m_OldID;
  public String m_CurTradeNo;
  public String m_WXstate;
  public Bitmap m_AliPayQcode;
  public Bitmap m_WXPayQcode;
  public long m_QcodeCreateTime;
  public String m_wxTradeNo;
  public String m_aliTradeNo;

  private int freecount = 0;
  /**
   * Counts every call, so the first three calls return true and the fourth and later return false;
   * the count lives only in memory.
   */
  public boolean iffree(){
    freecount++;
    return freecount < 4;
  }

  private static NewUserInfo f_User;

  private NewUserInfo() {
  }

  @Override
  protected void finalize() {
  }

  public static NewUserInfo getInstance() {
    if (f_User == null) {
      f_User = new NewUserInfo();
    }
    return f_User;
  }

  public void changebookid(int newid) {
    // Choosing the same book again does no preference write.
    if (m_CurBookid == newid)
      return;
    m_CurBookid = newid;
    SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putInt("CurBook", m_CurBookid);
    editor.commit();
  }

  /*
   * 设置用户id
   */
  public void setID(Context context, int newid) {
    // A zero id is ignored, so it never overwrites the stored user id.
    if (newid == 0)
      return;
    m_ID = newid;
    SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putInt("UserID", m_ID);
    editor.apply();
  }
}
