/*
 * A word-matching game screen. The word list arrives on wordsHandler either as a list of entries
 * (message 3) or as a JSON array (message 154), and entries whose kind contains 男名 or 女名 are
 * dropped. makegame then picks random distinct words and builds two cards for each word, one
 * showing the word and one showing its meaning, and shuffles them into the grid through
 * WordAdapter. Taps go through the adapter: pre_index holds the first pick, selectList caps a
 * pending pair at two, and delayed runnables either hide a matched pair or reset a mismatched one.
 * if_all_right records whether the current round had no mismatch, and the finishing sound plays
 * only in that case. bt1 rebuilds a round from the same filtered list.
 */
package com.quaderel.xgnyydc.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ui.adapter.BaseListAdapter;
import app.device.SharedPrefsUtil;
import app.shared.common.game.Card;
import app.network.api.ApiClient;
import app.word.ui.dialog.ToastUtil;
import app.word.exercise.FileEntry;

import com.quaderel.xgnyydc.BaseActivity;
import com.quaderel.xgnyydc.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import com.gyf.immersionbar.ImmersionBar;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_game_lian)
public class GameLianActivity extends BaseActivity {

    @ViewInject(R.id.bt1)
    private Button bt1;
    @ViewInject(R.id.gridView)
    public GridView gridView;
    @ViewInject(R.id.title_tv)
    public TextView title_tv;
    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;

    @ViewInject(R.id.main_ll)
    public LinearLayout main_ll;

    /**
     * Filtered word list kept so bt1 can deal a new round without fetching again.
     */
    private ArrayList<FileEntry> wordArrayList2;
    /**
     * Grid position of the first card in the pending pair, or -1 when no card is waiting for a
     * partner.
     */
    private int pre_index = -1;
    /**
     * Set to true by each makegame call and to false on any mismatch, so it gates the completion
     * sound for the whole round.
     */
    private Boolean if_all_right;
    private String book_id;
    private String unit_id;

    /**
     * Positions tapped in the current attempt, at most two. It is created in makegame and emptied
     * by the delayed runnables.
     */
    private ArrayList<Integer> selectList;

    /**
     * Draws one value in [0, all) and appends it only if it is not already present, so a call can
     * add nothing. The caller's loop supplies the retries.
     */
    private void generateRandom(int all, ArrayList<Integer> arrayList) {
        Random rand = new Random();
        int value = rand.nextInt(all);
        Boolean flag = false;
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i) == value) {
                flag = true;
            }
        }

        if (!flag) {
            arrayList.add(value);
        }
    }

    /**
     * Keeps drawing until count distinct indices exist. count must not exceed all or the loop
     * cannot end; makegame passes 8 only when there are more than 8 words, and otherwise size-2.
     */
    private ArrayList<Integer> make_num_max_random(int count, int all) {
        ArrayList<Integer> arrayList = new ArrayList<>();
        while (arrayList.size() < count) {
            generateRandom(all, arrayList);
        }
        return arrayList;
    }

    /**
     * Example: 12 words give 8 indices and 16 cards. With fewer than 3 words the activity finishes
     * and randomList stays empty, so no cards are built.
     */
    private void makegame(ArrayList<FileEntry> wordArrayList) {
        if_all_right = true;
        ArrayList<Integer> randomList = new ArrayList<>();
        if (wordArrayList.size() < 3) {
            ToastUtil.show("单词太少，不能完成游戏！");
            finish();
        } else if (wordArrayList.size() > 8) {
            randomList = make_num_max_random(8, wordArrayList.size());
        } else {
            // For 3 to 8 words, size-2 indices are drawn from all the words. For example, 5 words
            // give 3 distinct indices out of 0 to 4.
            randomList = make_num_max_random(wordArrayList.size() - 2, wordArrayList.size());
        }
        if (randomList.size() > 0) {
            ArrayList<Card> cards = new ArrayList<>();
            for (int i = 0; i < randomList.size(); i++) {
                // Strips markup from the entry's kind in place, so the cleaned meaning also stays
                // on the shared entry for later rounds.
                wordArrayList.get(randomList.get(i)).setKind(wordArrayList.get(randomList.get(i)).getKind().replaceAll("<br>", "").replaceAll("#", "").replaceAll("<i>", "").replaceAll("</i>", ""));
                Card card = new Card();
                card.setText(wordArrayList.get(randomList.get(i)).getMime());
                card.setSubText(wordArrayList.get(randomList.get(i)).getKind());
                // Type "0" is the word face and "1" the meaning face. Each card's subText is its
                // partner's text, which is what the match test in the adapter compares.
                card.setType("0");
                card.setVisible(true);
                card.setSelected(false);
                card.setCorrect(null);
                Card card2 = new Card();
                card2.setText(wordArrayList.get(randomList.get(i)).getKind());
                card2.setSubText(wordArrayList.get(randomList.get(i)).getMime());
                card2.setType("1");
                card2.setVisible(true);
                card2.setSelected(false);
                card2.setCorrect(null);
                cards.add(card);
                cards.add(card2);
            }
            //对list进行洗牌
            Collections.shuffle(cards);
            // A fresh selection list for the new adapter. pre_index is not reset here; bt1 resets
            // it before calling.
            selectList = new ArrayList<>();
            WordAdapter wordAdapter = new WordAdapter(this, cards);
            gridView.setAdapter(wordAdapter);
        }
    }

    /**
     * Bound to the main looper, so the ApiClient replies update the grid on the UI thread.
     */
    public Handler wordsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                ArrayList<FileEntry> wordArrayList;
                // 3：单词列表
                if (msg.what == 3) {
                    wordArrayList = (ArrayList<FileEntry>) msg.obj;
                    // An empty or missing list leaves the screen unchanged.
                    if (wordArrayList == null || wordArrayList.size() <= 0) {

                    } else {
                        wordArrayList2 = new ArrayList<>();
                        for (int i = 0; i < wordArrayList.size(); i++) {
                            // The same name filter is applied in the JSON branch, so both sources
                            // yield comparable lists.
                            if (!wordArrayList.get(i).getKind().contains("男名") && !wordArrayList.get(i).getKind().contains("女名")) {
                                wordArrayList2.add(wordArrayList.get(i));
                            }
                        }
                        makegame(wordArrayList2);
                    }
                // 154：JSON 单词数组
                } else if (msg.what == 154) {
                    JSONArray jsonArray = (JSONArray) msg.obj;
                    if (jsonArray == null) {
                        return;
                    } else {
                        // Each element is read as an inner array of [id, word, kind], with 0 and
                        // "" as defaults for missing slots.
                        wordArrayList2 = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONArray jsonArray1 = jsonArray.optJSONArray(i);
                            int id3 = jsonArray1.optInt(0, 0);
                            String word = jsonArray1.optString(1, "");
                            String kind = jsonArray1.optString(2, "");
                            if (!kind.contains("男名") && !kind.contains("女名")) {
                                FileEntry item3 = new FileEntry();
                                item3.setTag(book_id);
                                item3.setFile(unit_id);
                                item3.setKey(String.valueOf(id3));
                                item3.setMime(word);
                                // Pipe separators in the meaning become full-width semicolons
                                // before the text is shown on a card.
                                item3.setKind(kind.replace("|", "；"));
                                wordArrayList2.add(item3);
                            }
                        }
                        makegame(wordArrayList2);
                    }
                } else {
                    // Any other message code is treated as a failed fetch.
                    ToastUtil.show("未获取到单词！");
                }
            }
        }
    };

    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(R.id.toolbar);
        immersionBar.keyboardEnable(true);
        immersionBar.init();
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent it = getIntent();
        book_id = it.getStringExtra("book_id");
        unit_id = it.getStringExtra("unit_id");
        String unit_name = it.getStringExtra("unit_name");
        if (unit_name != null && !unit_name.equals("")) {
            title_tv.setText(unit_name);
        }

        // The online state selects which request runs; both reply to wordsHandler with one of the
        // codes handled above.
        if (myuser.isOnline) {
            ApiClient.getInstance(wordsHandler).getQnWords(SharedPrefsUtil.getUserId(this), book_id, unit_id);
        } else {
            ApiClient.getInstance(wordsHandler).getGameWords(unit_id);
        }

        // This fixed title replaces any unit name set just above.
        title_tv.setText("单词连连看");

        // Math.random() is in [0,1), so b ranges from 1 to 10 and picks the matching background a1
        // to a10.
        int b = (int) (Math.random() * 10 + 1);
        if (b == 0 || b == 11 || b == 1) {
            main_ll.setBackgroundResource(R.mipmap.a1);
        } else if (b == 2) {
            main_ll.setBackgroundResource(R.mipmap.a2);
        } else if (b == 3) {
            main_ll.setBackgroundResource(R.mipmap.a3);
        } else if (b == 4) {
            main_ll.setBackgroundResource(R.mipmap.a4);
        } else if (b == 5) {
            main_ll.setBackgroundResource(R.mipmap.a5);
        } else if (b == 6) {
            main_ll.setBackgroundResource(R.mipmap.a6);
        } else if (b == 7) {
            main_ll.setBackgroundResource(R.mipmap.a7);
        } else if (b == 8) {
            main_ll.setBackgroundResource(R.mipmap.a8);
        } else if (b == 9) {
            main_ll.setBackgroundResource(R.mipmap.a9);
        } else if (b == 10) {
            main_ll.setBackgroundResource(R.mipmap.a10);
        }

    }

    @Override
    public void setListener() {
        super.setListener();
        bt1.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing pre_index first means a pending delayed runnable sees -1 and returns
                // without touching the new round's cards.
                pre_index = -1;
                if (wordArrayList2 == null) {
                    return;
                }
                makegame(wordArrayList2);
            }
        }));
        left_ll.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }));
    }

    /**
     * Renders each card by its visible, selected and correct state and runs the pairing logic on
     * taps. It shares pre_index, selectList and if_all_right with the activity.
     */
    public class WordAdapter extends BaseListAdapter<Card> {

        public WordAdapter(Context context, ArrayList<Card> wordList) {
            super(context, wordList);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row's holder so the text view is looked up only when a row is
            // inflated.
            WordHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.game_lian_item, parent, false);

                TextView textView = convertView.findViewById(R.id.tv);

                holder = new WordHolder(textView);

                convertView.setTag(holder);
            } else {
                holder = (WordHolder) convertView.getTag();
            }
            final Card entry = items.get(position);

            holder.textView.setText(entry.getText());

            // Matched cards turn invisible rather than being removed, which keeps grid positions
            // and pre_index stable. A selected card's background is then overridden by a green or
            // red one once its correctness is known.
            if (entry.isVisible()) {
                holder.textView.setVisibility(View.VISIBLE);
                if (entry.isSelected()) {
                    holder.textView.setBackgroundResource(R.drawable.game_word_bg);
                    if (entry.getCorrect() != null) {
                        if (entry.getCorrect()) {
                            holder.textView.setBackgroundResource(R.drawable.game_word_bg2);
                        } else {
                            holder.textView.setBackgroundResource(R.drawable.game_word_bg3);
                        }
                    }
                } else {
                    holder.textView.setBackgroundResource(R.drawable.game_word_bg_);
                }
            } else {
                holder.textView.setVisibility(View.INVISIBLE);
            }

            // The listener captures this position's card. Tapping an already selected card does
            // nothing.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!entry.isSelected()) {
                        // A third tap is ignored while a pair is still showing its result, until
                        // the delayed runnable clears selectList.
                        if (selectList.size() == 2) {
                            return;
                        } else {
                            selectList.add(position);
                        }
                        entry.setSelected(true);
                        if (pre_index == -1) {
                            pre_index = position;
                            notifyDataSetChanged();
                        } else {
                            //两张卡片互相匹配
                            if (items.get(pre_index).getText().equals(entry.getSubText())) {
                                items.get(pre_index).setCorrect(true);
                                entry.setCorrect(true);
                                notifyDataSetChanged();
                                playRightAudio();
                                // The pair stays highlighted for 2000 ms before it is hidden, and
                                // the selection is released only then.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Returns if pre_index was reset in the meantime, for
                                        // example by bt1 dealing a new round.
                                        if (pre_index >= items.size() || pre_index == -1) {
                                            return;
                                        }
                                        items.get(pre_index).setVisible(false);
                                        entry.setVisible(false);
                                        notifyDataSetChanged();
                                        pre_index = -1;
                                        selectList.clear();
                                        //判断是否完成
                                        if (if_all_right) {
                                            Boolean all_right = true;
                                            for (int i = 0; i < items.size(); i++) {
                                                if (items.get(i).isVisible()) {
                                                    all_right = false;
                                                    break;
                                                }
                                            }
                                            if (all_right) {
                                                playWellAudio();
                                            }
                                        }
                                    }
                                }, 2000);
                            } else {
                                // A mismatch marks both cards red and makes the round ineligible
                                // for the completion sound, even if every pair is matched later.
                                items.get(pre_index).setCorrect(false);
                                entry.setCorrect(false);
                                notifyDataSetChanged();
                                playErrorAudio();
                                if_all_right = false;
                                // After 1000 ms both cards are unselected and their correctness is
                                // cleared, so they can be picked again.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (pre_index >= items.size() || pre_index == -1) {
                                            return;
                                        }
                                        items.get(pre_index).setCorrect(null);
                                        entry.setCorrect(null);
                                        items.get(pre_index).setSelected(false);
                                        entry.setSelected(false);
                                        pre_index = -1;
                                        selectList.clear();
                                        notifyDataSetChanged();
                                    }
                                }, 1000);
                            }
                        }
                    }
                }
            });

            return convertView;
        }

    }


    /**
     * Holds the row's text view so recycled rows skip findViewById.
     */
    public static class WordHolder {
        public TextView textView;

        public WordHolder(TextView textView) {
            this.textView = textView;

        }
    }
}
