/*
 * Base fragment for the app's screens: it injects views with xUtils, fits the toolbar under an
 * immersive status bar, then runs the subclass hooks initData, initView and setListener in that
 * order. It keeps one shared Dialog slot, so alert and wait dialogs only replace each other when
 * none is showing. It also keeps one MediaPlayer, which lives from onAttach to onDetach and plays
 * short feedback sounds unless the sound setting is "1". Subclasses name their layout with xUtils'
 * ContentView annotation and override only the hooks they need.
 */
package app.word.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.components.SimpleImmersionFragment;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.application.MyApplication;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.common.base.user.AppState;
import app.device.SharedPrefsUtil;
import app.word.ui.dialog.DialogUtil;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends SimpleImmersionFragment {
  // 该Fragment所依附的Activity
  protected Activity mActivity;

  // 界面View
  protected View mRootView;
  /**
   * Single dialog slot shared by showAlertDialog, showWaitDialog and dismissDialog; only the most
   * recently created dialog is kept here.
   */
  protected Dialog dialog;
  // 注入
  private boolean injected = false;
  /**
   * Created in onAttach and released in onDetach, so the play methods depend on the fragment being
   * attached; each sound reuses this one player through reset.
   */
  private MediaPlayer mp;
  /**
   * Captured once when the fragment is built, so it sees whatever MyApplication.appState held at
   * that moment.
   */
  public final AppState myuser = MyApplication.appState;
  /**
   * Injected from the layout by xUtils; onViewCreated hands it to ImmersionBar so the toolbar sits
   * clear of the status bar.
   */
  @ViewInject(R.id.toolbar)
  Toolbar toolbar;

  /**
   * 初始化数据
   */
  protected void initData() {

  }

  /**
   * 初始化view数据
   */
  protected void initView() {

  }

  /**
   * 设置监听
   */
  protected void setListener() {

  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Kept so dialogs, sound settings and ImmersionBar can use the host; the cast assumes the
    // context is an Activity.
    mActivity = (Activity) context;
    mp=new MediaPlayer();

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Records that injection already happened here, so onViewCreated does not inject a second
    // time.
    injected = true;
    // xUtils inflates the layout named by the subclass's ContentView annotation and binds its
    // ViewInject fields in one step.
    return x.view().inject(this, inflater, container);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Covers a subclass that overrides onCreateView and builds its own view: the fields are then
    // injected from that view instead.
    if (!injected) {
      x.view().inject(this, getView());// 加载注解框架
    }
    ImmersionBar.setTitleBar(mActivity,toolbar);
    // The hooks run only after injection, so subclasses can rely on their injected views being
    // set.
    initData();
    initView();
    setListener();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  /**
   * 弹出提示框
   */
  public Dialog showAlertDialog(final String title, String content,
      String[] buttons, DialogUtil.DialogListener dialogCallBack, boolean cancelable,
      boolean cancelOnTouch, Object tag) {
    // A second request while a dialog is still showing returns that dialog and drops the new
    // title, content and buttons.
    if (null == dialog || !dialog.isShowing()) {
      dialog = DialogUtil.showDialog(mActivity, title, content,
          buttons, dialogCallBack, cancelable, cancelOnTouch, tag);
    }
    return dialog;
  }

  /**
   * 弹出等待框
   */
  public Dialog showWaitDialog(String content, boolean cancel, Object tag) {
    if (null == dialog || !dialog.isShowing()) {
      dialog = DialogUtil.showWaitDialog(mActivity, content, null, cancel, tag);
    }
    return dialog;
  }

  /**
   * 播放 正确音效
   */
  public void playRightAudio(){
    // A stored sound setting of "1" mutes all four feedback sounds; any other value plays them.
    if(!SharedPrefsUtil.getAppSound(mActivity).equals("1")) {
      AssetFileDescriptor fileDescriptor = getResources().openRawResourceFd(R.raw.correct);
      try {
        // reset returns the shared player to its idle state, so a new source can be set even if an
        // earlier sound is still playing.
        mp.reset();
        mp.setDataSource(fileDescriptor.getFileDescriptor(),
                fileDescriptor.getStartOffset(), fileDescriptor.getLength());
        mp.prepare();
        fileDescriptor.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
      mp.start();
    }
  }
  /**
   * 检测字符串中是否含有汉字
   */
  public static boolean isChinese(String strValue) {
    // find searches anywhere in the string, so one character from U+4E00 to U+9FA5 is enough:
    // "abc中" gives true and "abc" gives false.
    Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
    Matcher m = p.matcher(strValue);
    return m.find();
  }
  /**
   * 播放 错误音效
   */
  public void playErrorAudio(){
    if(!SharedPrefsUtil.getAppSound(mActivity).equals("1")) {
      AssetFileDescriptor fileDescriptor = getResources().openRawResourceFd(R.raw.error);
      try {
        mp.reset();
        mp.setDataSource(fileDescriptor.getFileDescriptor(),
                fileDescriptor.getStartOffset(), fileDescriptor.getLength());
        mp.prepare();
        fileDescriptor.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
      mp.start();
    }
  }
  /**
   * 播放 第一次答对
   */
  public void playOneAudio(){
    if(!SharedPrefsUtil.getAppSound(mActivity).equals("1")) {
      AssetFileDescriptor fileDescriptor = getResources().openRawResourceFd(R.raw.one);
      try {
        mp.reset();
        mp.setDataSource(fileDescriptor.getFileDescriptor(),
                fileDescriptor.getStartOffset(), fileDescriptor.getLength());
        mp.prepare();
        fileDescriptor.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
      mp.start();
    }
  }
  /**
   * 播放 第二次答对
   */
  public void playTwoAudio(){
    if(!SharedPrefsUtil.getAppSound(mActivity).equals("1")) {
      AssetFileDescriptor fileDescriptor = getResources().openRawResourceFd(R.raw.two);
      try {
        mp.reset();
        mp.setDataSource(fileDescriptor.getFileDescriptor(),
                fileDescriptor.getStartOffset(), fileDescriptor.getLength());
        mp.prepare();
        fileDescriptor.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
      mp.start();
    }
  }

  public void dismissDialog() {
    // The field still holds the dialog after dismissal; the next show call replaces it because it
    // is no longer showing.
    if (null != dialog && dialog.isShowing()) {
      dialog.dismiss();
    }
  }

  @Override
  public void initImmersionBar() {
    // keyboardEnable lets ImmersionBar adjust the layout when the soft keyboard opens.
    ImmersionBar.with(this)
            .keyboardEnable(true)
            .init();
  }
  @Override
  public void onDetach() {
    if (mp != null){
      // Releasing frees the native player; the null marks it as gone until the next onAttach
      // creates a new one.
      mp.release();
      mp = null;
    }
    super.onDetach();
  }

}
