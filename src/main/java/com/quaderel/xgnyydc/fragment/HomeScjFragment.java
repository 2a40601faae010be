/*
 * Shows the saved word book as a paged list of 20 words per request, with a "more" button for the
 * next page, a toggle that reveals per-row controls, and row taps that open a word detail screen.
 * Page requests go out from initData, the more button and onHiddenChanged, choosing user_word_list
 * or getwordbook by myuser.m_olduser. Replies land in wordsHandler, which takes either a FavResult
 * (message 45) or a positional JSON array (message 146), appends new words to wordArrayList and
 * updates the counter and the empty or list views. The click listeners and handlers share page,
 * clicked and now_total: clicked guards one outstanding "more" request, page is the page last
 * asked for, and now_total holds the server's total. Removing a row drops it from the list first;
 * a per-click handler puts it back on a failed reply and passes each reply on to removefavHandler
 * for the counter and toast.
 */
package com.quaderel.xgnyydc.fragment;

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

import com.alibaba.fastjson.JSON;
import com.quaderel.xgnyydc.DataSave;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.adpter.SimpleBaseAdapter;
import com.quaderel.xgnyydc.application.MyApplication;
import com.quaderel.xgnyydc.http.AsyncHttpPost;
import com.quaderel.xgnyydc.util.SharedUtils;
import com.quaderel.xgnyydc.view.ListViewForScrollView;
import com.quaderel.xgnyydc.view.ToastMaker;
import com.quaderel.xgnyydc.word.FavObj;
import com.quaderel.xgnyydc.word.FavResult;
import com.quaderel.xgnyydc.word.Word;
import com.quaderel.xgnyydc.word.WordActivity3;

import java.util.ArrayList;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_scj_home)
public class HomeScjFragment extends BaseFragment {
    @ViewInject(R.id.title_tv)
    TextView title_tv;
    @ViewInject(R.id.right_tv)
    TextView right_tv;
    @ViewInject(R.id.tish_tv)
    TextView tish_tv;
    @ViewInject(R.id.lf_ll)
    LinearLayout lf_ll;

    @ViewInject(R.id.listview)
    ListViewForScrollView listview;
    /**
     * Set only when a reply for page 1 holds at least one word; later pages and removals just call
     * notifyDataSetChanged on it.
     */
    private ListViewAdapter listViewAdapter;
    /**
     * Words loaded so far, in page order; its size is compared with the words expected up to the
     * current page to decide whether a reply is new.
     */
    ArrayList<Word> wordArrayList;
    /**
     * When true, every row shows its select_ll view; getView reads this on each bind, so a
     * notifyDataSetChanged is enough to apply a toggle.
     */
    private Boolean if_show_select = false;
    /**
     * Page most recently requested, starting at 1; a reply is appended only when the page it
     * reports equals this value.
     */
    private int page = 1;
    /**
     * Page number reported by the last message 45 reply, compared with page right after it is set.
     */
    private int count = 1;

    @ViewInject(R.id.more_tv)
    TextView more_tv;
    private boolean clicked = false;
    /**
     * Server total of saved words, shown as loaded/total; removals decrement it locally without a
     * reload.
     */
    private int now_total = 0;

    @Override
    protected void initData() {
        // A fresh empty list each time; both request variants ask for page 1 with 20 words per
        // page.
        wordArrayList = new ArrayList<Word>();

        if (myuser.m_olduser) {
            AsyncHttpPost.getInstance(wordsHandler).user_word_list(SharedUtils.getUserId(MyApplication.getInstance()),
                    SharedUtils.getBookId(MyApplication.getInstance()), page + "", 20 + "");
        } else {
            AsyncHttpPost.getInstance(wordsHandler).getwordbook(page, 20);
        }
    }

    @Override
    protected void initView() {
        title_tv.setText("单词本");
    }

    @Override
    protected void setListener() {
        lf_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle is ignored while no words are loaded.
                if (wordArrayList.size() > 0) {
                    if_show_select = !if_show_select;
                    listViewAdapter.notifyDataSetChanged();
                }
            }
        });
        more_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks overlapping page loads. clicked stays true until a reply is accepted,
                // rejected or fails, so each tap asks for at most one new page.
                if (!clicked) {
                    clicked = true;
                    // The page is advanced before the reply arrives and is rolled back when the
                    // request fails or its reply is not appended, so the next tap asks for the
                    // same page again.
                    page = page + 1;
                    if (myuser.m_olduser) {
                        AsyncHttpPost.getInstance(wordsHandler).user_word_list(SharedUtils.getUserId(MyApplication.getInstance()),
                                SharedUtils.getBookId(MyApplication.getInstance()), page + "", 20 + "");
                    } else {
                        AsyncHttpPost.getInstance(wordsHandler).getwordbook(page, 20);
                    }
                }
            }
        });
    }

    /**
     * Bound to the main looper, so its UI updates and its reads and writes of the shared paging
     * fields happen on the same thread as the click listeners.
     */
    Handler wordsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.what == 45) {
                    FavResult favResult = (FavResult) msg.obj;
                    // A FavResult with words goes on to the page check; any other message 45 reply
                    // shows the empty-state hint and 0/0.
                    if (favResult != null && favResult.getWords() != null && favResult.getWords().size() > 0) {
                        // getPage and getTotal arrive as strings; a non-numeric value makes
                        // Integer.parseInt throw here.
                        count = Integer.parseInt(favResult.getPage());
                        // Drops stale or repeated replies: at page 2 with 20 words loaded, a
                        // 20-word reply passes since 20 < 20 + 20; the same reply again finds 40 <
                        // 40 false and is skipped. A reply for another page fails page == count.
                        if (page == count && wordArrayList.size() < (page - 1) * 20 + favResult.getWords().size()) {
                            ArrayList<Word> add_list = (ArrayList<Word>) favResult.getWords();
                            for (int m = 0; m < add_list.size(); m++) {
                                add_list.get(m).setIf_do(true);
                                add_list.get(m).setIf_finish(true);
                                if (add_list.get(m).getZh() != null) {
                                    // Strips '#' and the italic tags and turns <br> into two
                                    // spaces, so the meaning shows as plain text in the row.
                                    add_list.get(m).setZh(add_list.get(m).getZh().replaceAll("#", "").replaceAll("<br>", "  ").replaceAll("<i>", "").replaceAll("</i>", ""));
                                }
                                if (add_list.get(m).getIpa() != null && !add_list.get(m).getIpa().equals("")) {
                                    // Non-empty phonetics get square brackets, so "kat" becomes
                                    // "[kat]"; empty ones stay empty.
                                    add_list.get(m).setIpa("[" + add_list.get(m).getIpa() + "]");
                                }
                            }
                            wordArrayList.addAll(add_list);
                            now_total = Integer.parseInt(favResult.getTotal());
                            right_tv.setText(wordArrayList.size() + "/" + now_total);
                            // "More" stays visible while fewer words are loaded than the total: 40
                            // of 55 shows it, 55 of 55 hides it.
                            if (wordArrayList.size() < now_total) {
                                more_tv.setVisibility(View.VISIBLE);
                            } else {
                                more_tv.setVisibility(View.GONE);
                            }
                            // Page 1 builds a new adapter over the current list, which
                            // onHiddenChanged may have replaced; later pages only refresh the
                            // existing adapter.
                            if (wordArrayList.size() > 0 && page == 1) {
                                listViewAdapter = new ListViewAdapter(getContext(), wordArrayList);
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
                            // Clearing clicked here keeps the step-back below from undoing a page
                            // that was appended.
                            clicked = false;
                        }
                    } else {
                        tish_tv.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                        right_tv.setText("0/0");
                    }
                    // A "more" reply that is rejected, or that comes back with no words, steps
                    // the page back and frees the button.
                    if (clicked) {
                        page--;
                        clicked = false;
                    }
                } else if (msg.what == 146) {
                    // Word book page as a JSON array: [page, per page, total, count on this page, rows]
                    JSONArray jarr = (JSONArray) msg.obj;
                    if (jarr != null) {
                        // Fields are read by position with defaults, so a short array yields 0, or
                        // 20 for the page size, instead of throwing.
                        int cur_page = jarr.optInt(0, 0);
                        int per_count = jarr.optInt(1, 20);
                        int total_count = jarr.optInt(2, 0);
                        // This local count is the number of rows on this page and hides the count
                        // field inside this branch.
                        int count = jarr.optInt(3, 0);
                        JSONArray data = jarr.optJSONArray(4);
                        // Same duplicate guard as message 45 but with the server's page size: at
                        // page 3, per_count 20, five rows and 40 words loaded, 40 < 45, so the
                        // five rows are appended.
                        if (total_count > 0 && count > 0 &&
                                page == cur_page
                                && wordArrayList.size() < (page - 1) * per_count + count) {
                            // Each row is itself an array whose fixed positions 0 to 34 map to the
                            // Word fields below; missing positions fall back to 0 or an empty
                            // string.
                            for (int i = 0; i < data.length(); i++) {
                                Word word = new Word();
                                JSONArray jarr_2 = data.optJSONArray(i);
                                int id = jarr_2.optInt(0, 0);
                                int word_id = jarr_2.optInt(1, 0);
                                String en = jarr_2.optString(2, "");
                                String zh = jarr_2.optString(3, "");
                                String ipa = jarr_2.optString(4, "");
                                String audio0 = jarr_2.optString(5, "");
                                String audio0url = jarr_2.optString(6, "");
                                String audio1 = jarr_2.optString(7, "");
                                String audio1url = jarr_2.optString(8, "");
                                String video = jarr_2.optString(9, "");
                                String videourl = jarr_2.optString(10, "");
                                String photo = jarr_2.optString(11, "");
                                String photourl = jarr_2.optString(12, "");
                                String videobrushpath = jarr_2.optString(13, "");
                                String videobrushurl = jarr_2.optString(14, "");
                                String antonym = jarr_2.optString(15, "");
                                String synonym = jarr_2.optString(16, "");
                                String note = jarr_2.optString(17, "");
                                String collocation = jarr_2.optString(18, "");
                                String additional = jarr_2.optString(19, "");
                                String additional_aud = jarr_2.optString(20, "");
                                String examples_aud = jarr_2.optString(21, "");
                                String spell = jarr_2.optString(22, "");
                                String require = jarr_2.optString(23, "");
                                String require_aud = jarr_2.optString(24, "");
                                String require_url = jarr_2.optString(25, "");
                                String formword = jarr_2.optString(26, "");
                                String formword_describe = jarr_2.optString(27, "");
                                String discrimination = jarr_2.optString(28, "");
                                String wordgroup = jarr_2.optString(29, "");
                                int similarid = jarr_2.optInt(30, 0);
                                int wordgroupid = jarr_2.optInt(31, 0);
                                String content1 = jarr_2.optString(32, "");
                                int book_id = jarr_2.optInt(33, 0);
                                int unit_id = jarr_2.optInt(34, 0);
                                // Numeric ids are stored as strings; the remove request later
                                // sends getBook_id and getId.
                                word.setId(id + "");
                                word.setBook_id(book_id + "");
                                word.setUnit_id(unit_id + "");
                                word.setWord_id(word_id + "");
                                word.setEn(en);
                                word.setIpa(ipa);
                                word.setAudio(audio0);
                                word.audio0url = audio0url;
                                word.setAudio1(audio1);
                                word.audio1url = audio1url;
                                word.setVideo(video);
                                word.videourl = videourl;
                                word.setPhoto(photo);
                                word.photourl = photourl;
                                word.videobrushurl = videobrushurl;
                                word.setAntonym(antonym);
                                word.setSynonym(synonym);
                                word.setCollocation(collocation);
                                word.setDifference(discrimination);
                                word.setSpelling(spell);
                                word.setNote(formword_describe);
                                word.similarid = similarid;
                                word.wordgroupid = wordgroupid;
                                word.setWordgroup(wordgroup);
                                word.forms = formword;
                                word.notes = formword_describe;
                                // Every word in this list is a saved one, so is_favorite is set to
                                // "1".
                                word.setIs_favorite("1");

                                // "|" and "<br>" are removed first, and backslashes only when the
                                // text contains "repeat". Existing CRLF then become <br> before
                                // "##" becomes CRLF, so only "##" markers turn into real line
                                // breaks: "a##b" ends as "a\r\nb".
                                String textbook = require.replace("|", "").replace("<br>", "");
                                if (textbook.contains("repeat"))
                                    textbook = textbook.replace("\\", "");
                                word.setTextbook(textbook.replace("\r\n", "<br>").replace("##", "\r\n"));
                                word.setTextbook_audio(require_aud.replace("##", "\r\n"));
                                word.textbook_audiourl = require_url.replace("##", "\r\n");
                                // Same cleanup and order as the textbook text, without the
                                // backslash step.
                                word.setAdditional(additional.replace("|", "").replace("<br>", "")
                                        .replace("\r\n", "<br>").replace("##", "\r\n"));
                                word.setAdditional_audio(additional_aud.replace("##", "\r\n"));
                                word.example_audiourl = examples_aud.replace("##", "\r\n");
                                // "|" separates meanings, which end up one per line.
                                word.setZh(zh.replace("|", "\r\n"));
                                wordArrayList.add(word);
                            }
                        }
                        // The total and counter are updated for any non-null array, even when the
                        // guard above appended nothing.
                        now_total = total_count;
                        // This branch writes the counter into the title, while message 45 writes
                        // it into right_tv.
                        title_tv.setText("单词本 " + wordArrayList.size() + "/" + now_total);
                        if (wordArrayList.size() < now_total) {
                            more_tv.setVisibility(View.VISIBLE);
                        } else {
                            more_tv.setVisibility(View.GONE);
                        }
                        if (wordArrayList.size() > 0 && page == 1) {
                            listViewAdapter = new ListViewAdapter(getContext(), wordArrayList);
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
                        // The "more" button is freed here whether or not rows were appended.
                        clicked = false;
                    }
                } else {
                    // Any other message code counts as a failed fetch: a toast, 0/0 in the title
                    // and, after a "more" tap, the page step is undone.
                    ToastMaker.showShortToast("未获取到单词！");
                    title_tv.setText("单词本 0/0");
                    if (clicked) {
                        page--;
                        clicked = false;
                    }
                }
            }
        }
    };

    /**
     * Binds the loaded words (passed in as datas) to fav_word_list rows, one row per word.
     */
    private class ListViewAdapter extends SimpleBaseAdapter<Word> {
        public ListViewAdapter(Context ctx, ArrayList<Word> datas) {
            super(ctx, datas);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextViewTag textViewTag;
            // View holder: the child views are looked up once per inflated row, then taken from
            // the tag when the list recycles that view.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.fav_word_list, parent, false);
                TextView textView = convertView.findViewById(R.id.tv);
                TextView textView2 = convertView.findViewById(R.id.tv2);
                TextView textView3 = convertView.findViewById(R.id.tv3);
                ImageView imageView = convertView.findViewById(R.id.select_iv);
                LinearLayout linearLayout = convertView.findViewById(R.id.select_ll);
                textViewTag = new TextViewTag(textView, textView2, textView3, imageView, linearLayout);
                convertView.setTag(textViewTag);
            } else {
                textViewTag = (TextViewTag) convertView.getTag();
            }

            final Word word = datas.get(position);
            textViewTag.textView.setText(word.getEn());
            textViewTag.textView2.setText(word.getIpa());
            textViewTag.textView3.setText(word.getZh());
            // Reapplied on each bind because a recycled row keeps whatever visibility it had for
            // its previous word.
            if (if_show_select) {
                textViewTag.ll.setVisibility(View.VISIBLE);
            } else {
                textViewTag.ll.setVisibility(View.GONE);
            }
            // The listener is replaced on each bind so a recycled row's icon acts on the word now
            // bound to it.
            textViewTag.iv3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row's own word is taken out of the list locally before the server
                    // answers, and it is put back if a message 44 reply reports a failure.
                    final int index = wordArrayList.indexOf(word);
                    // The index is found by word, not by position, since rows may have shifted
                    // after earlier removals; a word already gone is ignored.
                    if (index < 0) {
                        return;
                    }
                    wordArrayList.remove(index);
                    // A new handler per click captures index and word, so each reply can restore
                    // exactly the word it removed.
                    Handler removeHandler = new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            // Failure means message 44 without a FavObj whose error is 0; other
                            // message codes never restore the word.
                            if (msg != null && msg.what == 44 && !(msg.obj instanceof FavObj && ((FavObj) msg.obj).getError() == 0)) {
                                // Clamped because the list may have shrunk meanwhile: index 5 with
                                // 3 words left inserts at 3.
                                wordArrayList.add(Math.min(index, wordArrayList.size()), word);
                                listViewAdapter.notifyDataSetChanged();
                            }
                            // Called for each reply, failed or not, so the counter and toast
                            // handling stays in removefavHandler.
                            removefavHandler.handleMessage(msg);
                        }
                    };
                    if (myuser.m_olduser) {
                        AsyncHttpPost.getInstance(removeHandler).remove_favorite(SharedUtils.getUserId(MyApplication.getInstance()),
                                word.getBook_id(), word.getId());
                    } else {
                        // This variant passes myuser.m_CurBookid and -1 rather than the word's own
                        // book id.
                        AsyncHttpPost.getInstance(removeHandler).addfavorite(myuser.m_CurBookid, word.getId(), -1);
                    }
                }
            });
            // A row tap puts the whole loaded list as JSON into DataSave.word_info and the tapped
            // index into "_position", then opens WordActivity3.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(HomeScjFragment.this.getActivity(), WordActivity3.class);
                    Bundle bundle = new Bundle();
                    DataSave.word_info = JSON.toJSONString(datas);
                    DataSave.wcome = "1";
                    bundle.putInt("_position", position);
                    it.putExtras(bundle);
                    startActivity(it);
                }
            });
            return convertView;
        }

        /**
         * The row position doubles as its id.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Held in each row's tag: three text views for word, phonetics and meaning, iv3 whose click
     * removes the word, and ll, shown or hidden by the select toggle.
     */
    public static class TextViewTag {
        public TextView textView;
        public TextView textView2;
        public TextView textView3;

        public ImageView iv3;

        public LinearLayout ll;

        public TextViewTag(TextView textView, TextView textView2, TextView textView3, ImageView iv3, LinearLayout ll) {
            this.textView = textView;
            this.textView2 = textView2;
            this.textView3 = textView3;
            this.iv3 = iv3;
            this.ll = ll;
        }
    }

    /**
     * Finishes a removal: the word has already left the list on click, so a success only lowers
     * now_total by one, refreshes the counter and shows a toast.
     */
    Handler removefavHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.what == 44) {
                    FavObj favObj = (FavObj) msg.obj;
                    if (favObj != null && favObj.getError() == 0) {
                        now_total = now_total - 1;
                        right_tv.setText(wordArrayList.size() + "/" + now_total);
                        ToastMaker.showShortToast("已取消收藏！");
                        listViewAdapter.notifyDataSetChanged();
                    } else {
                        // Putting the word back after a failure happens in the per-click handler
                        // before this runs.
                        ToastMaker.showShortToast("取消收藏异常！");
                    }
                } else if (msg.what == 142) {
                    now_total = now_total - 1;
                    title_tv.setText("单词本 " + wordArrayList.size() + "/" + now_total);
                    ToastMaker.showShortToast("已取消收藏！");
                    listViewAdapter.notifyDataSetChanged();
                }
            }
        }
    };


    /**
     * No reload here; requests are sent from initData, the "more" button and onHiddenChanged.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // On becoming visible again, all paging state is reset and page 1 is fetched into a new
        // list, whose reply builds a new adapter; after three pages had loaded, the list starts
        // over at page 1 with none loaded.
        if (!hidden) {
            page = 1;
            count = 1;
            clicked = false;
            now_total = 0;
            if_show_select = false;
            wordArrayList = new ArrayList<Word>();
            if (myuser.m_olduser) {
                AsyncHttpPost.getInstance(wordsHandler).user_word_list(SharedUtils.getUserId(MyApplication.getInstance()),
                        SharedUtils.getBookId(MyApplication.getInstance()), page + "", 20 + "");
            } else {
                AsyncHttpPost.getInstance(wordsHandler).getwordbook(page, 20);
            }
        }
    }
}
