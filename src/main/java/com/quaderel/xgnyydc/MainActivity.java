/*
 * Home screen with five bottom tabs, each showing one lazily created fragment in a shared
 * container. A tab click starts a new FragmentTransaction in ft. If the tab changes, tabBgChange
 * recolors labels, swaps icons and either adds the first fragment or calls switchContent, which
 * hides the current one and adds or shows the target before committing ft. Fragments are hidden
 * rather than removed, so each keeps its state while another tab is shown. After the activity is
 * recreated, the saved tab index comes back and onResume rebuilds the tabs; pressing back twice
 * within one second exits the app.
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
import androidx.fragment.app.FragmentTransaction;

import com.gyf.barlibrary.ImmersionBar;
import com.quaderel.xgnyydc.application.MyApplication;
import com.quaderel.xgnyydc.fragment.HomeGameFragment;
import com.quaderel.xgnyydc.fragment.HomeKewenFragment;
import com.quaderel.xgnyydc.fragment.HomeMyFragment;
import com.quaderel.xgnyydc.fragment.HomeScjFragment;
import com.quaderel.xgnyydc.fragment.HomeWordFragment;
import com.quaderel.xgnyydc.view.ToastMaker;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 主页
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {

    //主页fragment
    private HomeWordFragment homeWordFragment;
    /**
     * Each tab fragment is created the first time its tab is chosen and then reused; these fields
     * start null again in a recreated activity.
     */
    private HomeKewenFragment homeKewenFragment;
    private HomeGameFragment homeGameFragment;
    private HomeScjFragment homeScjFragment;
    private HomeMyFragment homeMyFragment;
    /**
     * Fragment currently shown; it is null until the first tab is added, and tabBgChange uses that
     * to choose between a plain add and switchContent.
     */
    private Fragment mfragment;
    /**
     * A click handler and tabBgChange/switchContent share this transaction; it must be begun fresh
     * before each switch because a transaction can be committed only once.
     */
    private FragmentTransaction ft;

    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 means
     * the first press always shows it.
     */
    private long firstTime=0;

    @ViewInject(R.id.kyu_word)
    LinearLayout kyu_word;
    @ViewInject(R.id.kyu_word_iv)
    ImageView kyu_word_iv;
    @ViewInject(R.id.kyu_word_tv)
    TextView kyu_word_tv;

    @ViewInject(R.id.kyu_kewen)
    LinearLayout kyu_kewen;
    @ViewInject(R.id.kyu_kewen_iv)
    ImageView kyu_kewen_iv;
    @ViewInject(R.id.kyu_kewen_tv)
    TextView kyu_kewen_tv;

    @ViewInject(R.id.kyu_game)
    LinearLayout kyu_game;
    @ViewInject(R.id.kyu_game_iv)
    ImageView kyu_game_iv;
    @ViewInject(R.id.kyu_game_tv)
    TextView kyu_game_tv;

    @ViewInject(R.id.kyu_scj)
    LinearLayout kyu_scj;
    @ViewInject(R.id.kyu_scj_iv)
    ImageView kyu_scj_iv;
    @ViewInject(R.id.kyu_scj_tv)
    TextView kyu_scj_tv;

    @ViewInject(R.id.kyu_my)
    LinearLayout kyu_my;
    @ViewInject(R.id.kyu_my_iv)
    ImageView kyu_my_iv;
    @ViewInject(R.id.kyu_my_tv)
    TextView kyu_my_tv;

    /**
     * Index 0 to 4 of the selected tab; -1 means none, so the first click on any tab, including
     * the one onCreate simulates, goes through.
     */
    private int chooseIndex = -1;

    /**
     * Set from the saved state when the activity is rebuilt, and cleared by onResume once it has
     * restored the tabs.
     */
    private boolean isRecycle = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start selects the word tab here; after recreation the tab comes back
        // through onRestoreInstanceState and onResume instead.
        if(savedInstanceState==null){
            kyu_word(kyu_word);
        }
    }

    @Event(R.id.kyu_word)
    private void kyu_word(View view){
        // A new transaction is begun on every click; when the tab is already selected it is not
        // committed and is simply replaced on the next click.
        ft = getSupportFragmentManager().beginTransaction();
        //新生词
        if(chooseIndex != 0){
            chooseIndex = 0;
            tabBgChange(0);
        }
    }

    @Event(R.id.kyu_kewen)
    private void kyu_kewen(View view){
        ft = getSupportFragmentManager().beginTransaction();
        //课文
        if(chooseIndex != 1){
            chooseIndex = 1;
            tabBgChange(1);
        }
    }

    @Event(R.id.kyu_game)
    private void kyu_game(View view){
        ft = getSupportFragmentManager().beginTransaction();
        //词汇游戏
        if(chooseIndex != 2){
            chooseIndex = 2;
            tabBgChange(2);
        }
    }

    @Event(R.id.kyu_scj)
    private void kyu_scj(View view){
        ft = getSupportFragmentManager().beginTransaction();
        if(chooseIndex != 3){
            chooseIndex = 3;
            tabBgChange(3);
        }
    }

    @Event(R.id.kyu_my)
    private void kyu_my(View view){
        ft = getSupportFragmentManager().beginTransaction();
        //我的
        if(chooseIndex != 4){
            chooseIndex = 4;
            tabBgChange(4);
        }
    }

    //处理Fragment页面切换
    public void switchContent(Fragment from, Fragment to) {
        // Comparing with the current fragment keeps a repeated switch to the same tab from hiding
        // it. The target is added to the container only the first time; after that it is just
        // shown, so its view and state survive.
        if (mfragment != to) {
            mfragment = to;
            if (!to.isAdded()) { // 先判断是否被add过
                ft.hide(from).add(R.id.main_flyt_content, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                ft.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
        }
    }

    /**
     * tab栏背景色切换
     * @param tabIndex
     */
    private void tabBgChange(int tabIndex){
        // Every case follows one pattern: the chosen tab gets the choose color and its _1 icon,
        // the others get the unchoose color and their _0 icon, then the tab's fragment is created
        // if needed and displayed. An index outside 0 to 4 matches no case, so nothing changes.
        switch (tabIndex){
            case 0:
                //tab背景色
                kyu_word_tv.setTextColor(getResources().getColor(R.color.kyu_tab_choose));
                kyu_kewen_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_game_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_scj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_my_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));

                kyu_word_iv.setImageResource(R.mipmap.tb_word_1);
                kyu_kewen_iv.setImageResource(R.mipmap.tb_kw_0);
                kyu_game_iv.setImageResource(R.mipmap.tb_yx_0);
                kyu_scj_iv.setImageResource(R.mipmap.tb_scj_0);
                kyu_my_iv.setImageResource(R.mipmap.tb_wd_0);
                //跳转fragment
                if (homeWordFragment == null) {
                    homeWordFragment = new HomeWordFragment();
                }
                // No fragment is shown yet on the first click of a fresh start and on the rebuild
                // in onResume; in the rebuild this add is committed together with the removals
                // queued there.
                if (mfragment == null) {
                    ft.add(R.id.main_flyt_content, homeWordFragment).commit();
                    mfragment = homeWordFragment;
                } else {
                    switchContent(mfragment, homeWordFragment);
                }
                break;
            case 1:
                //tab背景色
                kyu_word_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_kewen_tv.setTextColor(getResources().getColor(R.color.kyu_tab_choose));
                kyu_game_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_scj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_my_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));

                kyu_word_iv.setImageResource(R.mipmap.tb_word_0);
                kyu_kewen_iv.setImageResource(R.mipmap.tb_kw_1);
                kyu_game_iv.setImageResource(R.mipmap.tb_yx_0);
                kyu_scj_iv.setImageResource(R.mipmap.tb_scj_0);
                kyu_my_iv.setImageResource(R.mipmap.tb_wd_0);
                //跳转fragment
                if (homeKewenFragment == null) {
                    homeKewenFragment = new HomeKewenFragment();
                }
                if (mfragment == null) {
                    ft.add(R.id.main_flyt_content, homeKewenFragment).commit();
                    mfragment = homeKewenFragment;
                } else {
                    switchContent(mfragment, homeKewenFragment);
                }
                break;
            case 2:
                //tab背景色
                kyu_word_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_kewen_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_game_tv.setTextColor(getResources().getColor(R.color.kyu_tab_choose));
                kyu_scj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_my_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));

                kyu_word_iv.setImageResource(R.mipmap.tb_word_0);
                kyu_kewen_iv.setImageResource(R.mipmap.tb_kw_0);
                kyu_game_iv.setImageResource(R.mipmap.tb_yx_1);
                kyu_scj_iv.setImageResource(R.mipmap.tb_scj_0);
                kyu_my_iv.setImageResource(R.mipmap.tb_wd_0);
                //跳转fragment
                if (homeGameFragment == null) {
                    homeGameFragment = new HomeGameFragment();
                }
                if (mfragment == null) {
                    ft.add(R.id.main_flyt_content, homeGameFragment).commit();
                    mfragment = homeGameFragment;
                } else {
                    switchContent(mfragment, homeGameFragment);
                }
                break;
            case 3:
                //tab背景色
                kyu_word_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_kewen_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_game_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_scj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_choose));
                kyu_my_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));

                kyu_word_iv.setImageResource(R.mipmap.tb_word_0);
                kyu_kewen_iv.setImageResource(R.mipmap.tb_kw_0);
                kyu_game_iv.setImageResource(R.mipmap.tb_yx_0);
                kyu_scj_iv.setImageResource(R.mipmap.tb_scj_1);
                kyu_my_iv.setImageResource(R.mipmap.tb_wd_0);
                //跳转fragment
                if (homeScjFragment == null) {
                    homeScjFragment = new HomeScjFragment();
                }
                if (mfragment == null) {
                    ft.add(R.id.main_flyt_content, homeScjFragment).commit();
                    mfragment = homeScjFragment;
                } else {
                    switchContent(mfragment, homeScjFragment);
                }
                break;
            case 4:
                //tab背景色
                kyu_word_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_kewen_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_game_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_scj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_my_tv.setTextColor(getResources().getColor(R.color.kyu_tab_choose));

                kyu_word_iv.setImageResource(R.mipmap.tb_word_0);
                kyu_kewen_iv.setImageResource(R.mipmap.tb_kw_0);
                kyu_game_iv.setImageResource(R.mipmap.tb_yx_0);
                kyu_scj_iv.setImageResource(R.mipmap.tb_scj_0);
                kyu_my_iv.setImageResource(R.mipmap.tb_wd_1);
                //跳转fragment
                if (homeMyFragment == null) {
                    homeMyFragment = new HomeMyFragment();
                }
                if (mfragment == null) {
                    ft.add(R.id.main_flyt_content, homeMyFragment).commit();
                    mfragment = homeMyFragment;
                } else {
                    switchContent(mfragment, homeMyFragment);
                }
                break;
        }
    }

    public interface FragmentOnTouchListener {
        boolean onTouch(MotionEvent ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // isRecycle is stored as true so the next instance can tell in onResume that it was
        // rebuilt from saved state.
        outState.putBoolean("isRecycle", true);
        outState.putInt("chooseIndex", chooseIndex);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onStart and before onResume, so both values are in place when onResume checks
        // isRecycle.
        isRecycle = savedInstanceState.getBoolean("isRecycle");
        chooseIndex = savedInstanceState.getInt("chooseIndex");
    }

    /**
     * 页面被回收重建后恢复选中的tab
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isRecycle) {
            // After recreation onCreate skips the tab click, so no transaction exists yet.
            if (ft == null) {
                ft = getSupportFragmentManager().beginTransaction();
            }
            // Restored tab fragments are dropped so only the new instances stay in the container.
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof HomeWordFragment || f instanceof HomeKewenFragment || f instanceof HomeGameFragment
                        || f instanceof HomeScjFragment || f instanceof HomeMyFragment) {
                    ft.remove(f);
                }
            }
            isRecycle = false;
            // tabBgChange commits the queued removals together with adding a new fragment for the
            // saved tab, since mfragment is still null in this instance.
            tabBgChange(chooseIndex);
        }
        Log.e("activty", ">>>>>>>>>>onResume");
    }

    @Override
    public void onBackPressed() {
        // A second press within 1000 ms exits: a first press at 5000 ms shows the toast and
        // records 5000; a press at 5600 (gap 600) exits, while one at 6200 (gap 1200) shows the
        // toast again.
        long secondTime = System.currentTimeMillis();
        if (secondTime - firstTime > 1000) {
            ToastMaker.showShortToast("再按一次退出" + getString(R.string.app_name));
            firstTime = secondTime;
        } else {
            MyApplication.getInstance().AppExit();
        }
    }

    @Override
    public void initImmersionBar() {
        // Sets up the status bar for this activity through ImmersionBar, overriding the hook
        // declared by a supertype.
        ImmersionBar.with(this)
                .statusBarColorTransformEnable(false)
                .keyboardEnable(false)
                .init();
    }
}
