/*
 * Shows a paged list of saved words, fetched 20 at a time through one of two ApiClient calls
 * chosen by myuser.isOnline, with replies delivered to wordsHandler on the main looper.
 * wordsHandler accepts either a WordUnit (what 45) or a positional JSONArray (what 146), appends
 * the new rows to wordArrayList, updates the shown counts and either builds WordListAdapter over
 * that list or refreshes it. The "more" label raises page and sets the clicked latch, which the
 * reply handling clears or rolls back. Tapping a row's select icon removes it locally, then asks
 * the server to drop it, with removefavHandler adjusting the total. Tapping a row serializes the
 * whole list into HtmlUtils and opens WordActivity3 at that position, and onHiddenChanged resets
 * all paging state and reloads page 1.
 */
package app.word.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.application.MyApplication;
import com.quaderel.xgnyydc.view.ListViewForScrollView;
import com.quaderel.xgnyydc.word.WordActivity3;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import app.device.SharedPrefsUtil;
import app.network.api.ApiClient;
import app.ui.HtmlUtils;
import ui.adapter.BaseListAdapter;
import app.data.json.JsonUtil;
import app.word.ui.dialog.ToastUtil;
import app.word.exercise.Counter;
import app.word.exercise.FileEntry;
import app.word.exercise.WordUnit;

/**
 * Paging state lives in the fields below and is changed only on the main thread, because both
 * handlers use the main looper and the click listeners run there too.
 */
@ContentView(R.layout.fragment_scj_home)
public class WordBookFragment extends BaseFragment {
    @ViewInject(R.id.lf_ll)
    public LinearLayout lf_ll;
    @ViewInject(R.id.title_tv)
    public TextView title_tv;
    @ViewInject(R.id.more_tv)
    public TextView more_tv;
    @ViewInject(R.id.right_tv)
    public TextView right_tv;
    @ViewInject(R.id.tish_tv)
    public TextView tish_tv;
    @ViewInject(R.id.listview)
    public ListViewForScrollView listview;
    /**
     * This same list instance is handed to WordListAdapter on a page-1 reply, so later appends and
     * removals appear after notifyDataSetChanged without rebinding the adapter.
     */
    public ArrayList<FileEntry> wordArrayList;
    /**
     * Stays null until a reply with rows arrives while page is 1.
     */
    private WordListAdapter listViewAdapter;
    /**
     * Controls whether every row shows its select layout; getView reads it on each bind.
     */
    private Boolean if_show_select = false;
    /**
     * One-based number of the page last requested; raised before a "more" request and stepped back
     * when that request fails or is not merged.
     */
    private int page = 1;
    /**
     * Set from the WordUnit title; a WordUnit reply is merged only when this equals page.
     */
    private int count = 1;
    /**
     * Latch set by the "more" tap so that further taps send nothing until a reply clears it.
     */
    private boolean clicked = false;
    /**
     * Server total, shown as the denominator of the "loaded/total" counts.
     */
    private int now_total = 0;

    @Override
    public void setListener() {
        // Toggles select mode only when rows exist, then notifies the adapter so every visible row
        // re-reads if_show_select.
        lf_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (wordArrayList.size() > 0) {
                    if_show_select = !if_show_select;
                    listViewAdapter.notifyDataSetChanged();
                }
            }
        });
        more_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: page 1, tap gives a page-2 request; a second tap before the reply is
                // ignored because clicked is still true.
                if (!clicked) {
                    clicked = true;
                    page++;
                    if (myuser.isOnline) {
                        // Page size 20 is sent on both branches; the WordUnit merge check in
                        // wordsHandler uses the same literal 20, so changing one without the other
                        // breaks the duplicate guard.
                        ApiClient.getInstance(wordsHandler).getUserWordList(SharedPrefsUtil.getUserId(MyApplication.getInstance()), SharedPrefsUtil.getBookId(MyApplication.getInstance()), "" + page, String.valueOf(20));
                    } else {
                        ApiClient.getInstance(wordsHandler).getWordBook(page, 20);
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        // First request is for page 1, since page starts at 1.
        wordArrayList = new ArrayList<>();
        if (myuser.isOnline) {
            ApiClient.getInstance(wordsHandler).getUserWordList(SharedPrefsUtil.getUserId(MyApplication.getInstance()), SharedPrefsUtil.getBookId(MyApplication.getInstance()), "" + page, String.valueOf(20));
        } else {
            ApiClient.getInstance(wordsHandler).getWordBook(page, 20);
        }
    }

    @Override
    public void initView() {
        title_tv.setText("单词本");
    }

    /**
     * The row is already gone from wordArrayList when this runs, so only the total and the counts
     * change. For what 44, a Counter whose count is 0 means success. For what 142, the count is
     * written into title_tv rather than right_tv.
     */
    public Handler removefavHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case 44:
                        Counter counter = (Counter) msg.obj;
                        // Example: 20 rows loaded, total 35, one removed: the list now holds 19,
                        // the total becomes 34 and "19/34" is shown.
                        if (counter != null && counter.getCount() == 0) {
                            now_total = now_total - 1;
                            right_tv.setText(wordArrayList.size() + "/" + now_total);
                            ToastUtil.show("已取消收藏！");
                            listViewAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.show("取消收藏异常！");
                        }
                        break;
                    case 142:
                        now_total = now_total - 1;
                        title_tv.setText("单词本 " + wordArrayList.size() + "/" + now_total);
                        ToastUtil.show("已取消收藏！");
                        listViewAdapter.notifyDataSetChanged();
                        break;
                }
            }
        }
    };
    /**
     * Receives every word-list reply; the branch is chosen by msg.what, and any code other than 45
     * or 146 is treated as a failure.
     */
    public Handler wordsHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    // Failure shows zero counts and undoes a pending "more" increment, so the next
                    // tap asks for the same page again.
                    default:
                        ToastUtil.show("未获取到单词！");
                        title_tv.setText("单词本 0" + "/" + "0");
                        if (clicked) {
                            page--;
                            clicked = false;
                        }
                        break;
                    case 45:
                        WordUnit wordUnit = (WordUnit) msg.obj;
                        if (wordUnit != null && wordUnit.getWords() != null && wordUnit.getWords().size() > 0) {
                            // The title must be a decimal integer, or Integer.parseInt throws.
                            count = Integer.parseInt(wordUnit.getTitle());
                            // A reply for a page other than the current one is dropped unmerged.
                            if (page == count) {
                                // Duplicate guard. Example: page 2 with 15 words is merged only
                                // while the list holds fewer than 20 + 15 = 35 rows, so a repeat
                                // of that reply arriving after the merge is skipped.
                                if (wordArrayList.size() < (page - 1) * 20 + wordUnit.getWords().size()) {
                                    List<FileEntry> list = wordUnit.getWords();
                                    // This cast requires getWords to return an ArrayList.
                                    ArrayList<FileEntry> arrayList = (ArrayList<FileEntry>) list;
                                    for (int z = 0; z < arrayList.size(); z++) {
                                        arrayList.get(z).setEnabled(true);
                                        arrayList.get(z).setVisible(true);
                                        // Example: the meaning "n.#cat<br><i>pet</i>" becomes
                                        // "n.cat  pet".
                                        if (arrayList.get(z).getKind() != null) {
                                            arrayList.get(z).setKind(arrayList.get(z).getKind().replaceAll("#", "").replaceAll("<br>", "  ").replaceAll("<i>", "").replaceAll("</i>", ""));
                                        }
                                        if (arrayList.get(z).getThumbnail() != null && !arrayList.get(z).getThumbnail().equals("")) {
                                            // The phonetic, held in the thumbnail field, is
                                            // wrapped in square brackets, for example "abc"
                                            // becomes "[abc]".
                                            arrayList.get(z).setThumbnail("[" + arrayList.get(z).getThumbnail() + "]");
                                        }
                                    }

                                    wordArrayList.addAll(arrayList);

                                    // The description carries the server total; it must also parse
                                    // as an integer.
                                    now_total = Integer.parseInt(wordUnit.getDescription());
                                    right_tv.setText(wordArrayList.size() + "/" + now_total);

                                    // "more" stays visible while fewer rows are loaded than the
                                    // total.
                                    if (wordArrayList.size() < now_total) {
                                        more_tv.setVisibility(View.VISIBLE);
                                    } else {
                                        more_tv.setVisibility(View.GONE);
                                    }
                                    // The page-1 reply binds a new adapter over wordArrayList, and
                                    // later pages only notify, because the adapter already holds
                                    // that list.
                                    if (wordArrayList.size() > 0 && page == 1) {
                                        listViewAdapter = new WordListAdapter(getContext(), wordArrayList);
                                        listview.setAdapter(listViewAdapter);
                                        tish_tv.setVisibility(View.GONE);
                                        listview.setVisibility(View.VISIBLE);
                                    } else if (wordArrayList.size() > 0 && page >= 1) {
                                        listViewAdapter.notifyDataSetChanged();
                                    } else {
                                        tish_tv.setVisibility(View.VISIBLE);
                                        listview.setVisibility(View.GONE);
                                        right_tv.setText("0/0");
                                    }
                                    // The latch is cleared here only after a merge, so the
                                    // rollback below does not step the page back.
                                    clicked = false;
                                }

                            }
                        } else {
                            // A missing or empty WordUnit shows the empty hint and zero counts.
                            tish_tv.setVisibility(View.VISIBLE);
                            listview.setVisibility(View.GONE);
                            right_tv.setText("0/0");
                        }
                        // A "more" reply that is not merged, or that has no words, steps the
                        // page back and frees the latch.
                        if (clicked) {
                            page--;
                            clicked = false;
                        }
                        break;
                    case 146:
                        // [page, page size, total, count in page, rows]
                        JSONArray reply = (JSONArray) msg.obj;
                        if (reply != null) {
                            // A missing page index defaults to 0, which never equals page, since
                            // page starts at 1 and is stepped back only after being raised.
                            int replyPage = reply.optInt(0, 0);
                            int page_size = reply.optInt(1, 20);
                            int totalWords = reply.optInt(2, 0);
                            int pageRowCount = reply.optInt(3, 0);
                            JSONArray jsonArray = reply.optJSONArray(4);
                            // Rows are taken only when the reply has a positive total, a positive
                            // row count and the current page number.
                            if (totalWords > 0 && pageRowCount > 0 && page == replyPage) {
                                // Same duplicate guard, but using the page size from the reply.
                                // Example: page 3, size 20, 7 rows: the rows are taken only while
                                // fewer than 47 are loaded.
                                if (wordArrayList.size() < (page - 1) * page_size + pageRowCount) {
                                    // Each row is itself a positional array. Its indexes 0 to 34
                                    // are mapped onto FileEntry fields by position, so a change in the
                                    // server's column order silently shifts every field.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        FileEntry word = new FileEntry();
                                        JSONArray array = jsonArray.optJSONArray(i);
                                        // Missing numeric columns become 0 and missing text
                                        // columns become "".
                                        int id = array.optInt(0, 0);
                                        int user_id = array.optInt(1, 0);
                                        String word_name = array.optString(2, "");
                                        String meaning = array.optString(3, "");
                                        String phonetic = array.optString(4, "");
                                        String created = array.optString(5, "");
                                        String updated = array.optString(6, "");
                                        String word_emial = array.optString(7, "");
                                        String word_tag = array.optString(8, "");
                                        String word_outcome = array.optString(9, "");
                                        String word_outcome_tag = array.optString(10, "");
                                        String word_grid_outcome = array.optString(11, "");
                                        String word_grid_outcome_tag = array.optString(12, "");
                                        array.optString(13, "");
                                        array.optString(14, "");
                                        String word_grid_mastery_leanrer = array.optString(15, "");
                                        String word_grid_vocabulary = array.optString(16, "");
                                        array.optString(17, "");
                                        String word_grid_vocabulary_tag = array.optString(18, "");
                                        String word_grid_elite_tag = array.optString(19, "");
                                        String word_grid_book = array.optString(20, "");
                                        String word_grid_book_tag = array.optString(21, "");
                                        String word_grid_radio = array.optString(22, "");
                                        String word_sex_age = array.optString(23, "");
                                        String word_price = array.optString(24, "");
                                        String word_pricer = array.optString(25, "");
                                        String word_alt_name = array.optString(26, "");
                                        String word_price_tag = array.optString(27, "");
                                        String sentence_tag = array.optString(28, "");
                                        String wallet_tag = array.optString(29, "");
                                        int sequence = array.optInt(30, 0);
                                        int revision = array.optInt(31, 0);
                                        array.optString(32, "");
                                        int catalog_id = array.optInt(33, 0);
                                        int file_id = array.optInt(34, 0);
                                        // Column 0 (id) goes into folder, and catalog_id goes into
                                        // tag. Removal later sends getTag() and getFolder(), so
                                        // these two mappings decide which record the server
                                        // removes.
                                        word.setFolder(String.valueOf(id));
                                        word.setTag(String.valueOf(catalog_id));
                                        word.setFile(String.valueOf(file_id));
                                        word.setKey(String.valueOf(user_id));
                                        // The word text goes into mime, which getView shows in the
                                        // first text. The phonetic goes into thumbnail
                                        // unbracketed, unlike the WordUnit path.
                                        word.setMime(word_name);
                                        word.setThumbnail(phonetic);
                                        word.setCreated(created);
                                        word.ref = updated;
                                        word.setTint(word_emial);
                                        word.link = word_tag;
                                        word.setNickname(word_outcome);
                                        word.shortName = word_outcome_tag;
                                        word.setOwner(word_grid_outcome);
                                        word.label = word_grid_outcome_tag;
                                        word.setHeading(word_grid_mastery_leanrer);
                                        word.setPath(word_grid_vocabulary);
                                        word.setDescription(word_grid_vocabulary_tag);
                                        word.setNote(sentence_tag);
                                        word.setBadge(word_grid_radio);
                                        word.setText(word_price_tag);
                                        word.version = sequence;
                                        word.revision = revision;
                                        word.setAudio(wallet_tag);
                                        word.altName = word_alt_name;
                                        // Every row from this path gets the title "1".
                                        word.setTitle("1");
                                        // Example: "a|b<br>c\r\nd##e" becomes "abc\r\nd##e" after
                                        // the first replacements, then "abc<br>d\r\ne". Converting
                                        // "\r\n" before "##" keeps the new breaks from being
                                        // turned into "<br>".
                                        word_sex_age = word_sex_age.replace("|", "").replace("<br>", "");
                                        // Backslashes are stripped only from text that contains
                                        // "repeat".
                                        if (word_sex_age.contains("repeat")) {
                                            word_sex_age = word_sex_age.replace("\\", "");
                                        }
                                        word.setCategory(word_sex_age.replace("\r\n", "<br>").replace("##", "\r\n"));
                                        word.setContent(word_price.replace("##", "\r\n"));
                                        word.headline = word_pricer.replace("##", "\r\n");
                                        // Uses the same four-step cleanup and order as the
                                        // category text above.
                                        word.setAuthor(word_grid_elite_tag.replace("|", "").replace("<br>", "")
                                                .replace("\r\n", "<br>").replace("##", "\r\n"));
                                        word.setProvider(word_grid_book.replace("##", "\r\n"));
                                        word.genre = word_grid_book_tag.replace("##", "\r\n");
                                        // Each "|" in the meaning becomes a line break in the
                                        // third row text.
                                        word.setKind(meaning.replace("|", "\r\n"));
                                        wordArrayList.add(word);
                                    }
                                }
                            }
                            // The total and title are updated even when the guards above skipped
                            // every row.
                            now_total = totalWords;
                            title_tv.setText("单词本 " + wordArrayList.size() + "/" + now_total);
                            if (wordArrayList.size() < now_total) {
                                more_tv.setVisibility(View.VISIBLE);
                            } else {
                                more_tv.setVisibility(View.GONE);
                            }
                            // This branch decision matches the one in the WordUnit path, but here
                            // the counts go into title_tv.
                            if (wordArrayList.size() > 0 && page == 1) {
                                listViewAdapter = new WordListAdapter(getContext(), wordArrayList);
                                listview.setAdapter(listViewAdapter);
                                tish_tv.setVisibility(View.GONE);
                                listview.setVisibility(View.VISIBLE);
                            } else if (wordArrayList.size() > 0 && page >= 1) {
                                listViewAdapter.notifyDataSetChanged();
                            } else {
                                tish_tv.setVisibility(View.VISIBLE);
                                listview.setVisibility(View.GONE);
                                title_tv.setText("单词本 0/0");
                            }
                            // The latch is cleared for any non-null reply of this kind.
                            clicked = false;
                        }
                        break;
                }
            }
        }
    };

    /**
     * On each reshow, all paging state returns to its start and a fresh list replaces the old one.
     * The page-1 reply then binds a new adapter over it.
     */
    @Override
    public void onHiddenChanged(boolean hide) {
        if (!hide) {
            page = 1;
            count = 1;
            clicked = false;
            now_total = 0;
            if_show_select = false;
            wordArrayList = new ArrayList<>();
            if (myuser.isOnline) {
                ApiClient.getInstance(wordsHandler).getUserWordList(SharedPrefsUtil.getUserId(MyApplication.getInstance()), SharedPrefsUtil.getBookId(MyApplication.getInstance()), "" + page, String.valueOf(20));
            } else {
                ApiClient.getInstance(wordsHandler).getWordBook(page, 20);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Caches the five row views so that a recycled row skips its findViewById calls; it is stored
     * in the row's tag.
     */
    public static class WordViewHolder {
        public TextView wordText;
        public TextView phoneticText;
        public TextView meaningText;
        public ImageView selectImage;
        public LinearLayout selectLayout;

        public WordViewHolder(TextView wordText, TextView phoneticText, TextView meaningText,
                              ImageView selectImage, LinearLayout selectLayout) {
            this.wordText = wordText;
            this.phoneticText = phoneticText;
            this.meaningText = meaningText;
            this.selectImage = selectImage;
            this.selectLayout = selectLayout;
        }
    }

    /**
     * Binds each FileEntry as word, phonetic and meaning text, with a per-row remove control and a
     * tap that opens the word screen.
     */
    public class WordListAdapter extends BaseListAdapter<FileEntry> {
        public WordListAdapter(Context context, ArrayList<FileEntry> wordArrayList) {
            super(context, wordArrayList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            WordViewHolder holder;
            // A null convertView means a new row is inflated and its holder attached; otherwise
            // the holder stored in its tag is reused.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.fav_word_list, parent, false);
                TextView wordText = convertView.findViewById(R.id.tv);
                TextView phoneticText = convertView.findViewById(R.id.tv2);
                TextView meaningText = convertView.findViewById(R.id.tv3);
                ImageView select_iv = convertView.findViewById(R.id.select_iv);
                LinearLayout select_ll = convertView.findViewById(R.id.select_ll);
                holder = new WordViewHolder(wordText, phoneticText, meaningText, select_iv, select_ll);
                convertView.setTag(holder);
            } else {
                holder = (WordViewHolder) convertView.getTag();
            }
            final FileEntry word = items.get(position);
            holder.wordText.setText(word.getMime());
            holder.phoneticText.setText(word.getThumbnail());
            holder.meaningText.setText(word.getKind());
            if (if_show_select) {
                holder.selectLayout.setVisibility(View.VISIBLE);
            } else {
                holder.selectLayout.setVisibility(View.GONE);
            }
            // The listener is replaced on every bind, so a recycled row always removes the word it
            // currently shows.
            holder.selectImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The row's own word is removed, whatever position the view was bound at,
                    // before the server call completes.
                    wordArrayList.remove(word);
                    listViewAdapter.notifyDataSetChanged();
                    if (myuser.isOnline) {
                        // Sends the user id, the tag (catalog id on the JSONArray path) and the
                        // folder (word id). The other branch passes myuser.bookId, the folder and
                        // -1 to addWord. Both replies go to removefavHandler.
                        ApiClient.getInstance(removefavHandler).removeFavorite(SharedPrefsUtil.getUserId(MyApplication.getInstance()), word.getTag(), word.getFolder());
                    } else {
                        ApiClient.getInstance(removefavHandler).addWord(myuser.bookId, word.getFolder(), -1);
                    }
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), WordActivity3.class);
                    Bundle bundle = new Bundle();
                    // The whole list is serialized into a static field of HtmlUtils, and only the
                    // position travels in the intent. WordActivity3 therefore depends on that
                    // static data still matching the list when it starts.
                    HtmlUtils.message = JsonUtil.toJson(items);
                    HtmlUtils.bodyText = "1";
                    bundle.putInt("_position", position);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they shift whenever a row is removed.
            return position;
        }
    }
}
