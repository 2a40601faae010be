/*
 * Runs a bottom navigation bar with five tabs, each showing one fragment in the main_flyt_content
 * container; a fragment is created the first time its tab is chosen. Each click handler begins a
 * new FragmentTransaction in the shared transaction field, then calls tabBgChange if the tab
 * differs from chooseIndex. tabBgChange recolors the tabs, then either adds the fragment directly
 * or passes it to switchContent, which hides the current one and adds or shows the target.
 * mfragment tracks the fragment on screen. After recreation, the saved chooseIndex is read back
 * and onResume rebuilds that tab.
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

import app.word.home.BaseFragment;
import app.word.home.LessonHomeFragment;
import app.word.home.GameHomeFragment;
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
 * ui导航使用例子
 */
@ContentView(R.layout.activity_main5)
public class Main5Activity extends BaseActivity {

    //5个底部选项卡
    @ViewInject(R.id.kyu_word) public LinearLayout kyu_word;
    /**
     * The tab order gives the chooseIndex values: kyu_word 0, kyu_kewen 1, kyu_game 2, kyu_scj 3,
     * kyu_my 4.
     */
    @ViewInject(R.id.kyu_kewen) public LinearLayout kyu_kewen;
    @ViewInject(R.id.kyu_game) public LinearLayout kyu_game;
    @ViewInject(R.id.kyu_scj) public LinearLayout kyu_scj;
    @ViewInject(R.id.kyu_my) public LinearLayout kyu_my;

    //tab标题颜色
    @ViewInject(R.id.kyu_word_tv) public TextView kyu_word_tv;
    @ViewInject(R.id.kyu_kewen_tv) public TextView kyu_kewen_tv;
    @ViewInject(R.id.kyu_game_tv) public TextView kyu_game_tv;
    @ViewInject(R.id.kyu_scj_tv) public TextView kyu_scj_tv;
    @ViewInject(R.id.kyu_my_tv) public TextView kyu_my_tv;

    //tab图片
    @ViewInject(R.id.kyu_word_iv) public ImageView kyu_word_iv;
    @ViewInject(R.id.kyu_kewen_iv) public ImageView kyu_kewen_iv;
    @ViewInject(R.id.kyu_game_iv) public ImageView kyu_game_iv;
    @ViewInject(R.id.kyu_scj_iv) public ImageView kyu_scj_iv;
    @ViewInject(R.id.kyu_my_iv) public ImageView kyu_my_iv;


    /**
     * Becomes true only through onRestoreInstanceState, because onSaveInstanceState always writes
     * true; it tells onResume to rebuild the tab after recreation.
     */
    private boolean isRecycle=false;//这个是回收fragment标记
    /**
     * Starts at -1, meaning no tab is selected, so the first click on any tab passes the check in
     * its handler.
     */
    private int chooseIndex=-1;
    
    //5个Fragment
    private WordHomeFragment homeWordFragment;
    private LessonHomeFragment homeKewenFragment;
    private GameHomeFragment homeGameFragment;
    private WordBookFragment homeScjFragment;
    private UserCenterFragment homeMyFragment;
    /**
     * Stays null until the first fragment is added; tabBgChange uses that null to choose a plain
     * add instead of a hide-and-show switch.
     */
    private Fragment mfragment;//当前显示的fragment
    /**
     * Shared by the click handlers, tabBgChange, switchContent and onResume; a transaction can be
     * committed only once, so a new one must be begun before each call to tabBgChange.
     */
    private FragmentTransaction transaction;


    /**
     *  词汇首页Fragment
     * @param view
     */
    @Event(R.id.kyu_word)
    private void kyu_word(View view){
    	// The transaction is begun before the index check, so clicking the already selected tab
    	// leaves a new transaction that is never committed.
    	transaction = getSupportFragmentManager().beginTransaction();
    	// A repeat click on the selected tab does nothing.
    	if(chooseIndex!=0){
    		chooseIndex=0;
	      	tabBgChange(0);
    	}
    }

    /**
     *  课文动画Fragment
     * @param view
     */
    @Event(R.id.kyu_kewen)
    private void kyu_kewen(View view){
    	// Same pattern as kyu_word, with index 1.
    	transaction = getSupportFragmentManager().beginTransaction();
    	if(chooseIndex!=1){
    		chooseIndex=1;
    		tabBgChange(1);
    	}

    }

    /**
     *  游戏Fragment
     * @param view
     */
    @Event(R.id.kyu_game)
    private void kyu_game(View view){
    	// Same pattern as kyu_word, with index 2.
    	transaction = getSupportFragmentManager().beginTransaction();
       	if(chooseIndex!=2){
    		chooseIndex=2;
    		tabBgChange(2);
    	}

    }
  
    
    /**
     *  生词本Fragment
     * @param view
     */
    @Event(R.id.kyu_scj)
    private void kyu_scj(View view){
    	// Same pattern as kyu_word, with index 3.
    	transaction = getSupportFragmentManager().beginTransaction();
      	if(chooseIndex!=3){
    		chooseIndex=3;
    		tabBgChange(3);
    	}
    	
    }
    
    
    /**
     *  个人中心Fragment
     * @param view
     */
    @Event(R.id.kyu_my)
    private void kyu_my(View view){
    	// Same pattern as kyu_word, with index 4.
    	transaction = getSupportFragmentManager().beginTransaction();
       	if(chooseIndex!=4){
    		chooseIndex=4;
    		tabBgChange(4);
    	}
    }


    /**
     * 底部选项卡切换
     * @param index
     */
    private void tabBgChange(int index){
		// Each case sets the selected title color and icon, creates its fragment on first use and
		// puts it on screen through the transaction begun by the caller.
		BaseFragment tofragment  ;//要显示fragment
	    Fragment hiddenFragment;
	    // An index outside 0 to 4, such as the initial -1, matches no case and changes nothing.
	    switch (index) {
	        case 0:
	            kyu_word_tv.setTextColor(getResources().getColor(R.color.kyu_tab_choose));
	            kyu_kewen_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
	            kyu_game_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
	            kyu_scj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
	            kyu_my_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));

	            // The selected tab gets its _1 icon and every other tab its _0 icon; each case
	            // follows the same pattern.
	            kyu_word_iv.setImageResource(R.mipmap.tb_word_1);
	            kyu_kewen_iv.setImageResource(R.mipmap.tb_kw_0);
	            kyu_game_iv.setImageResource(R.mipmap.tb_yx_0);
	            kyu_scj_iv.setImageResource(R.mipmap.tb_scj_0);
	            kyu_my_iv.setImageResource(R.mipmap.tb_wd_0);

	            // The instance is kept in a field, so later switches show the same fragment with
	            // its state intact.
	            if (homeWordFragment == null) {
	                homeWordFragment = new WordHomeFragment();
	            }
	            hiddenFragment = mfragment;
	            tofragment = homeWordFragment;
	            // With nothing on screen yet, the fragment is added without hiding anything; the
	            // caller's transaction is committed here.
	            if (hiddenFragment == null) {
	                transaction.add(R.id.main_flyt_content, tofragment);
	                transaction.commit();
	                mfragment = tofragment;
	            } else {
	                // switchContent commits the same transaction and updates mfragment itself.
	                switchContent(hiddenFragment, tofragment);
	            }
	            break;
	        case 1:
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

	            if (homeKewenFragment == null) {
	                homeKewenFragment = new LessonHomeFragment();
	            }

	            hiddenFragment = mfragment;
	            tofragment = homeKewenFragment;
	            if (hiddenFragment == null) {
	                transaction.add(R.id.main_flyt_content, tofragment);
	                transaction.commit();
	                mfragment = tofragment;
	            } else {
	                switchContent(hiddenFragment, tofragment);
	            }
	            break;
	        case 2:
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

	            if (homeGameFragment == null) {
	                homeGameFragment = new GameHomeFragment();
	            }
	            hiddenFragment = mfragment;
	            tofragment = homeGameFragment;
	            if (hiddenFragment == null) {
	                transaction.add(R.id.main_flyt_content, tofragment);
	                transaction.commit();
	                mfragment = tofragment;
	            } else {
	                switchContent(hiddenFragment, tofragment);
	            }
	            break;
	        case 3:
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
	            if (homeScjFragment == null) {
	                homeScjFragment = new WordBookFragment();
	            }
	            hiddenFragment = mfragment;
	            tofragment = homeScjFragment;
	            if (hiddenFragment == null) {
	                transaction.add(R.id.main_flyt_content, tofragment);
	                transaction.commit();
	                mfragment = tofragment;
	            } else {
	                switchContent(hiddenFragment, tofragment);
	            }
	            break;

	        case 4:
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

	            if (homeMyFragment == null) {
	                homeMyFragment = new UserCenterFragment();
	            }

	            hiddenFragment = mfragment;
	            tofragment = homeMyFragment;
	            if (hiddenFragment == null) {
	                transaction.add(R.id.main_flyt_content, tofragment);
	                transaction.commit();
	                mfragment = tofragment;
	            } else {
	                switchContent(hiddenFragment, tofragment);
	            }
	            break;

	    }
    }

    
  
    /**
     * Both fragments go into the transaction already begun in the transaction field.
     */
    public void switchContent(Fragment from, Fragment to) {
        // If the target is already on screen, nothing is queued and the transaction is not
        // committed.
        if (mfragment != to) {
            mfragment = to;
            // The first time a fragment is shown it must be added; after that it is only hidden
            // and shown, which keeps its views and state alive.
            if (!to.isAdded()) { // 先判断是否被add过
                transaction.hide(from);// 隐藏当前的fragment
                transaction.add(R.id.main_flyt_content, to);// 把下一个fragment添加进去
                transaction.commit();
            } else {
                transaction.hide(from); // 隐藏当前的fragment
                transaction.show(to); // 把下一个fragment显示
                transaction.commit();
            }
        }
    }
 

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	// Only passes the event to the superclass.
    	return super.dispatchTouchEvent(ev);
    }


    /** 沉浸式状态栏 */
    @Override
    public void initImmersionBar() {
        //设置共同沉浸式样式
        ImmersionBar.with(this).navigationBarEnable(false)
                .statusBarColorTransformEnable(false).init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tab 0 is selected only on a fresh start; after recreation, onResume selects the restored
        // tab instead.
        if(savedInstanceState==null){
            // The injected kyu_word layout is passed as the clicked view; the handler does not use
            // its argument.
            kyu_word(kyu_word);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // Written as true on every save, so any restored bundle marks the activity as recreated.
        outState.putBoolean("isRecycle", true);
        outState.putInt("chooseIndex", chooseIndex);
    }

  

	@Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        isRecycle=savedInstanceState.getBoolean("isRecycle");
        // Restores the tab index that onResume passes to tabBgChange.
        chooseIndex=savedInstanceState.getInt("chooseIndex");
    }



    @Override
    public void onResume() {
        super.onResume();
        if (isRecycle) {
            // Right after recreation the field is null, so this block runs once and queues removal
            // of every fragment the system restored into main_flyt_content; on later resumes the
            // field is set, so the loop is skipped.
            if(transaction==null){
            	transaction = getSupportFragmentManager().beginTransaction();
            	for (Fragment restored : getSupportFragmentManager().getFragments()) {
            		// Only fragments whose container id is main_flyt_content are removed, leaving
            		// any other fragments in place.
            		if (restored.getId() == R.id.main_flyt_content) {
            			transaction.remove(restored);
            		}
            	}
            }
            // After the activity is recreated the fragment fields are null again, so this rebuilds
            // the selected tab from the restored index. Fragments the system itself restored in the
            // container are removed and a new instance is added in the same transaction.
            tabBgChange(chooseIndex);
        }
        // Logs each resume at error level.
        Log.e("activty", ">>>>>>>>>>onResume");
    }



    @Override
    public void onBackPressed() {
        // A second back press within one second exits. Example: a press at 5000 ms with firstTime
        // 0 gives a gap of 5000 > 1000, so a toast is shown and firstTime becomes 5000; a press at
        // 5600 gives 600, so the app exits.
        long secondTime = System.currentTimeMillis(); 
		if (secondTime - firstTime > 1000) {
			ToastUtil.show("再按一次退出"+getString(R.string.app_name));
			firstTime = secondTime;
		} else {
			// Exits through the application object instead of finishing only this activity.
			MyApplication.getInstance().exit();
		} 
    }

    /**
     * Starts at 0, so the first back press compares against the epoch and always shows the toast.
     */
    private long firstTime=0;

}
