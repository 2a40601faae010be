/*
 * Shows the saved textbook's units in a grid with learned and total word counts, a word search
 * box, and an optional rotating ad carousel. initView loads the saved book and requests the unit
 * list, passing unitsHandler, whose branches for codes 2 and 130 fill unitArrayList, the running
 * totals and the grid. Code 149 later patches one unit's learned count after onResume asks for it.
 * A search hands wordsHandler to AsyncHttpPost; its branches build Word objects, store them as
 * JSON in the static DataSave.word_info and open WordActivity3. When ads are allowed,
 * createPageItems, MyPagerAdapter and the handler/task pair drive the carousel, and onDestroyView
 * stops the rotation.
 */
package com.quaderel.xgnyydc.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.gyf.barlibrary.ImmersionBar;
import com.quaderel.xgnyydc.DataSave;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.adpter.SimpleBaseAdapter;
import com.quaderel.xgnyydc.alipay.PayDemoActivity;
import com.quaderel.xgnyydc.application.MyApplication;
import com.quaderel.xgnyydc.book.Book;
import com.quaderel.xgnyydc.book.BookDetailActivity;
import com.quaderel.xgnyydc.http.AsyncHttpPost;
import com.quaderel.xgnyydc.user.Ads;
import com.quaderel.xgnyydc.util.SharedUtils;
import com.quaderel.xgnyydc.view.MyGridView;
import com.quaderel.xgnyydc.view.ToastMaker;
import com.quaderel.xgnyydc.word.Unit;
import com.quaderel.xgnyydc.word.Word;
import com.quaderel.xgnyydc.word.WordActivity3;
import com.quaderel.xgnyydc.word.WordListActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_word_home2)
public class HomeWord2Fragment extends BaseFragment {

    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.right_ll)
    private LinearLayout right_ll;
    @ViewInject(R.id.left_iv)
    ImageView left_iv;
    @ViewInject(R.id.left_tv)
    TextView left_tv;
    @ViewInject(R.id.gridView)
    MyGridView gridView;
    /**
     * Units shown in the grid. The code 2 and code 130 replies replace it, code 149 changes one
     * entry in place, and onResume only asks for a refresh while it holds at least one unit.
     */
    private ArrayList<Unit> unitArrayList;
    /**
     * Running totals for the summary line. The code 130 branch resets both to zero before summing,
     * while the code 2 branch adds onto whatever they already hold.
     */
    private int wordSum;
    private int learned;
    /**
     * Parsed from the saved book JSON in initView and left null when nothing is saved. The code 2
     * and code 130 branches read it.
     */
    private Book book;
    /**
     * Ad image options: a 120dp square, 5dp corner radius, FIT_XY scaling, and the launcher icon
     * while loading and on failure.
     */
    private ImageOptions imageOptions2;
    @ViewInject(R.id.summary_tv)
    private TextView summary_tv;
    @ViewInject(R.id.et_tv)
    private EditText et_tv;

    /**
     * One inflated page per ad, appended by createPageItems and shared by reference with
     * MyPagerAdapter, so both lists must line up index by index with adsList.
     */
    private List<View> viewList = new ArrayList<View>();
    /**
     * Filtered ads for the carousel. It is created only when ads may be shown, and task reads its
     * size, so task must not run before this list is set.
     */
    private List<Ads> adsList;
    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;
    /**
     * Index of the carousel page. It is seeded from the stored home-ad index 500ms after setup and
     * then advanced by task.
     */
    private int now_ad_num = 0;

    /**
     * Runs on the main looper. Code 92 carries a ready ArrayList of Word and code 139 a JSONArray
     * of positional rows; any other code shows the not-found toast.
     */
    Handler wordsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.what == 92) {
                    @SuppressWarnings("unchecked")
                    ArrayList<Word> list = (ArrayList<Word>) msg.obj;
                    if (list != null && list.size() > 0) {

                        // Prepares each word for the study screen. It marks the word selected and
                        // finished, strips every '#' from zh, replaces each "<br>" with two
                        // spaces, and wraps a non-empty ipa in brackets, so "kæt" becomes "[kæt]".
                        // getZh() must not be null, or replaceAll throws a NullPointerException.
                        for (int i = 0; i < list.size(); i++) {
                            //默认标记为全部选中
                            list.get(i).setIf_do(true);
                            list.get(i).setIf_finish(true);
                            list.get(i).setZh(list.get(i).getZh().replaceAll("#", "").replaceAll("<br>", "  "));
                            if (list.get(i).getIpa() != null && !list.get(i).getIpa().equals("")) {
                                list.get(i).setIpa("[" + list.get(i).getIpa() + "]");
                            }
                        }

                        // The word list goes through the static DataSave.word_info as a JSON
                        // string, not through the Intent. Only the start position 0 travels in the
                        // bundle, and DataSave.wcome is set to "0" before the activity starts.
                        Intent intent = new Intent(getActivity(), WordActivity3.class);
                        Bundle bundle = new Bundle();
                        DataSave.word_info = JSON.toJSONString(list);
                        DataSave.wcome = "0";
                        bundle.putInt("_position", 0);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else if (msg.what == 139) {
                    JSONArray jsonArray = (JSONArray) msg.obj;
                    if (jsonArray != null) {
                        // Only the first row of the reply is used. Each row is a positional array,
                        // and any missing index falls back to 0 or "".
                        JSONArray stuff = jsonArray.optJSONArray(0);
                        if (stuff != null) {
                            int id = stuff.optInt(0, 0);
                            String en = stuff.optString(1, "");
                            String zh = stuff.optString(2, "");
                            String ipa = stuff.optString(3, "");//音标
                            String audio0 = stuff.optString(4, "");
                            String audio0url = stuff.optString(5, "");
                            String audio1 = stuff.optString(6, "");
                            String audio1url = stuff.optString(7, "");
                            String video = stuff.optString(8, "");
                            String videourl = stuff.optString(9, "");
                            String photo = stuff.optString(10, "");
                            String photourl = stuff.optString(11, "");
                            String antonym = stuff.optString(12, "");
                            String synonym = stuff.optString(13, "");
                            String collocation = stuff.optString(14, "");
                            String additional = stuff.optString(15, "");
                            String additional_audio = stuff.optString(16, "");
                            String example_audiourl = stuff.optString(17, "");
                            String spelling = stuff.optString(18, "");
                            String forms = stuff.optString(19, "");
                            String note = stuff.optString(20, "");
                            String difference = stuff.optString(21, "");
                            String wordgroup = stuff.optString(22, "");
                            int similar = stuff.optInt(23, 0);//相似词
                            int wordgroupid = stuff.optInt(24, 0);
                            // Index 25 is read and its value discarded. Only indices 26 to 31
                            // after it are kept.
                            stuff.optString(25, "");
                            int unitid = stuff.optInt(26, 0);
                            int bookid = stuff.optInt(27, 0);//书ID
                            String textbook = stuff.optString(28, "");//课本课程
                            String textbook_audio = stuff.optString(29, "");
                            String textbook_audiourl = stuff.optString(30, "");
                            int flag = stuff.optInt(31, 0);//是否收藏

                            // Collapses any positive favourite count to 1, so a row with flag 3
                            // stores is_favorite "1". A flag of 0 stores "0".
                            if (flag > 0) {//是否收藏
                                flag = 1;
                            }


                            Word word = new Word();
                            word.setId("" + id);
                            word.setWord_id("" + id);
                            word.setEn(en);//英语单词
                            word.setAudio(audio0);//读音
                            word.setAudio1(audio1);//读音
                            word.audio0url = audio0url;
                            word.audio1url = audio1url;
                            word.setVideo(video);//视频
                            word.videourl = videourl;//视频
                            word.setPhoto(photo);//配图
                            word.photourl = photourl;//配图
                            word.setIpa(ipa);//音标
                            word.setCollocation(collocation);//搭配
                            word.setDifference(difference);
                            word.setNote(note);//注意事项
                            word.setSynonym(synonym);//同义
                            word.similarid = similar;//相似
                            word.wordgroupid = wordgroupid;
                            word.setWordgroup(wordgroup);
                            word.setAntonym(antonym);//反义
                            // Book and unit ids are kept only when the word belongs to the
                            // currently selected book. Otherwise both are set to "0".
                            if (bookid == myuser.m_CurBookid) {
                                word.setBook_id("" + bookid);
                                word.setUnit_id("" + unitid);
                            } else {
                                word.setBook_id("0");
                                word.setUnit_id("0");
                            }
                            word.setIs_favorite("" + flag);//是否收藏
                            // Meaning groups separated by '|' become separate lines, so "a|b"
                            // turns into "a", a CRLF, then "b".
                            word.setZh(zh.replace("|", "\r\n"));//中文释义，各意群用|隔开

                            // The order of the replacements matters. '|' and the existing "<br>"
                            // are removed first, then each CRLF becomes "<br>", and only last does
                            // "##" become CRLF. That way the new line breaks are not turned back
                            // into "<br>". For example "x\r\ny##z" becomes "x<br>y\r\nz".
                            word.setTextbook(textbook.replace("|", "").replace("<br>", "")
                                    .replace("\r\n", "<br>").replace("##", "\r\n"));//课本课程
                            // The audio lists line up with the example lines, so only the "##"
                            // separators become CRLF here.
                            word.setTextbook_audio(textbook_audio.replace("##", "\r\n"));//课本课程例句发音
                            word.textbook_audiourl = textbook_audiourl.replace("##", "\r\n");//课本课程例句发音
                            word.setAdditional(additional.replace("|", "").replace("<br>", "")
                                    .replace("\r\n", "<br>").replace("##", "\r\n"));//附加列表
                            word.setAdditional_audio(additional_audio.replace("##", "\r\n"));//附加列表例句发音
                            word.example_audiourl = example_audiourl.replace("##", "\r\n");//附加列表例句发音

                            word.setSpelling(spelling);
                            word.forms = forms;
                            word.notes = note;

                            word.setIf_do(true);//默认标记为全部选中。
                            word.setIf_finish(true);

                            // Wraps the single word in a list so WordActivity3 receives the same
                            // JSON shape as the code 92 path.
                            ArrayList<Word> list = new ArrayList<Word>();
                            list.add(word);

                            Intent intent = new Intent(getActivity(), WordActivity3.class);
                            Bundle bundle = new Bundle();
                            DataSave.word_info = JSON.toJSONString(list);
                            DataSave.wcome = "0";
                            bundle.putInt("_position", 0);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            ToastMaker.showShortToast("没有查询到您的单词！");
                        }
                    } else {
                        ToastMaker.showShortToast("没有查询到您的单词！");
                    }
                } else {
                    ToastMaker.showShortToast("没有查询到您的单词！");
                }
            }
        }
    };

    @Override
    protected void initView() {
        // The header's left slot shows the text label instead of the icon, and focus is requested
        // on that label.
        left_iv.setVisibility(View.GONE);
        left_tv.setVisibility(View.VISIBLE);
        left_tv.setText("换课本");
        back_ll.setVisibility(View.VISIBLE);
        left_tv.setFocusable(true);
        left_tv.setFocusableInTouchMode(true);
        left_tv.requestFocus();
        left_tv.requestFocusFromTouch();


        imageOptions2 = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .build();

        // An absent or empty saved book string leaves book unchanged.
        String book_json = SharedUtils.getBook(MyApplication.getInstance());
        if (book_json != null && !book_json.equals("")) {
            book = JSON.parseObject(book_json, Book.class);
        }

        // With no saved book id, this screen loads nothing and opens BookDetailActivity so a book
        // can be chosen.
        String bookId_str = SharedUtils.getBookId(MyApplication.getInstance());
        if (bookId_str.length() > 0) {
            // Resetting to "0" makes onResume skip the studied-count request until a unit is
            // opened from the grid, because onResume only sends it for ids above 0.
            DataSave.unit_id = "0";
            // m_olduser picks the endpoint. units sends the user id and saved book id, while
            // wordunits sends only the current book id. Both hand unitsHandler to AsyncHttpPost.
            if (myuser.m_olduser) {
                AsyncHttpPost.getInstance(unitsHandler).units(
                        SharedUtils.getUserId(MyApplication.getInstance()),
                        SharedUtils.getBookId(MyApplication.getInstance()));
            } else {
                AsyncHttpPost.getInstance(unitsHandler).wordunits("" + myuser.m_CurBookid);
            }

            String ads = SharedUtils.getAppAds(MyApplication.getInstance());
            String bookstatus = SharedUtils.getBookStatus(MyApplication.getInstance());
            boolean ifShowAds = false;
            // Ads may show only when all three hold: the stored ads string is longer than 10
            // characters, the book status is "1", and m_checkstatus is false.
            if (ads.length() > 10 && "1".equals(bookstatus)) {
                if (!myuser.m_checkstatus) {
                    //非审核状态
                    ifShowAds = true;
                }
            }

            if (ifShowAds) {
                adsList = new ArrayList<Ads>();
                // Old users' ads are JSON objects, and only those whose info is exactly "b" are
                // kept. For other users each ad is a positional array [photo, link, type, status,
                // photourl].
                if (myuser.m_olduser) {
                    List<Ads> jsonList = JSON.parseArray(ads, Ads.class);
                    if (jsonList != null && jsonList.size() > 0) {
                        for (int i = 0; i < jsonList.size(); i++) {
                            if (jsonList.get(i).getInfo() != null && jsonList.get(i).getInfo().equals("b")) {
                                adsList.add(jsonList.get(i));
                            }
                        }
                    }
                } else {
                    JSONArray adssArray = null;
                    // Malformed ads text leaves adssArray null. adsList then stays empty and the
                    // carousel is hidden further down.
                    try {
                        adssArray = new JSONArray(ads);
                    } catch (JSONException jsonException) {
                        // malformed ads data is ignored
                    }
                    if (adssArray != null) {
                        for (int i = 0; i < adssArray.length(); i++) {
                            // Every element must itself be an array. A null row would throw at
                            // optString.
                            JSONArray stuff = adssArray.optJSONArray(i);
                            String str_photo = stuff.optString(0, "");
                            String str_link = stuff.optString(1, "");

                            int ii = stuff.optInt(2, 1);
                            int status = stuff.optInt(3, -1);
                            String str_photourl = stuff.optString(4, "");

                            // Keeps rows with a type from 100 to 199 and status 0. So [p, l, 150,
                            // 0, u] is kept, while a type of 99 or a status of 1 drops the row. A
                            // missing type defaults to 1 and a missing status to -1, so such rows
                            // are dropped too.
                            if (ii >= 100 && ii < 200 && status == 0) {
                                Ads ads1 = new Ads();
                                ads1.setPhoto(str_photo);
                                ads1.setLink(str_link);
                                ads1.setInfo("b");
                                ads1.photourl = str_photourl;
                                adsList.add(ads1);
                            }
                        }
                    }
                }
                // An empty filtered list turns ifShowAds off, which hides the pager below.
                if (adsList.size() > 0) {
                    createPageItems(adsList);
                    MyPagerAdapter pagerAdapter = new MyPagerAdapter(viewList, adsList);
                    viewPager.setAdapter(pagerAdapter);
                    // The pager stays invisible for 500ms and then opens one page past the stored
                    // index, wrapping to 0. With 3 ads, stored 0 shows page 1 and stores 1, stored
                    // 1 shows page 2, and stored 2 shows page 0 and stores 0. now_ad_num receives
                    // the stored value, not the page shown.
                    viewPager.setVisibility(View.INVISIBLE);
                    viewPager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setVisibility(View.VISIBLE);
                            now_ad_num = SharedUtils.getHomeAd(MyApplication.getInstance());
                            if (adsList.size() - now_ad_num > 1) {
                                SharedUtils.putHomeAd(MyApplication.getInstance(), now_ad_num + 1);
                                viewPager.setCurrentItem(now_ad_num + 1, false);
                            } else {
                                SharedUtils.putHomeAd(MyApplication.getInstance(), 0);
                                viewPager.setCurrentItem(0, false);
                            }

                        }
                    }, 500);
                    viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
                    // The 5-second rotation starts here and reposts itself until the view is
                    // destroyed. Any earlier chain is removed first so only one runs.
                    handler.removeCallbacks(task);
                    handler.post(task);
                } else {
                    ifShowAds = false;
                }
            }
            if (ifShowAds && myuser.m_checkstatus) {
                ifShowAds = false;
            }
            if (!ifShowAds) {
                viewPager.setVisibility(View.GONE);
            }
        } else {
            Intent intent = new Intent(getContext(), BookDetailActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void setListener() {
        // Opens the textbook picker.
        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//跳到选择教材
                Intent intent = new Intent(getContext(), BookDetailActivity.class);
                startActivity(intent);
            }
        });

        right_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any non-empty text is sent, including a lone space. The endpoint follows
                // m_olduser like the unit request, and both deliver to wordsHandler.
                String word = et_tv.getText().toString();
                if (word.length() > 0) {
                    if (myuser.m_olduser) {
                        AsyncHttpPost.getInstance(wordsHandler).wordSearch(SharedUtils.getUserId(getActivity()), word);
                    } else {
                        AsyncHttpPost.getInstance(wordsHandler).oneword(word, "" + myuser.m_CurBookid);
                    }
                    // The keyboard is hidden as soon as the request is sent, whatever the reply.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_tv.getWindowToken(), 0);
                } else {
                    ToastMaker.showShortToast("请输入正确的英文单词");
                }
            }
        });

    }

    /**
     * One grid cell per Unit, with a TextViewTag kept in each view's tag so recycled cells skip
     * the findViewById calls.
     */
    private class GridImgAdapter extends SimpleBaseAdapter<Unit> {

        public GridImgAdapter(Context context, ArrayList<Unit> datas) {
            super(context, datas);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            TextViewTag holder = null;
            if (view == null) {
                view = layoutInflater.inflate(R.layout.unit_grid_item3, viewGroup, false);
                TextView textView = (TextView) view.findViewById(R.id.tv);
                TextView textView2 = (TextView) view.findViewById(R.id.tv2);
                TextView textView3 = (TextView) view.findViewById(R.id.tv3);
                LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.lock_ll);
                LinearLayout linearLayout2 = (LinearLayout) view.findViewById(R.id.content_ll);
                holder = new TextViewTag(textView, textView2, textView3, linearLayout, linearLayout2);
                view.setTag(holder);
            } else {
                holder = (TextViewTag) view.getTag();
            }
            final Unit thisunit = datas.get(position);
            String unit_name = thisunit.getName();
            // The unit name is split on single spaces, and at most two lines are shown. Names
            // starting with "Starter" keep two tokens on the first line, so "Starter Unit 1" shows
            // "Starter Unit" and then "1". Other names show their first two tokens, so "Unit 3
            // Food" shows "Unit" and then "3".
            String[] str = unit_name.split(" ");
            if (str.length > 0) {
                if (str[0].equals("Starter")) {
                    if (str.length > 2) {
                        holder.textView.setText(str[0] + " " + str[1]);
                        holder.textView2.setText(str[2]);
                    } else if (str.length > 1) {
                        holder.textView.setText(str[0]);
                        holder.textView2.setText(str[1]);
                    } else {
                        holder.textView.setText(str[0]);
                        holder.textView2.setText("");
                    }
                } else {
                    holder.textView.setText(str[0]);
                    if (str.length > 1) {
                        holder.textView2.setText(str[1]);
                    } else {
                        holder.textView2.setText("");
                    }
                }
            } else {
                holder.textView.setText(thisunit.getName());
                holder.textView2.setText("");
            }
            // Shows completed/total, for example "12/40".
            holder.textView3.setText(thisunit.getWord_completed_total() + "/" + thisunit.getWord_total());
            // Units with any learned words get selector2 and units with 0 get selector3. A null or
            // empty count leaves the background that a recycled view already has. The count must
            // parse as an integer.
            if (thisunit.getWord_completed_total() != null && !thisunit.getWord_completed_total().equals("")) {
                if (Integer.parseInt(thisunit.getWord_completed_total()) > 0) {
                    holder.linearLayout2.setBackgroundResource(R.drawable.book_detail_selector2);
                } else {
                    holder.linearLayout2.setBackgroundResource(R.drawable.book_detail_selector3);
                }
            }
            // The lock overlay is hidden for a status "1" book, for the first unit (position 0)
            // and when m_checkstatus is set. Every other cell shows it.
            String ads = SharedUtils.getBookStatus(MyApplication.getInstance());
            if (ads.equals("1") || position <= 0 || myuser.m_checkstatus) {
                holder.linearLayout.setVisibility(View.GONE);
            } else {
                holder.linearLayout.setVisibility(View.VISIBLE);
            }


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same rule is checked again at click time with a fresh status read. Open
                    // units go to WordListActivity, and locked ones go to PayDemoActivity.
                    if (SharedUtils.getBookStatus(MyApplication.getInstance()).equals("1") || position <= 0
                            || myuser.m_checkstatus) {
                        //保存所选单元unit_id信息
                        DataSave.unit_id = thisunit.getId();
                        Intent intent = new Intent(getContext(), WordListActivity.class);
                        intent.putExtra("book_id", thisunit.getBook_id());
                        intent.putExtra("unit_id", thisunit.getId());
                        intent.putExtra("unit_name", thisunit.getName());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getContext(), PayDemoActivity.class);
                        startActivity(intent);
                    }
                }
            });
            return view;
        }
    }

    /**
     * Runs on the main looper. Code 2 carries an ArrayList of Unit, code 130 a JSONArray of unit
     * rows, and code 149 a one-element studied count. Any other code shows the error toast.
     */
    Handler unitsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.what == 2) {
                    unitArrayList = (ArrayList<Unit>) msg.obj;
                    // An empty list leaves the grid and summary as they were. Each unit's totals
                    // must parse as integers, and the summary line includes the book name.
                    if (unitArrayList.size() > 0) {
                        for (int i = 0; i < unitArrayList.size(); i++) {
                            Unit thisunit = unitArrayList.get(i);
                            wordSum += Integer.parseInt(thisunit.getWord_total());
                            learned += Integer.parseInt(thisunit.getWord_completed_total());
                        }
                        summary_tv.setText(book.getName() + "共有" + wordSum + "个词，已学" + learned + "个。");
                        gridView.setAdapter(new GridImgAdapter(getContext(), unitArrayList));
                    }
                } else if (msg.what == 130) {
                    JSONArray jsonArray = (JSONArray) msg.obj;
                    if (jsonArray != null) {
                        unitArrayList = new ArrayList<Unit>();
                        wordSum = 0;
                        learned = 0;
                        int unit_n = 0;
                        // Each row is positional. The code keeps id (1), name (2), title (4),
                        // known (5), sum (6), photo (12) and photourl (13), and reads the other
                        // indices only to discard them. The sort order is the 1-based row
                        // position, so the third row gets "3".
                        for (int i = 0; i < jsonArray.length(); i++) {
                            unit_n++;
                            Unit unit = new Unit();
                            // Each element must be an array. A null row would throw at optInt.
                            JSONArray sub = jsonArray.optJSONArray(i);
                            sub.optInt(0, 0);
                            int id = sub.optInt(1, 0);
                            String name = sub.optString(2, "");
                            sub.optString(3, "");
                            String title = sub.optString(4, "");
                            int known = sub.optInt(5, 0);
                            int sum = sub.optInt(6, 0);
                            sub.optInt(7, 0);
                            sub.optInt(8, 0);
                            sub.optInt(9, 0);
                            sub.optInt(10, 0);
                            sub.optInt(11, 0);

                            String photo = sub.optString(12, "");
                            String photourl = sub.optString(13, "");
                            unit.setId("" + id);
                            unit.setBook_id("" + myuser.m_CurBookid);
                            unit.setName(name);
                            unit.setName_zh(title);
                            unit.setPhoto(photo);
                            unit.photourl = photourl;
                            unit.setSort_order("" + unit_n);
                            unit.setWord_total("" + sum);
                            unit.setWord_completed_total("" + known);
                            unitArrayList.add(unit);

                            wordSum += sum;
                            learned += known;
                        }
                        // book must be non-null here. A missing semester is filled with "".
                        if (book.getSemester() == null) {
                            book.setSemester("");
                        }
                        summary_tv.setText("本册共" + wordSum + "个词，已学" + learned + "个。");
                        gridView.setAdapter(new GridImgAdapter(getContext(), unitArrayList));
                    }
                } else if (msg.what == 149) {
                    // The local learned shadows the field. A count of 0, an empty reply or no
                    // loaded units changes nothing.
                    JSONArray jsonArray = (JSONArray) msg.obj;
                    if (jsonArray != null && jsonArray.length() > 0) {
                        int learned = jsonArray.optInt(0, 0);
                        if (learned > 0 && unitArrayList != null && unitArrayList.size() > 0) {
                            int wordtotal = 0;
                            int complete = 0;
                            for (int i = 0; i < unitArrayList.size(); i++) {
                                Unit unit = unitArrayList.get(i);
                                // Only the unit whose id matches DataSave.unit_id takes the new
                                // count, and then the totals are summed again over all units. For
                                // example, units at 40 total/10 done and 30/0, with the second
                                // reporting 5, give "本册共70个词，已学15个。".
                                if (unit.getId().equals(DataSave.unit_id)) {
                                    unit.setWord_completed_total("" + learned);

                                    ((GridImgAdapter) gridView.getAdapter()).notifyDataSetChanged();
                                }
                                wordtotal += Integer.parseInt(unit.getWord_total());
                                complete += Integer.parseInt(unit.getWord_completed_total());
                            }

                            summary_tv.setText("本册共" + wordtotal + "个词，已学" + complete + "个。");
                        }
                    }
                } else {
                    ToastMaker.showShortToast("获取单词单元信息出错！");
                }
            }
        }
    };

    /**
     * View holder for one grid cell: two name lines, the count text, the lock overlay
     * (linearLayout) and the background container (linearLayout2).
     */
    public static class TextViewTag {
        protected TextView textView;
        protected TextView textView2;
        protected TextView textView3;
        protected LinearLayout linearLayout;
        protected LinearLayout linearLayout2;

        public TextViewTag(TextView textView, TextView textView2, TextView textView3, LinearLayout linearLayout, LinearLayout linearLayout2) {
            this.textView = textView;
            this.textView2 = textView2;
            this.textView3 = textView3;
            this.linearLayout = linearLayout;
            this.linearLayout2 = linearLayout2;
        }
    }

    /**
     * Both branches hide the keyboard from the search box, so it is dismissed whether the fragment
     * is being hidden or shown again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_tv.getWindowToken(), 0);
        } else {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_tv.getWindowToken(), 0);
        }
    }

    /**
     * Sets up the status bar through ImmersionBar with colour transform and keyboard handling both
     * turned off.
     */
    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColorTransformEnable(false)
                .keyboardEnable(false)
                .init();
    }

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment.
     */
    private final Handler handler = new Handler();
    /**
     * Reposts itself first, then moves to the next ad without smooth scrolling, wrapping from the
     * last ad to 0. With 3 ads the pages run 0, 1, 2, 0 every 5 seconds.
     */
    private final Runnable task = new Runnable() {
        public void run() {
            handler.postDelayed(this, 5000);
            if (now_ad_num < adsList.size() - 1) {
                now_ad_num++;
            } else {
                now_ad_num = 0;
            }
            viewPager.setCurrentItem(now_ad_num, false);
        }
    };

    // 适配器
    public class MyPagerAdapter extends PagerAdapter {

        /**
         * Pages are the pre-inflated views, and the page count comes from viewList. datas must
         * have at least as many entries, because each page reads the ad at its own index.
         */
        private final List<View> viewList;
        private final List<Ads> datas;

        public MyPagerAdapter(List<View> viewList, List<Ads> infos) {
            this.viewList = viewList;
            this.datas = infos;
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the view itself, so identity is the match.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The view is reused, and its image is bound again every time the page is
            // instantiated. Old users load the photo name from a fixed ad path, while others build
            // photourl plus "&filename=" plus the photo name and pass that through the app proxy.
            View view = viewList.get(position);
            final ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
            if (myuser.m_olduser) {
                org.xutils.x.image().bind(imageView,
                        "http://images.example/upload/ad/" + datas.get(position).getPhoto(),
                        imageOptions2, new CustomBitmapLoadCallBack2(imageView));
            } else {
                String originalUrl = datas.get(position).photourl + "&filename=" + datas.get(position).getPhoto();
                String proxyUrl = MyApplication.getProxy().getProxyUrl(originalUrl);
                x.image().bind(imageView, proxyUrl, imageOptions2, new CustomBitmapLoadCallBack2(imageView));

            }
            TextView textView = (TextView) view.findViewById(R.id.text_view);
            // Caption shows the 1-based position over the total, for example "2/5".
            textView.setText("" + (position + 1) + "/" + datas.size());
            // The view must have no parent at this point. destroyItem removes it so the page can
            // be added again later.
            container.addView(view);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap opens the ad's link with ACTION_VIEW.
                    Uri uri = Uri.parse(datas.get(position).getLink());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
        }
    }

    /**
     * Inflates one page per ad and appends it without clearing, so each call grows viewList by
     * infos.size().
     */
    public void createPageItems(List<Ads> infos) {
        LayoutInflater mLi = LayoutInflater.from(getActivity());
        View view;
        for (int i = 0; i < infos.size(); i++) {
            view = mLi.inflate(R.layout.viewpage_item, null);
            viewList.add(view);
        }
    }

    /**
     * Meant for a pager whose first and last views act as wrap-around points. When scrolling
     * settles on view 0 it jumps to the second-to-last view, and on the last view it jumps to 1.
     * With 5 views, 0 goes to 3 and 4 goes to 1.
     */
    public static class CycleScrollOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private final List<View> viewList;
        private final ViewPager viewPager;

        public CycleScrollOnPageChangeListener(List<View> viewList, ViewPager viewPager) {
            this.viewList = viewList;
            this.viewPager = viewPager;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrolled(int curPage, float positionOffset, int positionOffsetPixels) {
            // An offset of exactly 0 means the scroll has settled on curPage.
            if (positionOffset == 0) {
                if (curPage == 0) {
                    viewPager.setCurrentItem(viewList.size() - 2, false);
                } else if (curPage == viewList.size() - 1) {
                    viewPager.setCurrentItem(1, false);
                }
            }
        }
    }

    /**
     * ImageView监听回调
     */
    public class CustomBitmapLoadCallBack2 implements org.xutils.common.Callback.ProgressCallback<Drawable> {


        /**
         * Image view the loaded ad picture is shown in.
         */
        private final ImageView iv;

        public CustomBitmapLoadCallBack2(ImageView imageView) {
            this.iv = imageView;
        }

        @Override
        public void onWaiting() {

        }

        @Override
        public void onStarted() {

        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {

        }

        @Override
        public void onSuccess(Drawable result) {
            // Each successful load inflates a fresh small_to_big2 animator and plays it on the ad
            // image. The other callbacks do nothing.
            Animator set = AnimatorInflater.loadAnimator(getContext(), R.animator.small_to_big2);
            iv.invalidate();
            set.setTarget(iv);
            set.start();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {

        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 刷新刚学过的单元的已学词数
        if (unitArrayList != null && unitArrayList.size() > 0) {
            // DataSave.unit_id must be numeric. The "0" set in initView skips the request until a
            // unit has been opened.
            if (Integer.parseInt(DataSave.unit_id) > 0) {
                AsyncHttpPost.getInstance(unitsHandler).unitwordstudied(DataSave.unit_id);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Removing the callbacks here ends the 5-second chain, so task stops touching the pager
        // once the view is torn down.
        handler.removeCallbacks(task);
        super.onDestroyView();
    }
}
