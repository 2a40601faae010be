/*
 * Builds a swipeable word-study screen from a word list stored as JSON in HtmlUtils.message.
 * initData parses that list, and initFragemntData creates pages for each word from the requested
 * start index onward. Each word gets a detail, read and spell page, plus one exercise page per
 * section of a known type. Each page gets a string key in positionlist at the same index as its
 * fragment in mFragments. WordPagerAdapter reads those keys to pick the fragment type and the word
 * and section to load. Child pages report edits through the three listener callbacks, and the back
 * key goes to the detail page when it is showing.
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

import app.ui.HtmlUtils;
import app.word.ui.dialog.ToastUtil;
import app.word.exercise.FileEntry;
import app.word.exercise.WordDetailFragment;
import app.word.exercise.WordExerciseFragment;
import app.word.exercise.WordExerciseFragment2;
import app.word.exercise.WordExerciseFragment3;
import app.word.exercise.WordExerciseFragment4;
import app.word.exercise.WordExerciseFragment5;
import app.word.exercise.WordExerciseFragment6;
import app.ui.core.word.WordReadFragment;
import app.word.exercise.WordSpellFragment2;
import app.word.home.BaseFragment;

import com.gyf.immersionbar.ImmersionBar;
import app.data.json.JsonUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * @Title：单词详情
 * @Description：单词详情
 */
@ContentView(R.layout.activity_word_detail)
public class WordActivity2 extends BaseActivity implements WordDetailFragment.DetailDataListener,
        WordReadFragment.ReadBundleDataChangeListener, WordSpellFragment2.SpellDataChangeListener {
    /**
     * Bound to R.id.viewPager through the xUtils ViewInject annotation; initFragemntData, getItem
     * and onKeyDown all use it.
     */
    @ViewInject(R.id.viewPager)
    public CustomViewPager viewPager;
    /**
     * The launching intent's extras, read once in initData for the start position.
     */
    public Bundle bundle;

    /**
     * Created only in initFragemntData; the three data callbacks call setWords on it, so they rely
     * on the pages having been built first.
     */
    private WordPagerAdapter myFragmentAdapter;
    /**
     * The current word list; each callback replaces the whole reference with the list a child page
     * sends back.
     */
    private List<FileEntry> wordArrayList;
    /**
     * Prebuilt page fragments, index-aligned with positionlist; getItem and onKeyDown look
     * fragments up by pager position.
     */
    private ArrayList<Fragment> mFragments;
    /**
     * Total page count: three per word from the start index, plus one per section whose type is 1
     * to 6. This always equals the sizes of positionlist and mFragments.
     */
    private int fragment_length = 0;

    /**
     * One key per page, such as "4_detail", "4_read", "4_spell" or "4_type2_1". The leading number
     * is the word's index in the full list, not its offset from the start position.
     */
    private final List<String> positionlist = new ArrayList<>();

    /**
     * 监听子页面返回的数据
     */
    @Override
    public void OnDetailDataChanged(List<FileEntry> wordArrayList) {
        // Replaces the shared JSON so that other screens reading HtmlUtils.message see the
        // changed words. The adapter only receives the new list, and pages are not rebuilt.
        this.wordArrayList = wordArrayList;
        //更改数据
        HtmlUtils.message = JsonUtil.toJson(wordArrayList);
        //刷新数据
        myFragmentAdapter.setWords(this.wordArrayList);
    }

    /**
     * Same handling as OnDetailDataChanged, for changes reported by the read page.
     */
    @Override
    public void OnReadDataChanged(List<FileEntry> wordArrayList) {
        this.wordArrayList = wordArrayList;
        //更改数据
        HtmlUtils.message = JsonUtil.toJson(wordArrayList);
        //刷新数据
        myFragmentAdapter.setWords(this.wordArrayList);
    }

    /**
     * Same handling as OnDetailDataChanged, for changes reported by the spell page.
     */
    @Override
    public void OnSpellDataChanged(List<FileEntry> wordArrayList) {
        this.wordArrayList = wordArrayList;
        //更改数据
        HtmlUtils.message = JsonUtil.toJson(wordArrayList);
        //刷新数据
        myFragmentAdapter.setWords(this.wordArrayList);
    }


    /**
     * Reads which word to open, parses the shared JSON, and builds the pages.
     */
    @Override
    public void initData() {
        bundle = getIntent().getExtras();
        // Defaults to 0 when the extra is absent, so the pager then starts at the first word.
        int position = bundle.getInt("_position", 0);//需要跳转到某单词处
        String words = HtmlUtils.message;
        // Stops before any page or adapter exists, so the pager stays empty; onKeyDown's isEmpty
        // check covers this case.
        if (words == null || words.equals("")) {
            ToastUtil.show("数据错误！");
            return;
        }
        //加载数据
        wordArrayList = JsonUtil.parseList(words, FileEntry.class);
        // Must exist before initFragemntData appends to it.
        mFragments = new ArrayList<>();
        initFragemntData(position, wordArrayList);
    }

    /**
     * Works in two passes. The first removes any section whose end value repeats an earlier one in
     * the same word, keeping the first; for example, ends "2","2","5" become "2","5". The second
     * pass builds the keys and fragments. Words before the start index are neither cleaned nor
     * given pages.
     */
    public void initFragemntData(int position, List<FileEntry> words) {
        for (int i = position; i < words.size(); i++) {
            if (words.get(i).getSections() != null && words.get(i).getSections().size() > 0) {
                List<String> templist=new ArrayList<>();
                for (int j=0;j<words.get(i).getSections().size();j++){
                    // Trace for "2","2","5": j=0 adds "2"; j=1 finds "2" and removes it; the loop
                    // then sees "5" at j=1 and adds it.
                    if (templist.contains(words.get(i).getSections().get(j).getEnd())){
                        words.get(i).getSections().remove(j);
                        // the next item has shifted into index j
                        j--;
                        continue;
                    }
                    templist.add(words.get(i).getSections().get(j).getEnd());
                }

            }
        }
        // Pages for a word are ordered detail, read and spell, then its sections in list order.
        // Each word's pages follow the previous word's.
        for (int i = position; i < words.size(); i++) {
            positionlist.add(i + "_detail");
            positionlist.add(i + "_read");
            positionlist.add(i + "_spell");
            WordDetailFragment wordDetailFragment = new WordDetailFragment();
            mFragments.add(wordDetailFragment);
            WordReadFragment wordReadFragment = new WordReadFragment();
            mFragments.add(wordReadFragment);
            WordSpellFragment2 wordSpellFragment = new WordSpellFragment2();
            mFragments.add(wordSpellFragment);
            if (words.get(i).getSections() != null && words.get(i).getSections().size() > 0) {
                // Counts every section up front; the else branch below subtracts unknown types.
                // For example, sections of types "2" and "9" add 5, then subtract 1, giving 4
                // pages.
                fragment_length += 3 + words.get(i).getSections().size();
                for (int j = 0; j < words.get(i).getSections().size(); j++) {
                    String type = words.get(i).getSections().get(j).getEnd();
                    // The key has the form "<wordIndex>_type<type>_<sectionIndex>", for example
                    // "4_type2_1". getItem reads the word index from part 0 and the section index
                    // from part 2 after splitting on "_".
                    positionlist.add(i + "_type" + type + "_" + j);
                    BaseFragment tempfragment;
                    // The class number does not match the type: 1 uses WordExerciseFragment4, 2
                    // uses WordExerciseFragment3, 3 uses WordExerciseFragment, and so on. getItem
                    // casts with the same mapping, so the two places must change together.
                    if (type.equals("1")) {
                        tempfragment = new WordExerciseFragment4();
                    } else if (type.equals("2")) {
                        tempfragment = new WordExerciseFragment3();
                    } else if (type.equals("3")) {
                        tempfragment = new WordExerciseFragment();
                    } else if (type.equals("4")) {
                        tempfragment = new WordExerciseFragment2();
                    } else if (type.equals("5")) {
                        tempfragment = new WordExerciseFragment6();
                    } else if (type.equals("6")) {
                        tempfragment = new WordExerciseFragment5();
                    } else {
                        // Drops the key just added and the count for this section, so an unknown
                        // type gets no page and the key list, fragment list and page count stay
                        // the same size.
                        positionlist.remove(positionlist.size() - 1);
                        fragment_length--;
                        continue;
                    }
                    mFragments.add(tempfragment);
                }
            } else {
                fragment_length += 3;
            }
        }
        // The adapter keeps references to the same fragment list and to this word list until
        // setWords replaces the list.
        myFragmentAdapter = new WordPagerAdapter(words,getSupportFragmentManager(), mFragments, fragment_length);
        viewPager.setAdapter(myFragmentAdapter);
    }


    /**
     * 自定义适配器
     */
    public class WordPagerAdapter extends FragmentPagerAdapter {
        /**
         * Read only when getItem loads a page, so a list passed to setWords reaches only pages
         * created after that call.
         */
        public List<FileEntry> words;
        /**
         * Fixed at construction; later list changes never alter the page count.
         */
        public final int pageCount;
        public final List<Fragment> fragments;

        public WordPagerAdapter(List<FileEntry> words,FragmentManager fm, List<Fragment> fragments, int pageCount) {
            super(fm);
            this.pageCount = pageCount;
            this.fragments = fragments;
            this.words=words;
        }

        public void setWords(List<FileEntry> words) {
            this.words = words;
        }

        @Override
        public int getCount() {
            // Returns the count built in initFragemntData; it stays the same even if callbacks
            // change the word list.
            return pageCount;
        }

        /**
         * FragmentPagerAdapter calls this when a page's fragment is first needed. It returns the
         * prebuilt fragment at the same index after calling load with the word index from key part
         * 0, plus the section index from part 2 for exercises. For example, key "3_type4_0" leads
         * to WordExerciseFragment2.load(words, 3, 0, position, pageCount).
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Fixed-page keys are checked first. Exercise keys contain "type" and a single digit 1
            // to 6, never the words detail, read or spell, so each key matches exactly one branch.
            if (positionlist.get(position).contains("detail")) {
                String str = positionlist.get(position);
                WordDetailFragment fragment1 = (WordDetailFragment) fragments.get(position);
                // The detail page also gets its own pager index and the pager itself.
                fragment1.load(words, Integer.parseInt(str.split("_")[0]), position, viewPager);
                fragment = fragment1;
            } else if (positionlist.get(position).contains("read")) {
                String str = positionlist.get(position);
                WordReadFragment fragment1 = (WordReadFragment) fragments.get(position);
                fragment1.load(words, Integer.parseInt(str.split("_")[0]));
                fragment = fragment1;
            } else if (positionlist.get(position).contains("spell")) {
                String str = positionlist.get(position);
                WordSpellFragment2 fragment1 = (WordSpellFragment2) fragments.get(position);
                // Spell and exercise pages also get their pager index and the total page count.
                fragment1.load(words, Integer.parseInt(str.split("_")[0]), position, pageCount);
                fragment = fragment1;
            } else if (positionlist.get(position).contains("type1")) {
                String str = positionlist.get(position);
                WordExerciseFragment4 fragment1 = (WordExerciseFragment4) fragments.get(position);
                fragment1.load(words, Integer.parseInt(str.split("_")[0]), Integer.parseInt(str.split("_")[2]),
                        position, pageCount);
                fragment = fragment1;
            } else if (positionlist.get(position).contains("type2")) {
                String str = positionlist.get(position);
                WordExerciseFragment3 fragment1 = (WordExerciseFragment3) fragments.get(position);
                fragment1.load(words, Integer.parseInt(str.split("_")[0]), Integer.parseInt(str.split("_")[2]),
                        position, pageCount);
                fragment = fragment1;
            } else if (positionlist.get(position).contains("type3")) {
                String str = positionlist.get(position);
                WordExerciseFragment fragment1 = (WordExerciseFragment) fragments.get(position);
                fragment1.load(words, Integer.parseInt(str.split("_")[0]), Integer.parseInt(str.split("_")[2]),
                        position, pageCount);
                fragment = fragment1;
            } else if (positionlist.get(position).contains("type4")) {
                String str = positionlist.get(position);
                WordExerciseFragment2 fragment1 = (WordExerciseFragment2) fragments.get(position);
                fragment1.load(words, Integer.parseInt(str.split("_")[0]), Integer.parseInt(str.split("_")[2]),
                        position, pageCount);
                fragment = fragment1;
            } else if (positionlist.get(position).contains("type5")) {
                String str = positionlist.get(position);
                WordExerciseFragment6 fragment1 = (WordExerciseFragment6) fragments.get(position);
                fragment1.load(words, Integer.parseInt(str.split("_")[0]), Integer.parseInt(str.split("_")[2]),
                        position, pageCount);
                fragment = fragment1;
            } else if (positionlist.get(position).contains("type6")) {
                String str = positionlist.get(position);
                WordExerciseFragment5 fragment1 = (WordExerciseFragment5) fragments.get(position);
                fragment1.load(words, Integer.parseInt(str.split("_")[0]), Integer.parseInt(str.split("_")[2]),
                        position, pageCount);
                fragment = fragment1;
            }

            return fragment;
        }
    }

    @Override
    public void initImmersionBar() {
        // Sets ImmersionBar to use R.id.toolbar as the title bar and dark status-bar text; init
        // applies the settings, so it comes after them.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(R.id.toolbar);
        immersionBar.statusBarDarkFont(true);
        immersionBar.init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * When back is pressed on a detail page, the key is consumed and passed to that fragment's
     * BackKeydown. On any other page, or when no pages exist, the default handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !positionlist.isEmpty()) {
            int nowpage = viewPager.getCurrentItem();
            String str = positionlist.get(nowpage);
            if (str.contains("detail")) {
                WordDetailFragment fragment = (WordDetailFragment) mFragments.get(nowpage);
                fragment.BackKeydown();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }
}
