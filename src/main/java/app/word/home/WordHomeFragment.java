/*
 * Shows the chosen word book's units in a grid, a rotating ad pager and a word search box.
 * initView reads the book and book id from the preferences and asks ApiClient for the units,
 * online or offline, passing unitsHandler, whose cases build the WordRecord list, the totals line
 * and the UnitGridAdapter. Tapping an unlocked unit stores its id in HtmlUtils.pageNumber and
 * opens the word list; onResume then asks for that unit's studied count, which unitsHandler writes
 * back into the grid. A search passes wordsHandler to ApiClient, and that handler turns the answer
 * into FileEntry items, puts them as JSON in HtmlUtils.message and opens WordActivity3. The ad
 * pager is filled in initView and advanced every five seconds by task until onDestroyView.
 */
package app.word.home;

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

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.alipay.PayDemoActivity;
import com.quaderel.xgnyydc.application.MyApplication;
import com.quaderel.xgnyydc.book.Book;
import com.quaderel.xgnyydc.book.BookActivity;
import com.quaderel.xgnyydc.view.MyGridView;
import com.quaderel.xgnyydc.word.WordActivity3;
import com.quaderel.xgnyydc.word.WordListActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import app.device.SharedPrefsUtil;
import app.network.api.ApiClient;
import app.payment.dialog.OrderRecord;
import app.ui.HtmlUtils;
import app.word.ui.dialog.ToastUtil;
import app.word.exercise.FileEntry;
import app.word.exercise.WordRecord;
import app.data.json.JsonUtil;
import ui.adapter.BaseListAdapter;
import com.gyf.immersionbar.ImmersionBar;

@ContentView(R.layout.fragment_word_home2)
public class WordHomeFragment extends BaseFragment {
    @ViewInject(R.id.right_ll)
    private LinearLayout right_ll;
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.et_tv)
    private EditText et_tv;

    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;
    /**
     * Holds one inflated viewpage_item page per ad. createPageItems appends to it, and
     * AdPagerAdapter shares the same list, re-adding these views when pages are recreated.
     */
    private List<View> viewList = new ArrayList<>();
    /**
     * Index of the ad page on screen. task advances it, and the delayed runnable in initView sets
     * it from the stored home-ad index.
     */
    private int now_ad_num = 0;
    /**
     * Ads kept for the pager, built in initView. It stays null when ads are not shown, and task is
     * only posted once it holds at least one ad.
     */
    private List<OrderRecord> adsList;

    /**
     * Inflates one page per ad with no parent, so AdPagerAdapter.instantiateItem can add each page
     * to the pager itself. It appends to viewList and does not replace it.
     */
    public void createPageItems(List<OrderRecord> ads) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < ads.size(); i++) {
            View view = inflater.inflate(R.layout.viewpage_item, null);
            viewList.add(view);
        }
    }

    @ViewInject(R.id.left_iv)
    public ImageView left_iv;
    @ViewInject(R.id.gridView)
    public MyGridView gridView;
    @ViewInject(R.id.left_tv)
    public TextView left_tv;
    @ViewInject(R.id.summary_tv)
    private TextView summary_tv;

    /**
     * imageOptions sizes the unit pictures in the grid. imageOptions2 is used for the ad pictures,
     * which are stretched with FIT_XY to fill the image view.
     */
    private ImageOptions imageOptions, imageOptions2;
    /**
     * Totals for the summary line: every word of the book, and the words already learned.
     */
    private int wordSum,learned;
    /**
     * Current book, read from the preferences in initView. It stays null when no book JSON is
     * stored.
     */
    private Book book;
    /**
     * Units shown in the grid. Each WordRecord holds the unit id in question, the book id in
     * answer, the name in hint, the picture name in title, the word count in note and the learned
     * count in translation.
     */
    private ArrayList<WordRecord> unitArrayList;

    /**
     * Handles unit answers on the main thread, switching on msg.what. Case 2 takes a ready
     * WordRecord list, case 130 builds the list from JSON rows, and case 149 refreshes one unit's
     * learned count. Any other code shows an error toast.
     */
    public Handler unitsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg == null) return;
            switch (msg.what) {
                case 2:
                    // Case 2: msg.obj is already a WordRecord list. An empty list returns before
                    // the summary or the grid changes.
                    unitArrayList = (ArrayList<WordRecord>) msg.obj;
                    if (unitArrayList.size() <= 0) return;
                    for (int i = 0; i < unitArrayList.size(); i++) {
                        WordRecord wordRecord = unitArrayList.get(i);
                        // Each unit keeps a short name by the kind of its name: a "Starter …
                        // Module" name is cut to 17 characters, "Starter … Unit" to 15, "Module" to
                        // 9 and "Unit" to 7; a "Revision" name stays whole.
                        String hint = wordRecord.getHint();
                        if (hint.contains("Starter") && hint.contains("Module")) {
                            wordRecord.setShortName(hint.length() >= 17 ? hint.substring(0, 17) : hint);
                        } else if (hint.contains("Starter") && (hint.contains("unit") || hint.contains("Unit"))) {
                            wordRecord.setShortName(hint.length() >= 15 ? hint.substring(0, 15) : hint);
                        } else if (hint.contains("Revision")) {
                            wordRecord.setShortName(hint);
                        } else if (hint.contains("Module")) {
                            wordRecord.setShortName(hint.length() >= 9 ? hint.substring(0, 9) : hint);
                        } else if (hint.contains("Unit") && hint.length() >= 7) {
                            wordRecord.setShortName(hint.substring(0, 7));
                        }
                        // note and translation hold decimal counts, and a non-numeric value makes
                        // parseInt throw. The counts are added onto wordSum and learned as those
                        // fields stand.
                        wordSum += Integer.parseInt(wordRecord.getNote());
                        learned += Integer.parseInt(wordRecord.getTranslation());
                    }
                    summary_tv.setText(book.getName()+"共有" + wordSum + "个词，已学" + learned + "个。");
                    // The unit list is also kept in the preferences as JSON.
                    SharedPrefsUtil.setCommonUnit(getContext(), JsonUtil.toJson(unitArrayList));
                    gridView.setAdapter(new UnitGridAdapter(getContext(), unitArrayList));
                    break;
                case 130:
                    // Case 130: each element of rs is a row array, and missing cells fall back to
                    // 0 or "". The totals are reset first, so they count only these rows.
                    JSONArray rs = (JSONArray) msg.obj;

                    if (rs == null) return;
                    unitArrayList = new ArrayList<>();
                    wordSum = 0;learned=0;
                    for (int i = 0, y = 0; i < rs.length(); i++) {
                        y++;
                        WordRecord wordRecord = new WordRecord();
                        JSONArray r = rs.optJSONArray(i);
                        // Row columns: 1 is the unit id, 2 the unit name, 4 the comment, 12 the
                        // picture name, 5 the learned count and 6 the word count. The book id
                        // comes from myuser, not from the row.
                        wordRecord.setQuestion(String.valueOf(r.optInt(1, 0)));
                        wordRecord.setAnswer(String.valueOf(myuser.bookId));
                        wordRecord.setHint(r.optString(2, ""));
                        wordRecord.setComment(r.optString(4, ""));
                        wordRecord.setTitle(r.optString(12, ""));
                        // remark is the 1-based position, so the third row gets "3".
                        wordRecord.setRemark(String.valueOf(y));
                        wordRecord.setNote(String.valueOf(r.optInt(6, 0)));
                        wordRecord.setTranslation(String.valueOf(r.optInt(5, 0)));
                        unitArrayList.add(wordRecord);
                        wordSum += r.optInt(6, 0);
                        learned += r.optInt(5, 0);
                    }
                    // A missing semester is replaced by an empty string on the shared book object.
                    if (book.getSemester() == null) {
                        book.setSemester("");
                    }
                    summary_tv.setText("本册共" + wordSum + "个词，已学" + learned + "个。");
                    gridView.setAdapter(new UnitGridAdapter(getContext(), unitArrayList));

                    break;
                // Case 149 is the answer to getWordStudied from onResume. Column 0 is the new
                // learned count for the unit whose id equals HtmlUtils.pageNumber. A count of 0 or
                // less, or no loaded units, changes nothing.
                case 149:
                    rs = (JSONArray) msg.obj;
                    if (rs == null) return;
                    int rs1= rs.optInt(0, 0);
                    if (rs1 > 0 && unitArrayList != null && unitArrayList.size() > 0){
                        // z and this local learned re-total the words over every unit and feed
                        // only the summary. The local learned shadows the field, so wordSum and
                        // the learned field keep their values.
                        int z = 0, learned=0;
                        for (int i = 0; i < unitArrayList.size(); i++) {
                            WordRecord wordRecord = unitArrayList.get(i);
                            // Only the opened unit's translation is replaced, and the grid adapter
                            // is told to redraw. For example, pageNumber "12" with rs1 7 sets unit
                            // 12 to "7".
                            if (wordRecord.getQuestion().equals(HtmlUtils.pageNumber)){
                                wordRecord.setTranslation(String.valueOf(rs1));
                                UnitGridAdapter gg = (UnitGridAdapter) gridView.getAdapter();
                                gg.notifyDataSetChanged();
                            }
                            z += Integer.parseInt(wordRecord.getNote());
                            learned += Integer.parseInt(wordRecord.getTranslation());
                        }
                        summary_tv.setText("本册共" + z + "个词，已学" + learned + "个。");


                    }



                    break;
                default:
                    ToastUtil.show("获取单词单元信息出错！");
                    break;
            }

        }
    };
    /**
     * Handles word search answers on the main thread and opens WordActivity3 on the result. Case
     * 92 carries a FileEntry list and case 139 a JSON row. Any other code, or an empty row, shows
     * a not-found toast.
     */
    public Handler wordsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg == null) return;
            switch (msg.what) {
                case 92: {
                    // Case 92: a null or empty list does nothing, with no toast.
                    ArrayList<FileEntry> words = (ArrayList<FileEntry>) msg.obj;
                    if (words != null && words.size() > 0) {
                        for (int i = 0; i < words.size(); i++) {
                            words.get(i).setEnabled(true);
                            words.get(i).setVisible(true);
                            // In kind, every "#" is removed and each "<br>" becomes two spaces. A
                            // non-empty thumbnail is wrapped in square brackets, so "abc" becomes
                            // "[abc]".
                            String s = words.get(i).getKind().replaceAll("#", "");
                            s = s.replaceAll("<br>", "  ");
                            words.get(i).setKind(s);
                            if (words.get(i).getThumbnail() != null && !words.get(i).getThumbnail().equals("")) {
                                s = "[" + words.get(i).getThumbnail() + "]";
                                words.get(i).setThumbnail(s);
                            }

                        }

                        Intent intent = new Intent(getActivity(), WordActivity3.class);
                        Bundle extras = new Bundle();
                        // The words reach WordActivity3 as JSON through the static HtmlUtils
                        // fields, not through the intent. Only the start position 0 goes in the
                        // extras.
                        HtmlUtils.message = JsonUtil.toJson(words);
                        HtmlUtils.bodyText = "0";
                        extras.putInt("_position", 0);
                        intent.putExtras(extras);
                        startActivity(intent);
                    }

                    break;
                }
                case 139:
                    JSONArray rs = (JSONArray) msg.obj;
                    if (rs == null) {
                        ToastUtil.show("没有查询到您的单词！");
                        break;
                    }
                    // Case 139: only the first row of the answer is used.
                    rs = rs.optJSONArray(0);
                    if (rs == null) {
                        ToastUtil.show("没有查询到您的单词！");
                        break;
                    }
                    String source;
                    // i is the word id from column 0, and j and k are the similar-word and
                    // word-group ids from columns 23 and 24. Every column falls back to "" or 0
                    // when it is absent. The word is stored under the same names the word list
                    // (wordlist3) and the word book use, which the word pages read.
                    int i = rs.optInt(0, 0), j, k;
                    String mime = rs.optString(1, ""),
                            kind = rs.optString(2, ""),
                            phonetic = rs.optString(3, ""),
                            category = rs.optString(4, ""),
                            definition = rs.optString(5, ""),
                            meaning = rs.optString(6, ""),
                            folder = rs.optString(7, ""),
                            key = rs.optString(8, ""),
                            tag = rs.optString(9, ""),
                            file = rs.optString(10, ""),
                            label = rs.optString(11, ""),
                            size = rs.optString(12, ""),
                            path = rs.optString(13, ""),
                            text = rs.optString(14, "");
                    source = rs.optString(15, "");
                    String format = rs.optString(16, ""),
                            created = rs.optString(17, ""),
                            title = rs.optString(18, ""),
                            modified = rs.optString(19, ""),
                            thumbnail = rs.optString(20, "");//20
                    String caption = rs.optString(21, ""),
                            type = rs.optString(22, "");
                    j = rs.optInt(23, 0);
                    k = rs.optInt(24, 0);

                    String contentType = rs.optString(25, "");
                    int pageCount = rs.optInt(26, 0);
                    int check = rs.optInt(27, 0);
                    String subject = rs.optString(28, "");
                    String tutorial = rs.optString(29, "");//29
                    String author = rs.optString(30, "");
                    int visible = rs.optInt(31, 0);
                    // Any positive visible value becomes 1, so 5 becomes 1. Zero and negative
                    // values pass unchanged.
                    if (visible > 0) {
                        visible = 1;
                    }
                    FileEntry wordItem = new FileEntry();
                    wordItem.setKey(String.valueOf(i));
                    wordItem.setFolder(String.valueOf(i));
                    // Columns are stored under FileEntry members whose names differ from the local
                    // variables. Column 3 (phonetic) goes to thumbnail, column 20 (thumbnail) to
                    // text, column 4 to created and column 12 to heading.
                    wordItem.setMime(mime);
                    wordItem.setCreated(category);
                    wordItem.setTint(meaning);
                    wordItem.ref = definition;
                    wordItem.link = folder;
                    wordItem.setNickname(key);
                    wordItem.shortName = tag;
                    wordItem.setOwner(file);
                    wordItem.label = label;
                    wordItem.setThumbnail(phonetic);
                    wordItem.setDescription(text);
                    wordItem.setNote(caption);
                    wordItem.setText(thumbnail);
                    wordItem.setPath(path);
                    wordItem.version = j;
                    wordItem.revision = k;
                    wordItem.setAudio(type);
                    wordItem.setHeading(size);
                    // The book and unit ids (columns 27 and 26) are kept only when column 27 is
                    // the current book's id; for any other book both are set to "0".
                    if (check == myuser.bookId) {
                        wordItem.setTag(String.valueOf(check));
                        wordItem.setFile(String.valueOf(pageCount));
                    } else {
                        wordItem.setTag("0");
                        wordItem.setFile("0");
                    }
                    wordItem.setTitle(String.valueOf(visible));
                    wordItem.setKind(kind.replace("|", "\r\n"));
                    // The replacements run in order. "|" and "<br>" are removed before line breaks
                    // turn into "<br>", so the new tags survive, and "##" then becomes a line
                    // break. Example: "a|b<br>c\r\nd##e" gives "abc<br>d\r\ne".
                    wordItem.setCategory(subject.replace("|", "").replace("<br>","").replace("\r\n", "<br>").replace("##", "\r\n"));
                    wordItem.setContent(tutorial.replace("##", "\r\n"));
                    wordItem.headline = author.replace("##", "\r\n");
                    wordItem.setAuthor(source.replace("|", "").replace("<br>","").replace("\r\n", "<br>").replace("##", "\r\n"));
                    wordItem.setProvider(format.replace("##", "\r\n"));
                    wordItem.genre = created.replace("##", "\r\n");
                    wordItem.setBadge(title);
                    wordItem.altName = modified;
                    wordItem.setEnabled(true);
                    wordItem.setVisible(true);

                    // A one-item list, passed to WordActivity3 the same way as in case 92.
                    ArrayList<FileEntry> words = new ArrayList<>();
                    words.add(wordItem);
                    Intent intent = new Intent(getActivity(), WordActivity3.class);
                    Bundle extras = new Bundle();
                    HtmlUtils.message = JsonUtil.toJson(words);
                    HtmlUtils.bodyText = "0";
                    extras.putInt("_position", 0);
                    intent.putExtras(extras);
                    startActivity(intent);

                    break;
                default:
                    ToastUtil.show("没有查询到您的单词！");
                    break;

            }

        }
    };

    @Override
    public void initImmersionBar() {
        // Gives light status bar text. keyboardEnable(false) leaves the layout as it is when the
        // keyboard opens.
        ImmersionBar statusBar = ImmersionBar.with(this);
        statusBar.statusBarDarkFont(false);
        statusBar.keyboardEnable(false);
        statusBar.init();
    }

    @Override
    public void initView() {
        // The left slot shows a text label in place of the icon.
        left_iv.setVisibility(View.GONE);
        left_tv.setVisibility(View.VISIBLE);
        left_tv.setText("换课本");
        back_ll.setVisibility(View.VISIBLE);
        // Focus moves to left_tv and the keyboard is closed, so the search field et_tv does not
        // hold focus with the keyboard up when the page opens.
        left_tv.setFocusable(true);
        left_tv.setFocusableInTouchMode(true);
        left_tv.requestFocus();
        left_tv.requestFocusFromTouch();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_tv.getWindowToken(), 0);
        // Unit pictures load at 120dp square with 5dp rounded corners.
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .build();
        imageOptions2 = new ImageOptions.Builder()
                .setRadius(DensityUtil.dip2px(5))
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .build();
        // The book JSON is parsed only when it is present and non-empty; otherwise book keeps its
        // value.
        String s =  SharedPrefsUtil.getBook(MyApplication.getInstance());
        if (s != null && ! s.equals("") ) {
            book = JsonUtil.fromJson(s, Book.class);
        }

        // An empty book id means no book is chosen yet, so BookActivity is opened and no units are
        // loaded.
        s = SharedPrefsUtil.getBookId(MyApplication.getInstance());
        if (s.length() > 0) {
            // pageNumber "0" means no unit has been opened, which keeps onResume from asking for a
            // studied count.
            HtmlUtils.pageNumber = "0";
            // Online, the units come from getUnits with the user id and book id. Offline, they
            // come from getWordUnit with myuser.bookId. Both calls are given unitsHandler.
            if (myuser.isOnline)
                ApiClient.getInstance(unitsHandler).getUnits(SharedPrefsUtil.getUserId(MyApplication.getInstance()), SharedPrefsUtil.getBookId(MyApplication.getInstance()));
            else
                ApiClient.getInstance(unitsHandler).getWordUnit(String.valueOf(myuser.bookId));
            boolean is_show = true;
            s = SharedPrefsUtil.getAppAds(MyApplication.getInstance());
            String bookStatus = SharedPrefsUtil.getBookStatus(MyApplication.getInstance());
            // Ads are shown only when the stored ad string is longer than 10 characters, the book
            // status is "1" and the user is not VIP.
            if (s.length() <= 10 || !"1".equals(bookStatus) || myuser.isVip) {
                is_show = false;
            } else {
                adsList = new ArrayList<>();
                if (myuser.isOnline) {
                    // Online, the ad string is a list of OrderRecord JSON objects, and only those
                    // with subject "b" are kept.
                    List<OrderRecord> ads = JsonUtil.parseList(s, OrderRecord.class);
                    if (ads != null && ads.size() > 0) {
                        for (int i = 0; i < ads.size(); i++) {
                            if (ads.get(i).getSubject() != null && ads.get(i).getSubject().equals("b")) {
                                adsList.add(ads.get(i));
                            }
                        }
                    }
                } else {

                    // Offline, the ad string is an array of row arrays. A parse error leaves ads
                    // null, so no ad is kept.
                    JSONArray ads = null;
                    try {
                        ads = new JSONArray(s);
                    } catch (JSONException e) {
                    }
                    if (ads != null) {
                        for (int i = 0; i < ads.length(); i++) {
                            JSONArray ad = ads.optJSONArray(i);
                            // Row columns: 0 is the picture name, 1 the link opened on tap, 2 the
                            // type (default 1), 3 the status (default -1) and 4 the order number
                            // used for the proxy URL. Only rows with a type from 100 to 199 and
                            // status 0 are kept. For example, type 150 with status 0 is kept,
                            // while type 200 or a missing status is dropped.
                            String remark = ad.optString(0, "");
                            String qrCode = ad.optString(1, "");
                            int type = ad.optInt(2, 1);
                            int status = ad.optInt(3, -1);
                            String orderNo = ad.optString(4, "");
                            if (type >= 100 && type < 200 && status == 0) {
                                OrderRecord rr = new OrderRecord();
                                rr.setRemark(remark);
                                rr.setQrCode(qrCode);
                                // Kept rows are marked "b" like the online ones.
                                rr.setSubject("b");
                                rr.tradeNo = orderNo;
                                adsList.add(rr);
                            }
                        }
                    }

                }
                // The pager is hidden at first and shown 500 ms later on the page after the one
                // saved from the previous visit.
                if (adsList.size() > 0) {
                    createPageItems(adsList);
                    viewPager.setAdapter(new AdPagerAdapter(viewList, adsList));
                    viewPager.setVisibility(View.INVISIBLE);
                    viewPager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setVisibility(View.VISIBLE);
                            now_ad_num = SharedPrefsUtil.getHomeAd(MyApplication.getInstance());
                            // The saved index moves on one page per visit and wraps. With 3 ads,
                            // saved 1 shows page 2 and saves 2; saved 2 shows page 0 and saves 0.
                            if (adsList.size() - now_ad_num > 1) {
                                SharedPrefsUtil.setHomeAd(MyApplication.getInstance(), now_ad_num + 1);
                                viewPager.setCurrentItem(now_ad_num+1, false);
                            } else {
                                SharedPrefsUtil.setHomeAd(MyApplication.getInstance(), 0);
                                viewPager.setCurrentItem(0, false);
                            }
                        }
                    }, 500);
                    viewPager.setPageTransformer(true, new PageTransformer());
                    // Starts the five-second rotation, which onDestroyView removes.
                    handler.post(task);

                } else {
                    is_show = false;
                }
            }
            if (myuser.isVip) {
                is_show = false;
            }

            // With no ads to show, the pager is removed from the layout.
            if (!is_show)
                viewPager.setVisibility(View.GONE);
        } else {
            startActivity(new Intent(getContext(), BookActivity.class));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Closes the soft keyboard over the search field whenever the fragment is hidden or shown.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_tv.getWindowToken(), 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs once units are loaded and a unit has been opened from the grid (pageNumber above
        // 0). It asks for that unit's studied count, and the answer updates the grid in
        // unitsHandler case 149. pageNumber must hold a number, or parseInt throws.
        if (unitArrayList!=null && unitArrayList.size() >0 && Integer.parseInt(HtmlUtils.pageNumber) > 0) {
            ApiClient.getInstance(unitsHandler).getWordStudied(HtmlUtils.pageNumber);
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the rotation before the view goes, so task no longer reposts itself or moves the
        // pager of a destroyed view.
        handler.removeCallbacks(task);
        super.onDestroyView();
    }

    @Override
    public void setListener() {
        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens BookActivity to pick another book.
                Intent intent = new Intent(getContext(), BookActivity.class);
                startActivity(intent);

            }
        });
        right_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s;
                // Any non-empty text is sent as typed, with no trimming. Online it goes to
                // getQnWord with the user id; offline it goes to queryWord with the current book
                // id. Both calls are given wordsHandler.
                s = et_tv.getText().toString();
                if (s.length() > 0 ) {
                    if ( myuser.isOnline) {
                        ApiClient.getInstance(wordsHandler).getQnWord(SharedPrefsUtil.getUserId(getActivity()), s);
                    } else {
                        ApiClient.getInstance(wordsHandler).queryWord(s, String.valueOf(myuser.bookId));
                    }
                    InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(et_tv.getWindowToken(), 0);

                } else
                    ToastUtil.show("请输入正确的英文单词");

            }
        });

    }

    /**
     * Created without a looper argument, so it uses the looper of the thread that builds the
     * fragment, and task runs there.
     */
    private final Handler handler = new Handler();
    private final Runnable task = new Runnable() {
        public void run() {
            //每隔5s循环执行run方法
            handler.postDelayed(this, 5000);
            // Reposting comes first, so the loop goes on after each run. The index then moves
            // forward and wraps to 0 after the last ad; with 3 ads it runs 0, 1, 2, 0. With one ad
            // it stays at 0.
            if (now_ad_num < adsList.size() - 1) {
                now_ad_num++;
            } else {
                now_ad_num = 0;
            }
            viewPager.setCurrentItem(now_ad_num, false);
        }
    };

    /**
     * Pages are the views from viewList, one per ad at the same index. getCount follows views, so
     * both lists must be the same length.
     */
    public class AdPagerAdapter extends PagerAdapter {
        public final List<View> views;
        public final List<OrderRecord> ads;

        public AdPagerAdapter(List<View> views, List<OrderRecord> ads) {
            this.views = views;
            this.ads = ads;

        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The view is only taken out of the container and stays in views, so instantiateItem
            // can add the same view again.
            container.removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Online, the picture is loaded from the ad server by the name in remark. Offline, a
            // cached file named cacheDir + userId + "_" + name is used if it exists; otherwise the
            // picture comes from a proxy URL built from the order number and the file name.
            View view = views.get(position);
            ImageView imageView = view.findViewById(R.id.image_view);
            String resource;
            if (myuser.isOnline) {
                resource = "http://ads.example/upload/ad/" + ads.get(position).getRemark();
                x.image().bind(imageView, resource, imageOptions2, new ImageLoadCallback(imageView));
            } else {
                resource  = MyApplication.cacheDir +myuser.userId + "_" + ads.get(position).getRemark();
                if (! new File(resource).exists())
                    resource = MyApplication.getProxy().getProxyUrl(ads.get(position).tradeNo + "&filename=" + ads.get(position).getRemark());
                x.image().bind(imageView, resource, imageOptions2, new ImageLoadCallback(imageView));
            }

            TextView textView = view.findViewById(R.id.text_view);
            // Page counter, 1-based: the second of three ads shows "2/3".
            textView.setText(String.valueOf(position + 1) + "/" + ads.size());
            container.addView(view);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Tapping opens the ad's qrCode string as a URI with ACTION_VIEW.
                    Uri uri = Uri.parse(ads.get(position).getQrCode());
                    Intent intents = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intents);

                }
            });
            return view;
        }
    }

    /**
     * Plays the small_to_big2 animator on the image view once its picture has loaded; every other
     * stage does nothing.
     */
    public class ImageLoadCallback implements org.xutils.common.Callback.ProgressCallback<Drawable> {

        public final ImageView imageView;

        public ImageLoadCallback(ImageView imageView) {
            this.imageView = imageView;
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
        public void onSuccess(Drawable drawable) {
            Animator animator = AnimatorInflater.loadAnimator(getContext(), R.animator.small_to_big2);
            imageView.invalidate();
            animator.setTarget(imageView);
            animator.start();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
        }

        @Override
        public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    }

    /**
     * Load callback of the unit pictures; it does nothing more.
     */
    public class EmptyImageCallback implements org.xutils.common.Callback.ProgressCallback<Drawable> {

        /**
         * The holder is accepted but not kept.
         */
        public EmptyImageCallback(UnitViewHolder holder) {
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
        public void onSuccess(Drawable drawable) {
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
        }

        @Override
        public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    }

    /**
     * Cached child views of one unit cell, stored as the cell's tag. iconView is set after
     * construction.
     */
    public static class UnitViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public TextView subtitleView;
        public TextView countView;
        public LinearLayout lockLayout;
        public LinearLayout contentLayout;

        public UnitViewHolder(TextView titleView, TextView subtitleView, TextView countView, LinearLayout lockLayout, LinearLayout contentLayout) {
            this.titleView = titleView;
            this.subtitleView = subtitleView;
            this.countView = countView;
            this.lockLayout = lockLayout;
            this.contentLayout = contentLayout;
        }
    }

    /**
     * Grid of units. Each cell shows the unit picture, the name split into title and subtitle, the
     * learned/total count, a background chosen by progress, and a lock for units that need
     * payment.
     */
    public class UnitGridAdapter extends BaseListAdapter<WordRecord> {
        public UnitGridAdapter(Context ctx, ArrayList<WordRecord> list) {
            super(ctx, list);
        }

        /**
         * The position doubles as the item id.
         */
        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            UnitViewHolder holder = null;

            // A new cell is inflated and its views are found once. A recycled cell reuses the
            // holder kept in its tag.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.unit_grid_item3, parent, false);
                TextView titleView = convertView.findViewById(R.id.tv);
                TextView subtitleView = convertView.findViewById(R.id.tv2);
                TextView countView = convertView.findViewById(R.id.tv3);
                LinearLayout lLayout = convertView.findViewById(R.id.lock_ll);
                LinearLayout cLayout = convertView.findViewById(R.id.content_ll);

                holder = new UnitViewHolder(titleView, subtitleView, countView, lLayout, cLayout);
                holder.iconView = convertView.findViewById(R.id.iv);
                convertView.setTag(holder);
            } else {
                holder = (UnitViewHolder) convertView.getTag();
            }
            WordRecord word = this.items.get(position);
            // The unit picture (its file name is kept as the title) is bound on every call, so a
            // recycled cell does not keep the picture of the unit it showed before.
            x.image().bind(holder.iconView, "http://img.wordbook.example/upload/unit/" + word.getTitle(), imageOptions, new EmptyImageCallback(holder));

            // The name is split on single spaces. A "Starter" name of three or more words shows
            // its first two words as title and the third as subtitle, so "Starter Module 1 Hi"
            // gives "Starter Module" and "1". Other names show the first word and the second, so
            // "Unit 3 Family" gives "Unit" and "3". Further words are not shown.
            String[] s = word.getHint().split(" ");


            if (s.length> 0)
            {
                if (s[0].equals("Starter")) {
                    if (s.length > 2) {
                        holder.titleView.setText(s[0] + " " + s[1]);
                        holder.subtitleView.setText(s[2]);
                    } else if (s.length == 1) {
                        holder.titleView.setText(s[0]);
                        holder.subtitleView.setText("");
                    } else {
                        holder.titleView.setText(s[0]);
                        holder.subtitleView.setText(s[1]);
                    }
                } else {
                    holder.titleView.setText(s[0]);
                    if (s.length > 1) {
                        holder.subtitleView.setText(s[1]);
                    } else {
                        holder.subtitleView.setText("");

                    }
                }
            } else {
                // Reached when the name holds only spaces: split then drops every trailing empty
                // string and returns no elements.
                holder.titleView.setText(word.getHint());
                holder.subtitleView.setText("");
            }


            // Shows learned/total, for example "3/20". A unit with a learned count above 0 gets
            // the book_detail_selector2 background, and otherwise book_detail_selector3. An empty
            // learned count leaves the background as it was.
            holder.countView.setText(word.getTranslation() + "/" + word.getNote());
            if (word.getTranslation() != null && ! word.getTranslation().equals("") ) {
                if (Integer.parseInt(word.getTranslation()) > 0) {
                    holder.contentLayout.setBackgroundResource(R.drawable.book_detail_selector2);
                } else {
                    holder.contentLayout.setBackgroundResource(R.drawable.book_detail_selector3);
                }
            }

            // The first unit is always unlocked, and every unit is unlocked for a book with status
            // "1" or a VIP user. The click handler below uses the same test.
            holder.lockLayout.setVisibility((SharedPrefsUtil.getBookStatus(MyApplication.getInstance()).equals("1") || position == 0 || myuser.isVip )? View.GONE : View.VISIBLE);
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent;
                    if (SharedPrefsUtil.getBookStatus(MyApplication.getInstance()).equals("1") || position == 0 || myuser.isVip ) {
                        // pageNumber keeps the opened unit's id so that onResume can refresh its
                        // learned count on return.
                        HtmlUtils.pageNumber = word .getQuestion();
                        intent = new Intent(getContext(), WordListActivity.class);
                        intent.putExtra("book_id", word.getAnswer());
                        intent.putExtra("unit_id", word.getQuestion());
                        intent.putExtra("unit_name", word.getHint());
                    } else {
                        // A locked unit opens PayDemoActivity in place of the word list.
                        intent = new Intent(getContext(), PayDemoActivity.class);
                    }
                    startActivity(intent);
                }
            });

            return convertView;
        }
    }
}
