/*
 * Drives a four-tab main screen on the activity_main3 layout, showing one of four fragments in
 * main_flyt_content at a time and passing raw touch events to an optional listener. A tab click
 * stores the index in chooseIndex and opens a transaction in fragmentTransaction. tabBgChange then
 * updates every tab's color and icon, makes the fragment if needed and hands it to switchContent,
 * which hides the current fragment, adds or reveals the new one and commits. Saved state carries
 * the tab index and a recreation flag, so onResume can drop stale container fragments and show the
 * same tab again. Pressing back twice within a second calls MyApplication's exit.
 */
package com.quaderel.xgnyydc;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quaderel.xgnyydc.application.MyApplication;

import app.word.home.GameHomeFragment;
import app.word.home.UserCenterFragment;
import app.word.home.WordBookFragment;
import app.word.home.WordHomeFragment;
import app.word.ui.dialog.ToastUtil;

import com.gyf.immersionbar.ImmersionBar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import androidx.fragment.app.FragmentTransaction;

@ContentView(R.layout.activity_main3)
public class Main4Activity extends BaseActivity {
    /**
     * Timestamp of the back press that last showed the toast; the 0 start guarantees the first
     * press only shows the toast.
     */
    private long firstTime = 0;
    /**
     * Index of the visible tab (word 0, game 1, scj 2, my 3); -1 before any selection, which lets
     * the first handler call through.
     */
    private int chooseIndex = -1;

    /**
     * Each fragment is built once on its first selection and held here, so later tab switches show
     * the kept instance again.
     */
    private WordHomeFragment homeWordFragment;
    private GameHomeFragment homeGameFragment;
    private WordBookFragment homeScjFragment;
    private UserCenterFragment homeMyFragment;

    @ViewInject(R.id.kyu_word)
    public LinearLayout kyu_word;
    @ViewInject(R.id.kyu_game)
    public LinearLayout kyu_game;
    @ViewInject(R.id.kyu_scj)
    public LinearLayout kyu_scj;
    @ViewInject(R.id.kyu_my)
    public LinearLayout kyu_my;

    @ViewInject(R.id.kyu_word_iv)
    public ImageView kyu_word_iv;
    @ViewInject(R.id.kyu_game_iv)
    public ImageView kyu_game_iv;
    @ViewInject(R.id.kyu_scj_iv)
    public ImageView kyu_scj_iv;
    @ViewInject(R.id.kyu_my_iv)
    public ImageView kyu_my_iv;

    @ViewInject(R.id.kyu_word_tv)
    public TextView kyu_word_tv;
    @ViewInject(R.id.kyu_game_tv)
    public TextView kyu_game_tv;
    @ViewInject(R.id.kyu_scj_tv)
    public TextView kyu_scj_tv;
    @ViewInject(R.id.kyu_my_tv)
    public TextView kyu_my_tv;

    /**
     * Currently displayed fragment; null means the container is still empty, which makes
     * tabBgChange add instead of switch.
     */
    private Fragment mfragment;
    /**
     * A click handler begins this transaction and tabBgChange or switchContent commits it, so it
     * must be fresh before every tabBgChange call.
     */
    private FragmentTransaction fragmentTransaction;

    @Override
    public void setListener() {

    }

    /**
     * xUtils binds this to the word tab's click. Selecting an already chosen tab skips
     * tabBgChange, and the transaction begun here is left uncommitted and has no effect.
     */
    @Event(value = {R.id.kyu_word})
    private void kyu_word(View v) {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (chooseIndex != 0) {
            chooseIndex = 0;
            tabBgChange(chooseIndex);
        }
    }

    @Event(value = {R.id.kyu_game})
    private void kyu_game(View v) {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (chooseIndex != 1) {
            chooseIndex = 1;
            tabBgChange(chooseIndex);
        }

    }

    /**
     * Selects index 2; tapping the tab that is already selected leaves the display as it is.
     */
    @Event(value = {R.id.kyu_scj})
    private void kyu_scj(View v) {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (chooseIndex != 2) {
            chooseIndex = 2;
            tabBgChange(chooseIndex);
        }
    }

    @Event(value = {R.id.kyu_my})
    private void kyu_my(View v) {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (chooseIndex != 3) {
            chooseIndex = 3;
            tabBgChange(chooseIndex);
        }
    }

    /**
     * Rewrites every tab's color and icon in each case, so no record of the old tab is needed; _1
     * icons mark the chosen tab and _0 the rest. An index with no case, such as -1, does nothing.
     */
    private void tabBgChange(int index) {
        switch (index) {
            case 0:
                kyu_word_tv.setTextColor(getResources().getColor(R.color.kyu_tab_choose));
                kyu_game_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_scj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_my_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));

                kyu_word_iv.setImageResource(R.mipmap.tb_word_1);
                kyu_game_iv.setImageResource(R.mipmap.tb_yx_0);
                kyu_scj_iv.setImageResource(R.mipmap.tb_scj_0);
                kyu_my_iv.setImageResource(R.mipmap.tb_wd_0);

                if (homeWordFragment == null) {
                    homeWordFragment = new WordHomeFragment();
                }
                // Nothing is shown yet, so the fragment is added directly, committed, and recorded
                // as current.
                if (mfragment == null) {
                    fragmentTransaction.add(R.id.main_flyt_content, homeWordFragment);
                    fragmentTransaction.commit();
                    mfragment = homeWordFragment;
                } else {
                    switchContent(mfragment, homeWordFragment);
                }
                break;
            case 1:
                kyu_word_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_game_tv.setTextColor(getResources().getColor(R.color.kyu_tab_choose));
                kyu_scj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_my_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));

                kyu_word_iv.setImageResource(R.mipmap.tb_word_0);
                kyu_game_iv.setImageResource(R.mipmap.tb_yx_1);
                kyu_scj_iv.setImageResource(R.mipmap.tb_scj_0);
                kyu_my_iv.setImageResource(R.mipmap.tb_wd_0);

                if (homeGameFragment == null) {
                    homeGameFragment = new GameHomeFragment();
                }
                if (mfragment == null) {
                    fragmentTransaction.add(R.id.main_flyt_content, homeGameFragment);
                    fragmentTransaction.commit();
                    mfragment = homeGameFragment;
                } else {
                    // Delegates to switchContent, which hides the current fragment and commits the
                    // pending transaction.
                    switchContent(mfragment, homeGameFragment);
                }

                break;
            case 2:
                kyu_word_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_game_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_scj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_choose));
                kyu_my_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));

                kyu_word_iv.setImageResource(R.mipmap.tb_word_0);
                kyu_game_iv.setImageResource(R.mipmap.tb_yx_0);
                kyu_scj_iv.setImageResource(R.mipmap.tb_scj_1);
                kyu_my_iv.setImageResource(R.mipmap.tb_wd_0);

                if (homeScjFragment == null) {
                    homeScjFragment = new WordBookFragment();
                }
                if (mfragment == null) {
                    fragmentTransaction.add(R.id.main_flyt_content, homeScjFragment);
                    fragmentTransaction.commit();
                    mfragment = homeScjFragment;
                } else {
                    switchContent(mfragment, homeScjFragment);
                }

                break;
            case 3:
                kyu_word_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_game_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_scj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_my_tv.setTextColor(getResources().getColor(R.color.kyu_tab_choose));

                kyu_word_iv.setImageResource(R.mipmap.tb_word_0);
                kyu_game_iv.setImageResource(R.mipmap.tb_yx_0);
                kyu_scj_iv.setImageResource(R.mipmap.tb_scj_0);
                kyu_my_iv.setImageResource(R.mipmap.tb_wd_1);

                if (homeMyFragment == null) {
                    homeMyFragment = new UserCenterFragment();
                }
                if (mfragment == null) {

                    fragmentTransaction.add(R.id.main_flyt_content, homeMyFragment);
                    fragmentTransaction.commit();
                    mfragment = homeMyFragment;
                } else {
                    switchContent(mfragment, homeMyFragment);
                }

                break;
        }
    }

    /**
     * Two presses within one second exit: with firstTime 0, a press at 3000 ms toasts and stores
     * 3000; a press at 3900 ms differs by 900, which is not above 1000, so exit runs. Presses
     * exactly 1000 ms apart also exit, since the test is strictly greater.
     */
    @Override
    public void onBackPressed() {
        long secondTime = System.currentTimeMillis();
        if (secondTime - firstTime > 1000) {
            ToastUtil.show("再按一次退出" + getString(R.string.app_name));
            firstTime = secondTime;
        } else {
            MyApplication.getInstance().exit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a restore the saved tab is reselected in onResume, so the word tab is picked here
        // only on a fresh start.
        if (savedInstanceState == null) {
            kyu_word(kyu_word);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Android calls onRestoreInstanceState before onResume, so the flag is already set here
        // after recreation, while mfragment and the fragment fields are null again.
        if (isRecycle) {
            // Nothing has begun a transaction on the restore path, so one is opened here for the
            // removals and for tabBgChange.
            if (fragmentTransaction == null) {
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
            }
            // The system brings back the old tab fragments, so they go in the same transaction
            // that adds the saved tab's fragment.
            if (mfragment == null) {
                for (Fragment f : getSupportFragmentManager().getFragments()) {
                    if (f.getId() == R.id.main_flyt_content) {
                        fragmentTransaction.remove(f);
                    }
                }
            }
            // Because mfragment is null, this adds and commits the saved tab's fragment in the
            // same transaction as the removals.
            tabBgChange(chooseIndex);
        }

        Log.e("activty", ">>>>>>>>>>onResume");
    }


    /*开启沉浸式效果*/
    @Override
    public void initImmersionBar() {
        // Turns off status bar color transform and keyboard handling, then init applies the bar
        // settings to this activity.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColorTransformEnable(false);
        immersionBar.keyboardEnable(false);
        immersionBar.init();
    }

    //屏幕被回收后恢复的标记
    private boolean isRecycle = false;

    /**
     * The flag is always saved as true, so restoring from this bundle triggers the rebuild in
     * onResume; the tab index is saved alongside it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isRecycle", true);
        outState.putInt("chooseIndex", chooseIndex);
    }

    /**
     * The keys read here must match those written in onSaveInstanceState.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        isRecycle = savedInstanceState.getBoolean("isRecycle");
        chooseIndex = savedInstanceState.getInt("chooseIndex");
    }


    /**
     * Queues hide on from, then add when to is not yet in the manager or show when it is, and
     * commits; mfragment is set to to before the commit. If to is already current, nothing is
     * queued and the transaction stays uncommitted. fragmentTransaction must already be begun.
     */
    public void switchContent(Fragment from, Fragment to) {
        if (mfragment != to) {
            mfragment = to;
            if (!to.isAdded()) {// 先判断是否被add过
                fragmentTransaction.hide(from); //隐藏当前的fragment，add下一个到Activity中
                fragmentTransaction.add(R.id.main_flyt_content, to);
            } else {
                fragmentTransaction.hide(from); //隐藏当前的fragment，显示下一个
                fragmentTransaction.show(to);
            }
            fragmentTransaction.commit();
        }
    }

    /**
     * Callback for code that wants to see raw touch events before the activity dispatches them.
     */
    public interface FragmentTouchListener {
        boolean handleTouch(MotionEvent ev);
    }

    /**
     * While null, touch events take only the normal dispatch path.
     */
    private FragmentTouchListener fragmentOnTouchListener;

    /**
     * The listener sees each event first, but its boolean result is ignored, so it cannot consume
     * the event; the default dispatch always runs and supplies the return value.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (fragmentOnTouchListener != null) {
            fragmentOnTouchListener.handleTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }



}
