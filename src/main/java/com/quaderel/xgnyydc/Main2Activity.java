/*
 * Hosts a bottom-tab screen with six tabs, each showing one fragment in the main_flyt_content
 * container. When a tab is clicked, its xUtils @Event handler opens a fresh FragmentTransaction in
 * the shared ft field. If the tab changed, the handler records it in chooseIndex and calls
 * tabBgChange. tabBgChange recolors every tab, then either adds the first fragment or calls
 * switchContent to hide the visible one and show or add the new one. mfragment tracks the visible
 * fragment, and the six fragment fields cache instances so hidden tabs keep their state. When the
 * activity is recreated from saved state, onResume clears restored fragments and rebuilds the
 * saved tab, and back must be pressed twice within a second to exit.
 */
package com.quaderel.xgnyydc;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quaderel.xgnyydc.application.MyApplication;

import app.word.home.GameHomeFragment;
import app.word.home.LessonHomeFragment;
import app.word.home.NoteHomeFragment;
import app.word.home.UserCenterFragment;
import app.word.home.WordBookFragment;
import app.word.home.WordHomeFragment;

import com.gyf.immersionbar.ImmersionBar;

import app.word.ui.dialog.ToastUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import androidx.fragment.app.FragmentTransaction;

/**
 * Tab indices used by chooseIndex and tabBgChange are 0 kyu_word, 1 kyu_kewen, 2 kyu_game, 3
 * kyu_bj, 4 kyu_scj and 5 kyu_my, so kyu_bj and kyu_game are numbered differently from their order
 * of declaration.
 */
@ContentView(R.layout.activity_main2)
public class Main2Activity extends BaseActivity {

    /**
     * Tab containers, icons and labels are bound by xUtils from the id in each annotation;
     * onCreate and tabBgChange use them right after super.onCreate returns, so they must be
     * injected by then.
     */
    @ViewInject(R.id.kyu_word)
    public LinearLayout kyu_word;
    @ViewInject(R.id.kyu_kewen)
    public LinearLayout kyu_kewen;
    @ViewInject(R.id.kyu_bj)
    public LinearLayout kyu_bj;

    @ViewInject(R.id.kyu_word_iv)
    public ImageView kyu_word_iv;
    @ViewInject(R.id.kyu_kewen_iv)
    public ImageView kyu_kewen_iv;
    @ViewInject(R.id.kyu_bj_iv)
    public ImageView kyu_bj_iv;
    @ViewInject(R.id.kyu_game_iv)
    public ImageView kyu_game_iv;
    @ViewInject(R.id.kyu_scj_iv)
    public ImageView kyu_scj_iv;
    @ViewInject(R.id.kyu_my_iv)
    public ImageView kyu_my_iv;

    @ViewInject(R.id.kyu_word_tv)
    public TextView kyu_word_tv;
    @ViewInject(R.id.kyu_kewen_tv)
    public TextView kyu_kewen_tv;
    @ViewInject(R.id.kyu_bj_tv)
    public TextView kyu_bj_tv;
    @ViewInject(R.id.kyu_game_tv)
    public TextView kyu_game_tv;
    @ViewInject(R.id.kyu_scj_tv)
    public TextView kyu_scj_tv;
    @ViewInject(R.id.kyu_my_tv)
    public TextView kyu_my_tv;

    /**
     * Each tab's fragment is created on its first selection and kept afterwards, so returning to a
     * tab shows the same instance with its state rather than a new one.
     */
    private WordHomeFragment homeWordFragment;
    private LessonHomeFragment homeKewenFragment;
    private NoteHomeFragment homeBijiFragment;
    private GameHomeFragment homeGameFragment;
    private WordBookFragment homeScjFragment;
    private UserCenterFragment homeMyFragment;

    /**
     * Shared transaction that the click handlers and onResume open before tabBgChange or
     * switchContent fill and commit it; a transaction can be committed only once, so every switch
     * needs a fresh one here.
     */
    private FragmentTransaction ft;
    /**
     * Fragment currently shown in main_flyt_content; it is null until the first tab is added, and
     * tabBgChange uses that to choose between a plain add and switchContent.
     */
    private Fragment mfragment;

    /**
     * Time in milliseconds of the last back press that showed the exit hint; starting at 0 means
     * the first press always shows the hint.
     */
    private long firstTime = 0;
    /**
     * Selected tab index, -1 before any tab is chosen so that the first selection always differs
     * and reaches tabBgChange.
     */
    private int chooseIndex = -1;
    /**
     * True only after a restore from saved state, telling onResume to discard restored fragments
     * and rebuild the chosen tab.
     */
    private boolean isRecycle = false;

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Written as true on every save, so any later restore marks the instance as recreated;
        // chooseIndex is saved alongside so the same tab can be selected again.
        bundle.putBoolean("isRecycle",true);
        bundle.putInt("chooseIndex",chooseIndex);
    }

    /**
     * Runs before onResume whenever saved state exists, so both flags are set by the time onResume
     * checks isRecycle.
     */
    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        isRecycle = bundle.getBoolean("isRecycle");
        chooseIndex = bundle.getInt("chooseIndex");
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Only a fresh start selects the kyu_word tab here; on recreation the fragment is rebuilt
        // in onResume from the restored chooseIndex.
        if (bundle == null) {
            kyu_word(kyu_word);
        }
        // Unless myuser.allTabsVisible is set, the kyu_kewen and kyu_bj tabs show only when their
        // intent extra is a number above zero: "2" shows the tab, while "0", empty or missing
        // hides it. A non-empty extra must hold a decimal integer, since Integer.parseInt throws
        // NumberFormatException otherwise.
        if(!myuser.allTabsVisible){
            Intent intent = getIntent();
            String haskewen = intent.getStringExtra("haskewen");
            if(!TextUtils.isEmpty(haskewen) && Integer.parseInt(haskewen) > 0){
                kyu_kewen.setVisibility(View.VISIBLE);
            }else{
                kyu_kewen.setVisibility(View.GONE);
            }
            String hasbiji = intent.getStringExtra("hasbiji");
            if(!TextUtils.isEmpty(hasbiji) && Integer.parseInt(hasbiji) > 0){
                kyu_bj.setVisibility(View.VISIBLE);
            }else{
                kyu_bj.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isRecycle){
            // After recreation ft is null because fields start fresh, so a transaction is opened
            // that carries both the removals below and the add made by tabBgChange in one commit.
            if (ft == null) {
                ft = getSupportFragmentManager().beginTransaction();
            }
            // The fragment manager restores the old fragments, but the cached fields are null and
            // know nothing of them, so the copies in the content container are removed and
            // tabBgChange adds a new instance as the only one.
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f != null && f.getId() == R.id.main_flyt_content) {
                    ft.remove(f);
                }
            }
            // Cleared before rebuilding so a later onResume, such as on returning from another
            // screen, does not remove the fragments again.
            isRecycle = false;
            // With mfragment null this takes the add-and-commit path for the restored index; a
            // saved index of -1 matches no case, so nothing is added and ft is not committed.
            tabBgChange(chooseIndex);
        }
    }

    /**
     * Click handler bound by xUtils to the kyu_word container; the other five handlers follow the
     * same pattern with their own index.
     */
    @Event({R.id.kyu_word})
    private void kyu_word(View view) {
        // A new transaction is opened on every click, even for the tab already selected, so
        // tabBgChange always receives an uncommitted one.
        ft = getSupportFragmentManager().beginTransaction();
        // Reselecting the current tab does nothing beyond opening that transaction.
        if (chooseIndex != 0) {
            chooseIndex = 0;
            tabBgChange(chooseIndex);
        }
    }

    @Event({R.id.kyu_kewen})
    private void kyu_kewen(View view) {
        ft = getSupportFragmentManager().beginTransaction();
        if (chooseIndex != 1) {
            chooseIndex = 1;
            tabBgChange(chooseIndex);
        }
    }

    @Event({R.id.kyu_bj})
    private void kyu_bj(View view) {
        ft = getSupportFragmentManager().beginTransaction();
        // kyu_bj uses index 3 while kyu_game uses 2, and the cases in tabBgChange must match these
        // numbers.
        if (chooseIndex != 3) {
            chooseIndex = 3;
            tabBgChange(chooseIndex);
        }
    }

    @Event({R.id.kyu_game})
    private void kyu_game(View view) {
        ft = getSupportFragmentManager().beginTransaction();
        if (chooseIndex != 2) {
            chooseIndex = 2;
            tabBgChange(chooseIndex);
        }
    }

    @Event({R.id.kyu_scj})
    private void kyu_scj(View view) {
        ft = getSupportFragmentManager().beginTransaction();
        if (chooseIndex != 4) {
            chooseIndex = 4;
            tabBgChange(chooseIndex);
        }
    }

    @Event({R.id.kyu_my})
    private void kyu_my(View view) {
        ft = getSupportFragmentManager().beginTransaction();
        if (chooseIndex != 5) {
            chooseIndex = 5;
            tabBgChange(chooseIndex);
        }
    }

    /**
     * Gives the tab at the given index the kyu_tab_choose color and its _1 icon, and gives the
     * other five kyu_tab_unchoose and their _0 icons. It then brings that tab's fragment on screen
     * through ft; any index outside 0 to 5 changes nothing. The parameter shadows the field of the
     * same name, and every caller passes the field.
     */
    private void tabBgChange(int chooseIndex) {
        switch (chooseIndex) {
            case 0:
                kyu_word_tv.setTextColor(getResources().getColor(R.color.kyu_tab_choose));
                kyu_kewen_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_game_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_scj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_my_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_bj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_bj_iv.setImageResource(R.mipmap.tb_bj_0);
                kyu_word_iv.setImageResource(R.mipmap.tb_word_1);
                kyu_kewen_iv.setImageResource(R.mipmap.tb_kw_0);
                kyu_game_iv.setImageResource(R.mipmap.tb_yx_0);
                kyu_scj_iv.setImageResource(R.mipmap.tb_scj_0);
                kyu_my_iv.setImageResource(R.mipmap.tb_wd_0);
                if (homeWordFragment == null) {
                    homeWordFragment = new WordHomeFragment();
                }
                // With nothing shown yet, as on first start or after recreation, the fragment is
                // added and committed directly; otherwise switchContent hides the current one. The
                // remaining cases repeat this with their own fragment.
                if (mfragment == null) {
                    ft.add(R.id.main_flyt_content, homeWordFragment);
                    ft.commit();
                    mfragment = homeWordFragment;
                } else {
                    switchContent(mfragment, homeWordFragment);
                }
                break;
            case 1:
                kyu_word_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_kewen_tv.setTextColor(getResources().getColor(R.color.kyu_tab_choose));
                kyu_game_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_scj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_my_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_bj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_bj_iv.setImageResource(R.mipmap.tb_bj_0);
                kyu_word_iv.setImageResource(R.mipmap.tb_word_0);
                kyu_kewen_iv.setImageResource(R.mipmap.tb_kw_1);
                kyu_game_iv.setImageResource(R.mipmap.tb_yx_0);
                kyu_scj_iv.setImageResource(R.mipmap.tb_scj_0);
                kyu_my_iv.setImageResource(R.mipmap.tb_wd_0);
                if (homeKewenFragment == null) {
                    homeKewenFragment = new LessonHomeFragment();
                }
                if (mfragment == null) {
                    ft.add(R.id.main_flyt_content, homeKewenFragment);
                    ft.commit();
                    mfragment = homeKewenFragment;
                } else {
                    switchContent(mfragment, homeKewenFragment);
                }
                break;
            case 3:
                kyu_word_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_kewen_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_game_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_scj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_my_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_bj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_choose));
                kyu_bj_iv.setImageResource(R.mipmap.tb_bj_1);
                kyu_word_iv.setImageResource(R.mipmap.tb_word_0);
                kyu_kewen_iv.setImageResource(R.mipmap.tb_kw_0);
                kyu_game_iv.setImageResource(R.mipmap.tb_yx_0);
                kyu_scj_iv.setImageResource(R.mipmap.tb_scj_0);
                kyu_my_iv.setImageResource(R.mipmap.tb_wd_0);
                if (homeBijiFragment == null) {
                    homeBijiFragment = new NoteHomeFragment();
                }
                if (mfragment == null) {
                    ft.add(R.id.main_flyt_content, homeBijiFragment);
                    ft.commit();
                    mfragment = homeBijiFragment;
                } else {
                    switchContent(mfragment, homeBijiFragment);
                }
                break;
            case 2:
                kyu_word_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_kewen_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_game_tv.setTextColor(getResources().getColor(R.color.kyu_tab_choose));
                kyu_scj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_my_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_bj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_bj_iv.setImageResource(R.mipmap.tb_bj_0);
                kyu_word_iv.setImageResource(R.mipmap.tb_word_0);
                kyu_kewen_iv.setImageResource(R.mipmap.tb_kw_0);
                kyu_game_iv.setImageResource(R.mipmap.tb_yx_1);
                kyu_scj_iv.setImageResource(R.mipmap.tb_scj_0);
                kyu_my_iv.setImageResource(R.mipmap.tb_wd_0);
                if (homeGameFragment == null) {
                    homeGameFragment = new GameHomeFragment();
                }
                if (mfragment == null) {
                    ft.add(R.id.main_flyt_content, homeGameFragment);
                    ft.commit();
                    mfragment = homeGameFragment;
                } else {
                    switchContent(mfragment, homeGameFragment);
                }
                break;
            case 4:
                kyu_word_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_kewen_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_game_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_scj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_choose));
                kyu_my_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_bj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_bj_iv.setImageResource(R.mipmap.tb_bj_0);
                kyu_word_iv.setImageResource(R.mipmap.tb_word_0);
                kyu_kewen_iv.setImageResource(R.mipmap.tb_kw_0);
                kyu_game_iv.setImageResource(R.mipmap.tb_yx_0);
                kyu_scj_iv.setImageResource(R.mipmap.tb_scj_1);
                kyu_my_iv.setImageResource(R.mipmap.tb_wd_0);
                if (homeScjFragment == null) {
                    homeScjFragment = new WordBookFragment();
                }
                if (mfragment == null) {
                    ft.add(R.id.main_flyt_content, homeScjFragment);
                    ft.commit();
                    mfragment = homeScjFragment;
                } else {
                    switchContent(mfragment, homeScjFragment);
                }
                break;
            case 5:
                kyu_word_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_kewen_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_game_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_scj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_my_tv.setTextColor(getResources().getColor(R.color.kyu_tab_choose));
                kyu_bj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_bj_iv.setImageResource(R.mipmap.tb_bj_0);
                kyu_word_iv.setImageResource(R.mipmap.tb_word_0);
                kyu_kewen_iv.setImageResource(R.mipmap.tb_kw_0);
                kyu_game_iv.setImageResource(R.mipmap.tb_yx_0);
                kyu_scj_iv.setImageResource(R.mipmap.tb_scj_0);
                kyu_my_iv.setImageResource(R.mipmap.tb_wd_1);
                if (homeMyFragment == null) {
                    homeMyFragment = new UserCenterFragment();
                }
                if (mfragment == null) {
                    ft.add(R.id.main_flyt_content, homeMyFragment);
                    ft.commit();
                    mfragment = homeMyFragment;
                } else {
                    switchContent(mfragment, homeMyFragment);
                }
                break;
        }
    }

    /**
     * Configures ImmersionBar for this screen with status bar color transform and keyboard
     * handling turned off; init applies the settings, so it must come last.
     */
    @Override
    public void initImmersionBar() {
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarColorTransformEnable(false);
        mImmersionBar.keyboardEnable(false);
        mImmersionBar.init();
    }

    /**
     * Hides from, shows or adds to on the shared ft, then commits. If to is already current,
     * nothing changes and ft stays uncommitted. Hidden fragments stay added, so their state
     * survives while another tab is shown.
     */
    public void switchContent(Fragment from, Fragment to) {
        if (mfragment != to) {
            mfragment = to;
            // Only the first visit to a tab adds its fragment; later visits just show it, which is
            // what keeps each tab's state between switches.
            if (!to.isAdded()) { // 先判断是否被add过
                ft.hide(from);
                ft.add(R.id.main_flyt_content, to);
            } else {
                ft.hide(from);
                ft.show(to);
            }
            // A single commit covers both the hide and the add or show, so the old and new
            // fragments swap in one step.
            ft.commit();
        }
    }

    /**
     * Back never finishes this screen alone; it takes two presses no more than 1000 ms apart. For
     * example, a press at 5000 with firstTime 0 gives 5000 > 1000, shows the hint and sets
     * firstTime to 5000. A press at 5600 gives 600 and exits, while one at 6200 gives 1200 and
     * shows the hint again.
     */
    @Override
    public void onBackPressed() {
        long secondTime = System.currentTimeMillis();
         if (secondTime - firstTime > 1000) {
            // The hint reads "press once more to exit" in Chinese, followed by the app name.
            ToastUtil.show("再按一次退出" + getString(R.string.app_name));
             firstTime = secondTime;
         } else {
             // Exiting is handed to MyApplication's exit instead of super.onBackPressed.
             MyApplication.getInstance().exit();
         }
    }

    /**
     * Passes every touch event on to the default dispatch unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }
}
