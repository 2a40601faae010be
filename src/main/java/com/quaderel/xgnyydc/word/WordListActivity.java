/*
 * Shows one unit's word list, splits the words into four tabs by trophy level and starts the
 * practice screens for the shown or chosen words. onCreate asks ApiClient for the words, and the
 * reply reaches unitsHandler: message code 3 carries parsed words and causes a second request
 * whose sections reach exercissHandler, while message code 131 carries a raw JSON table that is
 * parsed here. Every load path ends in initWordLists, which fills the buckets, tab counts and
 * adapter. Lists go to other screens, and come back, as JSON in the static HtmlUtils.message,
 * which onResume reads again. The tab index, the select mode flag and the two working lists
 * nowArrayList and tempArrayList are shared by the handlers, the click listeners and changeList,
 * which all rebuild the adapter from them.
 */
package com.quaderel.xgnyydc.word;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaderel.xgnyydc.BaseActivity;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.view.ListViewForScrollView;

import java.util.ArrayList;

import app.ui.HtmlUtils;
import ui.adapter.BaseListAdapter;
import app.word.exercise.FileEntry;
import app.network.api.ApiClient;
import app.device.SharedPrefsUtil;
import app.word.ui.dialog.ToastUtil;
import app.data.json.JsonUtil;
import com.gyf.immersionbar.ImmersionBar;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_word_list)
public class WordListActivity extends BaseActivity {

    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;

    @ViewInject(R.id.close_bt)
    private TextView close_tv;
    @ViewInject(R.id.title_tv)
    public TextView title_tv;
    @ViewInject(R.id.right_ll)
    public LinearLayout right_ll;
    @ViewInject(R.id.right_tv)
    public TextView right_tv;
    @ViewInject(R.id.bt1)
    public Button bt1;
    @ViewInject(R.id.bt2)
    public Button bt2;
    @ViewInject(R.id.bt3)
    public Button bt3;
    @ViewInject(R.id.listview)
    public ListViewForScrollView listview;
    @ViewInject(R.id.tp_tv1)
    public TextView tp_tv1;
    @ViewInject(R.id.tp_tv2)
    public TextView tp_tv2;
    @ViewInject(R.id.tp_tv3)
    public TextView tp_tv3;
    @ViewInject(R.id.tp_tv4)
    public TextView tp_tv4;
    @ViewInject(R.id.xc_rl)
    public RelativeLayout xc_rl;
    @ViewInject(R.id.bt_rl)
    public RelativeLayout bt_rl;
    @ViewInject(R.id.xc_bt)
    public TextView xc_bt;

    @ViewInject(R.id.jiangbei_rl)
    private RelativeLayout jiangbei_rl;
    @ViewInject(R.id.jbgl_tv)
    private TextView jbgl_tv;
    /**
     * Full word list of the unit, replaced by each server reply and patched in place by onResume;
     * the three buckets below hold the same objects, not copies.
     */
    public ArrayList<FileEntry> wordArrayList;
    private String book_id;
    private String unit_id;
    private WordListAdapter listViewAdapter;
    /**
     * Copy of the bucket for the current tab; the practice buttons use it whenever tempArrayList
     * is empty.
     */
    public ArrayList<FileEntry> nowArrayList;
    /**
     * Buckets filled by initWordLists: 0 holds words with no trophy, 1 words with one trophy, 2
     * words with two, matching tabs tp_tv2 to tp_tv4.
     */
    public ArrayList<FileEntry> wordArrayList0;
    public ArrayList<FileEntry> wordArrayList1;
    public ArrayList<FileEntry> wordArrayList2;
    /**
     * True while the list is in select mode; the adapter then shows check icons and a row tap
     * toggles the word's pinned flag instead of opening it.
     */
    private Boolean if_show_select = false;
    /**
     * Working list for select mode: a copy of the current tab on entering the mode, narrowed to
     * the pinned words by xc_bt; when not empty it takes precedence over nowArrayList for the
     * practice buttons.
     */
    public ArrayList<FileEntry> tempArrayList;
    /**
     * Scratch list that xc_bt fills with the pinned words before they replace tempArrayList.
     */
    public ArrayList<FileEntry> tempArrayList2;
    /**
     * Selected tab, 0 for all words and 1 to 3 for the buckets wordArrayList0 to wordArrayList2.
     */
    private int now_tap_index = 0;
    /**
     * Number of example sections loaded, passed to WordLRActivity as footer text by bt3; zero
     * makes the footer empty.
     */
    public int exercisesBeensSize;

    /**
     * Pads the toolbar below the status bar and uses dark status bar icons so they show on a light
     * title bar.
     */
    @Override
    public void initImmersionBar() {
        ImmersionBar bar = ImmersionBar.with(this);
        bar.titleBar(R.id.toolbar);
        bar.statusBarDarkFont(true);
        bar.init();
    }

    @Override
    public void initView() {
        super.initView();
    }

    /**
     * Sets the header texts, reads the book, unit and unit name from the intent, then requests the
     * words; the reply arrives later on unitsHandler.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title_tv.setText("单词趣背");
        right_ll.setVisibility(View.VISIBLE);
        right_tv.setText("选词");
        nowArrayList = new ArrayList<>();
        tempArrayList = new ArrayList<>();

        Intent it = getIntent();
        book_id = it.getStringExtra("book_id");
        unit_id = it.getStringExtra("unit_id");
        String unit_name = it.getStringExtra("unit_name");
        // Keeps the default title when the unit name is missing or empty.
        if (unit_name != null && !unit_name.equals("")) {
            title_tv.setText(unit_name);
        }

        // Clears the shared JSON slot so that the onResume that follows onCreate finds nothing to
        // merge.
        HtmlUtils.message = "";

        // Online users get the words through getQnWords and offline users through getWordList;
        // both report to unitsHandler, whose message code picks the parsing path.
        if(myuser.isOnline) {
            ApiClient.getInstance(unitsHandler).getQnWords(SharedPrefsUtil.getUserId(this), book_id, unit_id);
        } else {
            ApiClient.getInstance(unitsHandler).getWordList(unit_id, 1);
        }
    }

    /**
     * After a return from a practice screen, merges the words stored in HtmlUtils.message back
     * into the list by key and rebuilds the tabs. Nothing happens before the first load, while
     * wordArrayList is still null, or while the slot is empty.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(HtmlUtils.message) && wordArrayList != null) {
            ArrayList<FileEntry> m = (ArrayList<FileEntry>) JsonUtil.parseList(HtmlUtils.message, FileEntry.class);
            if (m != null) {
                // Each returned word replaces every entry with the same key; returned words with
                // keys that are not in the list are dropped, so the list never grows here.
                for (FileEntry e : m) {
                    for (int i = 0; i < wordArrayList.size(); i++) {
                        if (TextUtils.equals(wordArrayList.get(i).getKey(), e.getKey())) {
                            wordArrayList.set(i, e);
                        }
                    }
                }
            }
            initWordLists(wordArrayList);
        }
    }

    /**
     * Receives the word list on the main thread, so it may update the views directly. Code 3 hands
     * over ready-made words, code 131 a JSON table, and any other code only shows a "no words
     * received" toast.
     */
    public Handler unitsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.what == 3) {
                    // An empty list ends here: no exercise request is sent and initWordLists is
                    // not called, so the screen keeps its empty state.
                    wordArrayList = (ArrayList<FileEntry>) msg.obj;
                    if (wordArrayList.size() > 0) {
                        // The sections for these words come in a separate reply handled by
                        // exercissHandler, which then builds the tabs.
                        ApiClient.getInstance(exercissHandler).getExercise(SharedPrefsUtil.getUserId(WordListActivity.this), book_id, unit_id);
                    }
                } else if (msg.what == 131) {
                    JSONArray m = (JSONArray) msg.obj;
                    if (m != null) {
                        FileEntry exercise;
                        // Counted again from zero for this reply; each parsed section adds one.
                        exercisesBeensSize = 0;

                        // A new list, so words from an earlier reply are not kept.
                        wordArrayList = new ArrayList<>();
                        // each row is one word; column 42 holds its example sentences
                        for (int i = 0; i < m.length(); i++) {
                            exercise = new FileEntry();

                            JSONArray entries = m.optJSONArray(i);

                            // Columns are read by position with defaults of 0 or empty string, so
                            // a short row gives blank fields instead of an error; the values that
                            // are read and not stored keep no effect.
                            int id = entries.optInt(0, 0);
                            String mime = entries.optString(1, "");
                            String kind = entries.optString(2, "");
                            String thumbnail = entries.optString(3, "");
                            String create = entries.optString(4, "");
                            String ref = entries.optString(5, "");
                            String tint = entries.optString(6, "");
                            String link = entries.optString(7, "");
                            String nickname = entries.optString(8, "");
                            String name = entries.optString(9, "");
                            String owner = entries.optString(10, "");
                            String label = entries.optString(11, "");
                            entries.optString(12, "");
                            entries.optString(13, "");
                            String heading = entries.optString(14, "");
                            String path = entries.optString(15, "");
                            entries.optString(16, "");
                            String description = entries.optString(17, "");
                            String author = entries.optString(18, "");
                            String provider = entries.optString(19, "");
                            String genre = entries.optString(20, "");
                            String badge = entries.optString(21, "");
                            String classify = entries.optString(22, "");
                            String content = entries.optString(23, "");
                            String headline = entries.optString(24, "");
                            String subtitle = entries.optString(25, "");
                            String text = entries.optString(26, "");
                            String note = entries.optString(27, "");
                            String audio = entries.optString(28, "");
                            int strength = entries.optInt(29, 0);
                            int generation = entries.optInt(30, 0);
                            // Any positive value becomes 1, so that the title set from it below is
                            // "1" only for positive values; for example 7 gives "1" and -2 stays
                            // "-2".
                            int visible = entries.optInt(31, 0);
                            if(visible > 0) {
                                visible = 1;
                            }
                            entries.optInt(32, 0);
                            int hint = entries.optInt(33, 0);
                            entries.optInt(34, 0);
                            int sortOrder = entries.optInt(35, 0);
                            entries.optInt(36, 0);
                            entries.optInt(37, 0);
                            entries.optInt(38, 0);
                            entries.optInt(39, 0);
                            entries.optInt(40, 0);
                            int position = entries.optInt(41, 0);

                            JSONArray exercisesJArray = entries.optJSONArray(42);
                            entries.optString(43, "");

                            ArrayList<FileEntry.Section> exercisesBeens = new ArrayList<>();

                            for (int j = 0; j < exercisesJArray.length(); j++) {
                                JSONArray exercisesJSONArray = exercisesJArray.optJSONArray(j);

                                int cid = exercisesJSONArray.optInt(0, 0);
                                int type = exercisesJSONArray.optInt(1, 0);
                                exercisesJSONArray.optString(2, "");
                                String start = exercisesJSONArray.optString(3, "");
                                String limit = exercisesJSONArray.optString(4, "");
                                String sectionHint = exercisesJSONArray.optString(5, "");
                                String sectionLabel = exercisesJSONArray.optString(6, "");
                                String offset = exercisesJSONArray.optString(7, "");
                                String span = exercisesJSONArray.optString(8, "");
                                String markedText = exercisesJSONArray.optString(9, "");
                                exercisesJSONArray.optString(10, "");

                                // Type 4 sections turn red font tags into "@" and "$" markers and
                                // "&nbsp;" into "#". The marked text is appended to start after a
                                // "^" separator. Example: start "a" with markedText "<font
                                // color=\"red\">go</font>" becomes "a^@go$".
                                if (type == 4) {
                                    limit = limit.replace("<font color=\"red\">", "@").replace("</font>", "$");
                                    start += ("^" + markedText.replace("<font color=\"red\">", "@").replace("</font>", "$").replace("&nbsp;", "#"));

                                } else if(type == 5) {
                                    // Type 5 text uses "##" for line breaks; for example "a##b"
                                    // becomes "a" and "b" on two lines.
                                    limit = limit.replace("##", "\r\n");
                                }

                                // The section keeps the word id in first, which exercissHandler
                                // also matches on, its type in end and its index within the word
                                // in value.
                                FileEntry.Section section12344FirstExample = new FileEntry.Section();
                                section12344FirstExample.resetSpan(String.valueOf(cid));
                                section12344FirstExample.setFirst(String.valueOf(id));
                                section12344FirstExample.setEnd(String.valueOf(type));
                                section12344FirstExample.setStart(start);
                                section12344FirstExample.setLimit(limit);
                                section12344FirstExample.setLabel(sectionLabel);
                                section12344FirstExample.setOffset(offset);
                                section12344FirstExample.resetValue(String.valueOf(j));

                                section12344FirstExample.hint = sectionHint;
                                section12344FirstExample.span = span;
                                exercisesBeens.add(section12344FirstExample);

                                exercisesBeensSize++;
                            }

                            // Book and unit come from the intent, and the word id is both folder
                            // and key; the key is what onResume and exercissHandler match on.
                            exercise.setTag(book_id);
                            exercise.setFile(unit_id);
                            exercise.setFolder(String.valueOf(id));
                            exercise.setKey(String.valueOf(id));
                            exercise.setMime(mime);
                            exercise.setThumbnail(thumbnail);
                            exercise.setCreated(create);
                            exercise.ref = ref;
                            exercise.setTint(tint);
                            exercise.link= link;
                            exercise.setNickname(nickname);
                            exercise.shortName= name;
                            exercise.setOwner(owner);
                            exercise.label=label;
                            exercise.setHeading(heading);
                            exercise.setPath(path);

                            exercise.setDescription(description);

                            exercise.setNote(note);
                            exercise.setBadge(badge);
                            exercise.setText(text);
                            exercise.version= strength;
                            exercise.revision= generation;
                            exercise.setAudio(audio);
                            exercise.altName = subtitle;

                            // The order of the replacements matters: real line breaks turn into
                            // "<br>" before "##" turns into a line break. For example "a\r\nb##c"
                            // becomes "a<br>b" then a line break then "c".
                            classify = classify.replace("|", "").replace("<br>", "");
                            // Only text that contains "repeat" also loses its backslashes.
                            if(classify.contains("repeat")) {
                                classify = classify.replace("\\","");
                            }
                            exercise.setCategory(classify.replace("\r\n", "<br>").replace("##", "\r\n"));

                            exercise.setContent(content.replace("##", "\r\n"));
                            exercise.headline = headline.replace("##", "\r\n");
                            // The author text gets the same clean-up as classify, without the
                            // backslash step; its final length sets childCount below.
                            author = author.replace("|", "").replace("<br>", "");
                            author = author.replace("\r\n", "<br>");
                            author = author.replace("##", "\r\n");
                            exercise.setAuthor(author);
                            exercise.setProvider(provider.replace("##", "\r\n"));
                            exercise.genre = genre.replace("##", "\r\n");

                            // Column 41, column 33 and column 35 are stored both as strings and as
                            // ints; initWordLists reads the string forms url, hint and summary to
                            // give the trophies.
                            exercise.setUrl(String.valueOf(position));
                            exercise.setPosition(position);
                            exercise.setHint(String.valueOf(hint));
                            exercise.setLevel(hint);
                            exercise.setSummary(String.valueOf(sortOrder));
                            exercise.setSortOrder(sortOrder);
                            // The title holds "1" for positive column 31 values; the adapter shows
                            // collect_iv only for "1".
                            exercise.setTitle(String.valueOf(visible));

                            // "|" in kind becomes a line break here; initWordLists later strips
                            // "#", italics tags and "<br>" from it.
                            exercise.setKind(kind.replace("|", "\r\n"));
                            exercise.setSections(exercisesBeens);
                            // An author text longer than 5 characters gives 3 and anything shorter
                            // gives 2; for example "abcdef" gives 3 and "abc" gives 2.
                            exercise.childCount = author.length() > 5 ? 3 : 2;

                            wordArrayList.add(exercise);
                        }
                        // An empty table leaves the old views as they were.
                        if (wordArrayList.size() > 0) {
                            initWordLists(wordArrayList);
                        }
                    }
                } else {
                    ToastUtil.show("未获取到单词！");
                }
            }
        }
    };

    /**
     * Handles the sections that follow a code 3 reply and gives each word the sections whose first
     * field equals its key. For example a section with first "12" goes only to the word with key
     * "12".
     */
    public Handler exercissHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && msg.what == 5) {
                ArrayList<FileEntry.Section> exercises = (ArrayList<FileEntry.Section>) msg.obj;
                // With no sections, the words keep whatever sections they came with, and the tabs
                // are still built below.
                if(exercises != null && exercises.size() > 0) {
                    // The count shown by bt3 becomes the total of all returned sections, matched
                    // or not.
                    exercisesBeensSize = exercises.size();
                    for (int i = 0; i < wordArrayList.size(); i++) {
                        // Each word gets a new list, so a word with no matching section ends with
                        // an empty list rather than its old sections; the loop compares every word
                        // with every section.
                        ArrayList<FileEntry.Section> erciseduanju = new ArrayList<>();
                        for (int j = 0; j < exercisesBeensSize; j++) {
                            if(exercises.get(j).getFirst().equals(wordArrayList.get(i).getKey())){
                                erciseduanju.add(exercises.get(j));
                            }
                        }
                        wordArrayList.get(i).setSections(erciseduanju);
                    }
                }
                initWordLists(wordArrayList);
            }
        }
    };


    /**
     * Row adapter used by every tab and by select mode; each list switch makes a new instance over
     * the list to show.
     */
    public class WordListAdapter extends BaseListAdapter<FileEntry> {

        public WordListAdapter(Context context, ArrayList<FileEntry> items) {
            super(context, items);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            WordViewHolder vh = null;
            if (convertView == null) {
                convertView = inflater.inflate(com.quaderel.xgnyydc.R.layout.word_list_item3, parent, false);
                TextView wordTextView = convertView.findViewById(R.id.tv);
                TextView meaningTextView = convertView.findViewById(R.id.tv2);
                TextView kindTextView = convertView.findViewById(R.id.tv3);
                ImageView do_iv = convertView.findViewById(R.id.do_iv);
                ImageView finish_iv = convertView.findViewById(R.id.finish_iv);
                ImageView select_iv = convertView.findViewById(R.id.select_iv);
                ImageView collect_iv = convertView.findViewById(R.id.collect_iv);
                vh = new WordViewHolder(wordTextView, meaningTextView, kindTextView, do_iv, finish_iv, select_iv, collect_iv);
                convertView.setTag(vh);
            } else {
                vh = (WordViewHolder) convertView.getTag();
            }

            final FileEntry wordBeen = items.get(position);
            vh.setWordId(wordBeen.getKey());
            // The word text comes from mime, its meaning from thumbnail and its part of speech
            // from kind, the columns 1 to 3 of the server table.
            vh.wordText.setText(wordBeen.getMime());
            vh.meaningText.setText(wordBeen.getThumbnail());
            vh.kindText.setText(wordBeen.getKind());


            // The icon pair is not reset outside these branches. A word that is visible but not
            // enabled would therefore keep the icons of the recycled row.
            if (!wordBeen.getEnabled() && !wordBeen.getVisible()) {
                vh.do_iv.setImageResource(R.mipmap.trophy_gray);
                vh.finish_iv.setImageResource(R.mipmap.trophy_gray);
            } else if (wordBeen.getEnabled() && !wordBeen.getVisible()) {
                vh.do_iv.setImageResource(R.mipmap.trophy_gold);
                vh.finish_iv.setImageResource(R.mipmap.trophy_gray);
            } else if (wordBeen.getEnabled() && wordBeen.getVisible()) {
                vh.do_iv.setImageResource(R.mipmap.trophy_gold);
                vh.finish_iv.setImageResource(R.mipmap.trophy_pattern);
            }

            // Pinned is a Boolean that may be null; null and false both show the empty check icon.
            if(if_show_select) {
                vh.select_iv.setVisibility(View.VISIBLE);
                if(wordBeen.getPinned() != null && wordBeen.getPinned()) {
                    vh.select_iv.setImageResource(R.mipmap.ionic);
                } else {
                    vh.select_iv.setImageResource(R.mipmap.weixuanzhong);
                }
            } else {
                vh.select_iv.setVisibility(View.GONE);
            }

            // The collect icon is shown only for titles that are exactly "1".
            if(wordBeen.getTitle() != null && wordBeen.getTitle().equals("1")) {
                vh.collect_iv.setVisibility(View.VISIBLE);
            } else {
                vh.collect_iv.setVisibility(View.GONE);
            }

            // A new listener per bind captures this row's word and position, so a recycled view
            // never acts on the word it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(if_show_select) {
                        // Toggles the pinned flag; null counts as not selected, so the first tap
                        // sets it to true. notifyDataSetChanged redraws the check icon.
                        if(wordBeen.getPinned() != null && wordBeen.getPinned()) {
                            wordBeen.setPinned(false);
                        } else {
                            wordBeen.setPinned(true);
                        }
                        notifyDataSetChanged();
                    } else {
                        Intent it = new Intent(WordListActivity.this, WordActivity2.class);
                        Bundle bundle = new Bundle();
                        // Sends the adapter's current list, not the full list, so _position
                        // indexes that list; for example the third row of the one-trophy tab opens
                        // index 2 of that bucket.
                        HtmlUtils.message = JsonUtil.toJson(items);
                        bundle.putInt("_position", position);
                        it.putExtras(bundle);
                        startActivity(it);
                    }

                }
            });

            return convertView;
        }
    }

    /**
     * Caches the row's views in the view tag so rebinding skips findViewById.
     */
    public static class WordViewHolder {
        public TextView wordText;
        public TextView meaningText;
        public TextView kindText;
        public ImageView do_iv;
        public ImageView finish_iv;
        public ImageView select_iv;
        public ImageView collect_iv;

        public WordViewHolder(TextView wordText, TextView meaningText, TextView kindText, ImageView do_iv, ImageView finish_iv, ImageView select_iv, ImageView collect_iv) {
            this.wordText = wordText;
            this.meaningText = meaningText;
            this.kindText = kindText;
            this.do_iv = do_iv;
            this.finish_iv = finish_iv;
            this.select_iv = select_iv;
            this.collect_iv = collect_iv;
        }

        public void setWordId(String key) {
        }
    }

    /**
     * Sets the trophy state of each word, sorts the words into three buckets, writes the tab
     * counts and shows the full list with the first tab selected. It also clears select mode state
     * only as far as the views go; now_tap_index is left as it was.
     */
    private void initWordLists(ArrayList<FileEntry> wordArrayList) {
        wordArrayList0 = new ArrayList<>();
        wordArrayList1 = new ArrayList<>();
        wordArrayList2 = new ArrayList<>();

        for (int i = 0; i < wordArrayList.size(); i++) {
            // Both flags start true for every word and are lowered by the checks below, so a word
            // brought back by onResume is judged again from its values.
            wordArrayList.get(i).setEnabled(true);
            wordArrayList.get(i).setVisible(true);

            if (wordArrayList.get(i).getKind() != null) {
                // For example "<i>n.</i><br>dog#" becomes "n.  dog".
                String str = wordArrayList.get(i).getKind().replaceAll("#", "").replaceAll("<br>", "  ").replaceAll("<i>", "").replaceAll("</i>", "");
                wordArrayList.get(i).setKind(str);
            }

            //获取奖杯级别  先判断三个值都不为空也不为0，然后再比较
            if (wordArrayList.get(i).getUrl() == null ||
                    wordArrayList.get(i).getHint() == null ||
                    wordArrayList.get(i).getSummary() == null ||
                    wordArrayList.get(i).getUrl().equals("0") ||
                    wordArrayList.get(i).getHint().equals("0") ||
                    wordArrayList.get(i).getSummary().equals("0")) {
                // A missing or zero value in any of the three gives no trophy: both flags false,
                // bucket 0.
                wordArrayList.get(i).setEnabled(false);
                wordArrayList.get(i).setVisible(false);
            } else {
                // All three equal to 3 gives two trophies: both flags true plus locked, bucket 2.
                // Any other mix, for example 3, 3 and 2, keeps enabled true and visible false,
                // which is one trophy, bucket 1.
                if (Integer.parseInt(wordArrayList.get(i).getUrl()) == 3 &&
                        Integer.parseInt(wordArrayList.get(i).getHint()) == 3 &&
                        Integer.parseInt(wordArrayList.get(i).getSummary()) == 3) {
                    wordArrayList.get(i).setVisible(true);
                    wordArrayList.get(i).setLocked(true);
                } else {
                    wordArrayList.get(i).setVisible(false);
                }
            }
            // The bucket follows the flags: both true goes to wordArrayList2, only enabled to
            // wordArrayList1, otherwise to wordArrayList0.
            if (wordArrayList.get(i).getEnabled() && wordArrayList.get(i).getVisible()) {
                wordArrayList2.add(wordArrayList.get(i));
            } else if (wordArrayList.get(i).getEnabled() && !wordArrayList.get(i).getVisible()) {
                wordArrayList1.add(wordArrayList.get(i));
            } else {
                wordArrayList0.add(wordArrayList.get(i));
            }
            // The counts and the adapter are set on each pass, so the values left after the last
            // word are the totals.
            tp_tv1.setText("全部" + wordArrayList.size());
            tp_tv2.setText("零奖杯" + wordArrayList0.size());
            tp_tv3.setText("单奖杯" + wordArrayList1.size());
            tp_tv4.setText("双奖杯" + wordArrayList2.size());
            // The all-words tab is shown by this step, so nowArrayList becomes a copy of the full
            // list.
            nowArrayList = new ArrayList<>(wordArrayList);
            listViewAdapter = new WordListAdapter(getBaseContext(), wordArrayList);
            listview.setAdapter(listViewAdapter);

            tp_tv1.setBackgroundResource(R.color.light_bg);
            tp_tv2.setBackgroundResource(R.color.white);
            tp_tv3.setBackgroundResource(R.color.white);
            tp_tv4.setBackgroundResource(R.color.white);
        }

        // The trophy help panel opens by itself only while the stored flag is empty; the flag is
        // then set to "1" so later loads skip it.
        if (SharedPrefsUtil.getShowJb(this).equals("")) {
            jiangbei_rl.setVisibility(View.VISIBLE);
            SharedPrefsUtil.setShowJb(this, "1");
        }
    }

    /**
     * Wires the practice buttons, the tabs, the select mode controls and the help panel; each
     * practice button sends its list through HtmlUtils.message.
     */
    @Override
    public void setListener() {
        super.setListener();
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(WordListActivity.this, WordOrderPlayActivity.class);
                // Plays the selected words if a selection exists, otherwise the current tab.
                HtmlUtils.message = JsonUtil.toJson(tempArrayList.size() > 0 ? tempArrayList : nowArrayList);
                startActivity(it);
            }
        });

        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the word screen at the first word of the selection or the current tab.
                Intent it = new Intent(WordListActivity.this, WordActivity2.class);
                Bundle bundle = new Bundle();
                HtmlUtils.message = JsonUtil.toJson(tempArrayList.size() > 0 ? tempArrayList : nowArrayList);
                bundle.putInt("_position", 0);
                it.putExtras(bundle);
                startActivity(it);
            }
        });

        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(WordListActivity.this, WordLRActivity.class);
                HtmlUtils.message = JsonUtil.toJson(tempArrayList.size() > 0 ? tempArrayList : nowArrayList);

                // WordLRActivity also gets the exercise count as footer text; zero sends an empty
                // string.
                if (exercisesBeensSize > 0) {
                    HtmlUtils.footerText = String.valueOf(exercisesBeensSize);
                } else {
                    HtmlUtils.footerText = "";
                }
                startActivity(it);
            }
        });

        // Each tab loads its bucket through changeList and then marks itself with light_bg,
        // leaving the other three white.
        tp_tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeList(0);
                tp_tv1.setBackgroundResource(R.color.light_bg);
                tp_tv2.setBackgroundResource(R.color.white);
                tp_tv3.setBackgroundResource(R.color.white);
                tp_tv4.setBackgroundResource(R.color.white);

            }
        });
        tp_tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeList(1);
                tp_tv1.setBackgroundResource(R.color.white);
                tp_tv2.setBackgroundResource(R.color.light_bg);
                tp_tv3.setBackgroundResource(R.color.white);
                tp_tv4.setBackgroundResource(R.color.white);
            }
        });

        tp_tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeList(2);
                tp_tv1.setBackgroundResource(R.color.white);
                tp_tv2.setBackgroundResource(R.color.white);
                tp_tv3.setBackgroundResource(R.color.light_bg);
                tp_tv4.setBackgroundResource(R.color.white);
            }
        });

        tp_tv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeList(3);
                tp_tv1.setBackgroundResource(R.color.white);
                tp_tv2.setBackgroundResource(R.color.white);
                tp_tv3.setBackgroundResource(R.color.white);
                tp_tv4.setBackgroundResource(R.color.light_bg);
            }
        });

        // The help panel opens from jbgl_tv and closes with close_tv.
        jbgl_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jiangbei_rl.setVisibility(View.VISIBLE);
            }
        });
        close_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jiangbei_rl.setVisibility(View.GONE);
            }
        });

        // Toggles select mode. Leaving it empties the selection and shows the current tab again.
        // Entering it copies the current tab into tempArrayList and shows that copy with check
        // icons.
        right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is loaded yet, so there is nothing to select.
                if(wordArrayList == null) {
                    return;
                }
                // Clears every pinned flag first, so each select session starts with no word
                // chosen.
                for (int i = 0; i < wordArrayList.size(); i++) {
                    wordArrayList.get(i).setPinned(null);
                }
                if(!if_show_select) {
                    right_tv.setText("取消");
                    if_show_select = true;
                    xc_rl.setVisibility(View.VISIBLE);
                    if(now_tap_index == 0) {
                        tempArrayList = new ArrayList<>(wordArrayList);
                    } else if(now_tap_index == 1) {
                        tempArrayList = new ArrayList<>(wordArrayList0);
                    } else if(now_tap_index == 2) {
                        tempArrayList = new ArrayList<>(wordArrayList1);
                    } else if(now_tap_index == 3) {
                        tempArrayList = new ArrayList<>(wordArrayList2);
                    }
                    listViewAdapter = new WordListAdapter(getBaseContext(), tempArrayList);
                } else {
                    // Emptying tempArrayList sends the practice buttons back to nowArrayList.
                    if(tempArrayList != null && tempArrayList.size() > 0) {
                        tempArrayList.clear();
                    }

                    right_tv.setText("选词");
                    if_show_select = false;
                    xc_rl.setVisibility(View.GONE);
                    if(now_tap_index == 0) {
                        nowArrayList = new ArrayList<>(wordArrayList);
                    } else if(now_tap_index == 1) {
                        nowArrayList = new ArrayList<>(wordArrayList0);
                    } else if(now_tap_index == 2) {
                        nowArrayList = new ArrayList<>(wordArrayList1);
                    } else if(now_tap_index == 3) {
                        nowArrayList = new ArrayList<>(wordArrayList2);
                    }
                    listViewAdapter = new WordListAdapter(getBaseContext(), nowArrayList);
                }
                listview.setAdapter(listViewAdapter);
            }
        });

        // Confirms the selection: the pinned words of tempArrayList become the new tempArrayList
        // and are shown alone. With none pinned, the current tab is rebuilt and shown instead.
        // Select mode ends in both cases.
        xc_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tempArrayList2 != null && tempArrayList2.size() > 0) {
                    tempArrayList2.clear();
                }

                for (int i = 0; i < tempArrayList.size(); i++) {
                    if(tempArrayList.get(i).getPinned() != null && tempArrayList.get(i).getPinned()) {
                        if(tempArrayList2 == null) {
                            tempArrayList2 = new ArrayList<>();
                        }
                        tempArrayList2.add(tempArrayList.get(i));
                    }
                }

                // With words chosen, tempArrayList now holds only them, so the practice buttons
                // act on the selection.
                if(tempArrayList2 != null && tempArrayList2.size() > 0) {
                    tempArrayList = tempArrayList2;
                    listViewAdapter = new WordListAdapter(getBaseContext(), tempArrayList2);
                } else {
                    if(now_tap_index == 0) {
                        nowArrayList = new ArrayList<>(wordArrayList);
                    } else if(now_tap_index == 1) {
                        nowArrayList = new ArrayList<>(wordArrayList0);
                    } else if(now_tap_index == 2) {
                        nowArrayList = new ArrayList<>(wordArrayList1);
                    } else if(now_tap_index == 3) {
                        nowArrayList = new ArrayList<>(wordArrayList2);
                    }
                    listViewAdapter = new WordListAdapter(getBaseContext(), nowArrayList);
                }
                listview.setAdapter(listViewAdapter);

                xc_rl.setVisibility(View.GONE);
                right_tv.setText("选词");
                if_show_select = false;
            }
        });

        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Shows the tab at index, 0 for all words and 1 to 3 for the trophy buckets, after ending
     * select mode and dropping any selection.
     */
    private void changeList(int index) {
        // Returns before the first load, when the buckets do not exist yet.
        if (wordArrayList == null || wordArrayList0 == null) {
            return;
        }
        now_tap_index = index;
        for (int i = index; i < wordArrayList.size(); i++) {
            wordArrayList.get(0).setPinned(null);
        }

        // Dropping the selection makes the practice buttons use the new tab's list.
        if(tempArrayList.size() > 0) {
            tempArrayList.clear();
        }
        xc_rl.setVisibility(View.GONE);
        if_show_select = false;
        right_tv.setText("选词");
        right_tv.setVisibility(View.GONE);

        if(now_tap_index == 0) {
            nowArrayList = new ArrayList<>(wordArrayList);
        } else if(now_tap_index == 1) {
            nowArrayList = new ArrayList<>(wordArrayList0);
        } else if(now_tap_index == 2) {
            nowArrayList = new ArrayList<>(wordArrayList1);
        } else if(now_tap_index == 3) {
            nowArrayList = new ArrayList<>(wordArrayList2);
        }
        // An empty tab hides the select link and the practice buttons, since there is nothing to
        // practise; for example a unit with no two-trophy words hides them on tab 3.
        if(nowArrayList == null || nowArrayList.size() == 0) {
            right_tv.setVisibility(View.GONE);
            bt_rl.setVisibility(View.GONE);
        } else {
            bt_rl.setVisibility(View.VISIBLE);
            right_tv.setVisibility(View.VISIBLE);
        }
        listViewAdapter = new WordListAdapter(getBaseContext(), nowArrayList);
        listview.setAdapter(listViewAdapter);
    }
}
