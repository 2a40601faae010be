/*
 * Shows a pager of study pages for a word list. For each word from a start index on, it builds
 * three pages (detail, read and spell) and a matching list of tags in the form "wordIndex_type".
 * The adapter reads these tags to decide which fragment to return and which word it loads. The
 * word list comes in as JSON from the shared HtmlUtils.message field. Change callbacks from the
 * pages replace the list, write the new JSON back to that field and pass the list to the adapter.
 * initData must run first, because the callbacks and the back-key handling use the adapter and
 * fragments it creates.
 */
package com.quaderel.xgnyydc.word;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.quaderel.xgnyydc.BaseActivity;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import com.gyf.immersionbar.ImmersionBar;
import app.word.ui.dialog.ToastUtil;
import app.ui.HtmlUtils;
import app.data.json.JsonUtil;
import app.word.exercise.FileEntry;
import app.word.exercise.WordReadFragment;
import app.word.exercise.WordDetailFragment2;
import app.word.exercise.WordSpellFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

@ContentView(value = R.layout.activity_word_detail)
public class WordActivity3 extends BaseActivity implements WordDetailFragment2.DetailDataChangeListener, WordSpellFragment.SpellDataChangeListener {
    @ViewInject(value = R.id.viewPager)
    public CustomViewPager viewPager;
    public Bundle bundle;
    private List<FileEntry> wordArrayList;
    private int fragment_length = 0;
    private ArrayList<Fragment> mFragments;
    private WordFragmentAdapter myFragmentAdapter;
    //每一页的标识：单词下标_页面类型
    private final List<String> positionlist = new ArrayList<>();

    //重写接口方法
    //将fragment中修改的数据传回来赋值给wordArrayList
    //并同时将数据传到myFragmentAdapter中处理
    @Override
    public void OnDetailDataChanged(List<FileEntry> words) {
        // Writing the JSON back keeps the shared HtmlUtils.message field in step with the edits,
        // so later reads of that field see them.
        wordArrayList = words;
        HtmlUtils.message = JsonUtil.toJson(wordArrayList);
        myFragmentAdapter.setWords(wordArrayList);
    }

    /**
     * Same three steps as OnDetailDataChanged, for a list coming from the read page.
     */
    public void OnReadDataChanged(List<FileEntry> words) {
        wordArrayList = words;
        HtmlUtils.message = JsonUtil.toJson(wordArrayList);
        myFragmentAdapter.setWords(wordArrayList);
    }

    /**
     * Same three steps again, for a list reported through the spell listener.
     */
    public void OnSpellDataChanged(List<FileEntry> words) {
        wordArrayList = words;
        HtmlUtils.message = JsonUtil.toJson(wordArrayList);
        myFragmentAdapter.setWords(wordArrayList);
    }

    @Override
    public void initData() {
        bundle = getIntent().getExtras();
        int position = bundle.getInt("_position", 0);
        String items = HtmlUtils.message;
        // If the JSON is missing or empty, only a toast is shown. The adapter is never created, so
        // the pager stays empty.
        if (items != null && !items.equals("")) {
            wordArrayList = JsonUtil.parseList(items, FileEntry.class);
            mFragments = new ArrayList<>();
            initFragemntData(position, wordArrayList);
        } else {
            ToastUtil.show("数据错误！");
        }
    }

    //生成fragment
    public void initFragemntData(int position, List<FileEntry> words) {
        // The loop starts at position, so words before it get no pages. Pager index p maps to word
        // position + p / 3. For example, with a start of 2, index 4 is tagged "3_read".
        for (int i = position; i < words.size(); i++) {
            positionlist.add(i + "_detail");
            positionlist.add(i + "_read");
            positionlist.add(i + "_spell");
            WordDetailFragment2 fragment1 = new WordDetailFragment2();
            mFragments.add(fragment1);
            WordReadFragment fragment2 = new WordReadFragment();
            mFragments.add(fragment2);
            WordSpellFragment fragment3 = new WordSpellFragment();
            mFragments.add(fragment3);
            // Ends as 3 × (words.size() − position), or zero when position is at or past the end
            // of the list.
            fragment_length += 3;
        }
        // The adapter holds this same mFragments list, so the indices used in onKeyDown and
        // getItem refer to the same fragment objects.
        myFragmentAdapter = new WordFragmentAdapter(words, getSupportFragmentManager(), mFragments, fragment_length);
        viewPager.setAdapter(myFragmentAdapter);
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(R.id.toolbar);
        immersionBar.keyboardEnable(true);//解决android键盘遗挡问题
        immersionBar.init();//初始化
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//点击返回键
            int someIndex = viewPager.getCurrentItem();
            // When the current page is a detail page, the back press goes to that fragment and is
            // consumed here. On any other page the default handling runs.
            if (someIndex < positionlist.size() && positionlist.get(someIndex).contains("detail")) {
                ((WordDetailFragment2) mFragments.get(someIndex)).BackKeydown();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public class WordFragmentAdapter extends FragmentPagerAdapter {
        public List<FileEntry> words;
        public final int fragmentCount;
        public final List<Fragment> fragments;

        public WordFragmentAdapter(List<FileEntry> words, FragmentManager fragmentManager, List<Fragment> fragments, int fragmentCount) {
            super(fragmentManager);
            this.fragmentCount = fragmentCount;
            this.fragments = fragments;
            this.words = words;
        }

        public void setWords(List<FileEntry> words) {
            this.words = words;
        }

        @Override
        public int getCount() {
            return fragmentCount;
        }

        @Override
        public Fragment getItem(int position) {
            WordDetailFragment2 detailFragment2;
            WordReadFragment readFragment;
            WordSpellFragment spellFragment;
            // The page type is chosen by a substring match on the tag. The number before "_" is
            // the word index passed to load, and detail pages also receive their pager index and
            // the pager itself.
            if (positionlist.get(position).contains("detail")) {
                detailFragment2 = (WordDetailFragment2) fragments.get(position);
                detailFragment2.load(words, Integer.parseInt(positionlist.get(position).split("_")[0]), position, viewPager);
                return detailFragment2;
            } else if (positionlist.get(position).contains("read")) {
                readFragment = (WordReadFragment) fragments.get(position);
                readFragment.load(words, Integer.parseInt(positionlist.get(position).split("_")[0]));
                return readFragment;
            } else if (positionlist.get(position).contains("spell")) {
                spellFragment = (WordSpellFragment) fragments.get(position);
                spellFragment.load(words, Integer.parseInt(positionlist.get(position).split("_")[0]));
                return spellFragment;
            }
            // Every tag built in initFragemntData contains one of the three types, so this line is
            // reached only for a tag that matches none of them.
            return null;
        }
    }

}
