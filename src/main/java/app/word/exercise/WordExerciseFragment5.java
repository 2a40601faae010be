/*
 * Runs one picture-matching exercise in which the user drags words onto image cells. load() stores
 * the entry list and indexes and resolves the current entry, so it must run before initView and
 * initData, which both read those fields. initData turns the chosen section into one DragItem per
 * image and a row of draggable word chips. Each grid cell's drop handler writes the dropped word
 * into its DragItem and hides that chip. The submit and reset buttons then score or clear those
 * same DragItems and redraw the grid through gridImgAdapter.
 */
package app.word.exercise;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.application.MyApplication;
import com.quaderel.xgnyydc.game.GameUnitListActivity;
import com.quaderel.xgnyydc.view.MyGridView;
import com.zhy.view.flowlayout.FlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import com.gyf.immersionbar.ImmersionBar;
import ui.adapter.BaseListAdapter;
import app.device.DensityUtil2;
import app.word.home.BaseFragment;
import app.word.ui.dialog.ToastUtil;

/**
 * 多张图片选词填空Fragment
 */
@ContentView(R.layout.fragment_word_exercise6)
public class WordExerciseFragment5 extends BaseFragment {

    @ViewInject(R.id.title_tv)
    public TextView title_tv;
    @ViewInject(R.id.gridView)
    public MyGridView gridView;
    /**
     * Every entry of the exercise set; only the entry at _index is used here, and its size forms
     * the title's denominator.
     */
    public List<FileEntry> wordArrayList;
    /**
     * _index picks the entry in wordArrayList and ex_index the section inside it; position and
     * total are used only to decide whether the link button appears.
     */
    private int _index, total, position, ex_index;
    private FileEntry nowword;
    public ImageOptions imageOptions;
    @ViewInject(R.id.flowlayout)
    private FlowLayout flowlayout;
    @ViewInject(R.id.left_ll)
    private LinearLayout lf_ll;
    /**
     * One item per image, in the section's original order; it stays null when initData finds
     * mismatched counts.
     */
    private ArrayList<DragItem> dragobjs;
    private GridImgAdapter gridImgAdapter;
    /**
     * The chip most recently long-pressed, kept so the drop handler knows which chip to hide.
     */
    private TextView nowDragTextView;
    @ViewInject(R.id.rt_bt)
    private Button rt_bt;
    @ViewInject(R.id.sb_bt)
    private Button sb_bt;
    /**
     * Set by a complete submit and cleared by initData and reset; while true the adapter colours
     * answers and a second submit is ignored.
     */
    private boolean if_submitted = false;
    @ViewInject(R.id.yx_rl)
    private RelativeLayout yx_rl;
    @ViewInject(R.id.yx_bt)
    private Button yx_bt;

    @Override
    public void initImmersionBar() {
        ImmersionBar bar = ImmersionBar.with(this);
        bar.statusBarDarkFont(false);
        bar.navigationBarDarkIcon(false);
        bar.init();
    }

    @Override
    public void initView() {
        // The entry number is shown 1-based, so _index 2 in a list of 5 reads 3/5.
        title_tv.setText("单词练习" + (_index + 1) + "/" + wordArrayList.size());
    }

    @Override
    public void initData() {
        if_submitted = false;
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setFailureDrawableId(R.mipmap.ic_launcher).build();
        FileEntry.Section section = nowword.getSections().get(ex_index);
        // The label holds the answers separated by '^'; answers is sorted to give the chip order,
        // while origin keeps the order that pairs each word with its image, e.g. "cat^apple" gives
        // chips apple, cat but origin[0] = cat.
        String[] answers = section.getLabel().split("\\^");
        String[] origin = section.getLabel().split("\\^");
        Arrays.sort(answers);
        List<String> asList = Arrays.asList(answers);

        // The limit holds one image name per CRLF-separated line, and image i pairs with
        // origin[i].
        String[] split = section.getLimit().split("\r\n");
        // If the counts differ, no items, candidates or adapter are created, and the buttons that
        // use dragobjs or gridImgAdapter must then do nothing.
        if (origin.length == split.length) {
            dragobjs = new ArrayList<>();
            for (int i = 0; i < origin.length; i++) {
                DragItem item = new DragItem();
                item.setImageName(split[i]);
                item.setUserAnswer("");
                item.setAnswer(origin[i]);
                dragobjs.add(item);
            }

            for (int i = 0; i < asList.size(); i++) {
                TextView textview = new TextView(getContext());
                // The tag carries the word, both as the drag payload and as the key for finding
                // this chip again when its word is displaced from a cell.
                textview.setTag(asList.get(i));
                textview.setTextColor(Color.parseColor("#ffffff"));
                textview.setHeight(DensityUtil2.dip2px(getContext(), 40));
                textview.setTextSize(DensityUtil2.dip2px(getContext(), 8));
                textview.setText(asList.get(i));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                layoutParams.setMargins(DensityUtil2.dip2px(getContext(), 4), DensityUtil2.dip2px(getContext(), 5), DensityUtil2.dip2px(getContext(), 4), DensityUtil2.dip2px(getContext(), 4));
                textview.setLayoutParams(layoutParams);
                textview.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
                textview.setGravity(Gravity.CENTER);
                textview.setMinWidth(DensityUtil2.dip2px(getContext(), 50));
                textview.setMinHeight(DensityUtil2.dip2px(getContext(), 40));
                textview.setPadding(DensityUtil2.dip2px(getContext(), 4), 0, DensityUtil2.dip2px(getContext(), 4), 0);
                textview.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // Remembers the pressed chip so the drop handler can hide it once the word
                        // lands in a cell.
                        nowDragTextView = (TextView) view;
                        ClipData.Item item_ = new ClipData.Item((String) view.getTag());

                        // Plain-text MIME type is what the cells accept in ACTION_DRAG_STARTED;
                        // any other type would be refused.
                        ClipData dragData = new ClipData("", new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}, item_);
                        // No local state is passed, so the drop handler reads the word only from
                        // the clip data.
                        view.startDrag(dragData, new View.DragShadowBuilder(view), null, 0);
                        return true;
                    }
                });
                flowlayout.addView(textview);
            }
            ArrayList<String> strings = new ArrayList<>();
            // The hint lines are read by cell position when the image is not stored locally. An
            // empty hint leaves the list empty, and offline cells without a stored file and without
            // a hint line then keep the local path.
            if (!TextUtils.isEmpty(section.hint)) {
                Collections.addAll(strings, section.hint.split("\r\n"));
            }
            gridImgAdapter = new GridImgAdapter(getContext(), dragobjs, strings);
            gridView.setAdapter(gridImgAdapter);

            // The link button is shown only on the last exercise, when position is total - 1.
            if (position == total - 1) {
                yx_rl.setVisibility(View.VISIBLE);
            }
        } else {
            ToastUtil.show("数据初始化失败!");
        }
    }

    @Override
    public void setListener() {
        rt_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if_submitted = false;
                // Makes every chip visible again and clears the answers; index i also addresses
                // dragobjs because both hold one entry per answer word.
                for (int i = 0; i < flowlayout.getChildCount(); i++) {
                    flowlayout.getChildAt(i).setVisibility(View.VISIBLE);
                    dragobjs.get(i).setUserAnswer("");
                    gridImgAdapter.notifyDataSetChanged();
                }
            }
        });
        sb_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocks rescoring until reset and ignores the button when initData built no
                // items.
                if (if_submitted || dragobjs == null) {
                    return;
                }
                boolean bool = true;
                // Any cell still holding the empty string marks the attempt as incomplete, and
                // then nothing is scored.
                for (int i = 0; i < dragobjs.size(); i++) {
                    if (dragobjs.get(i).getUserAnswer().equals("")) {
                        bool = false;
                    }
                }
                if (bool) {
                    if_submitted = true;
                    boolean allRight = true;
                    // The first mismatch is enough to choose the error sound, so the loop stops
                    // there.
                    for (int i = 0; i < dragobjs.size(); i++) {
                        if (!dragobjs.get(i).getUserAnswer().equals(dragobjs.get(i).getAnswer())) {
                            allRight = false;
                            break;
                        }
                    }
                    if (allRight) {
                        playRightAudio();
                    } else {
                        playErrorAudio();
                    }
                    // Redrawing makes getView pick up if_submitted, colouring each answer and
                    // showing the correct word.
                    gridImgAdapter.notifyDataSetChanged();

                } else {
                    ToastUtil.show("未作答完毕！");
                }
            }
        });
        yx_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the game unit list, reachable only from the last exercise where the button
                // is made visible.
                Intent intent = new Intent(getContext(), GameUnitListActivity.class);
                startActivity(intent);
            }
        });
        lf_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back area closes the host activity; getActivity is null once the fragment is
                // detached.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

    }

    /**
     * Resolves nowword right away, so index must be a valid position in the list or get throws.
     */
    public void load(List<FileEntry> wordArrayList, int index, int exIndex, int position, int total) {
        this.wordArrayList = wordArrayList;
        this._index = index;
        this.ex_index = exIndex;
        nowword = wordArrayList.get(_index);
        this.position = position;
        this.total = total;

    }

    /**
     * Caches a cell's three views in the cell's tag so recycled cells skip the findViewById
     * lookups.
     */
    public static class ViewHolder {
        public TextView userAnswerView;
        public TextView answerView;
        public ImageView imageView;

        public ViewHolder(TextView userAnswerView, TextView answerView, ImageView imageView) {
            this.userAnswerView = userAnswerView;
            this.answerView = answerView;
            this.imageView = imageView;
        }
    }

    /**
     * State of one image cell: its image file name, the correct word, and the word the user
     * dropped, where the empty string means nothing has been dropped yet.
     */
    public static class DragItem {
        public String imageName;
        public String userAnswer;
        public String answer;

        public DragItem() {
        }

        public void setImageName(String imageName) {
            this.imageName = imageName;
        }

        public String getAnswer() {
            return answer;
        }

        public String getUserAnswer() {
            return userAnswer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }


        public String getImageName() {
            return imageName;
        }

        public void setUserAnswer(String userAnswer) {
            this.userAnswer = userAnswer;
        }
    }

    public class GridImgAdapter extends BaseListAdapter<DragItem> {
        /**
         * Hint lines matched to cells by position and used as proxy sources for images that are
         * missing offline.
         */
        public final ArrayList<String> proxyUrls;

        public GridImgAdapter(Context context, ArrayList<DragItem> items, ArrayList<String> proxyUrls) {
            super(context, items);
            this.proxyUrls = proxyUrls;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int positon, View convertedView, ViewGroup viewGroup) {
            final ViewHolder viewHolder;
            if (convertedView == null) {
                // Inflates only when no recycled view is offered; otherwise the holder comes from
                // the view's tag.
                convertedView = inflater.inflate(R.layout.word_ex6_grid_item, viewGroup, false);
                ImageView imageView = convertedView.findViewById(R.id.iv);

                TextView userAnswerView = convertedView.findViewById(R.id.tv);
                TextView answerView = convertedView.findViewById(R.id.tv2);
                viewHolder = new ViewHolder(userAnswerView, answerView, imageView);

                convertedView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertedView.getTag();
            }
            final DragItem dragItem = items.get(positon);
            viewHolder.userAnswerView.setText(dragItem.getUserAnswer());
            viewHolder.answerView.setText(dragItem.getAnswer());
            String imageUrl;
            // Online, the image is loaded from the remote upload directory by image name.
            if (myuser.isOnline) {
                imageUrl = "http://files.example/upload/exercise/img/" + dragItem.getImageName();

                x.image().bind(viewHolder.imageView, imageUrl, imageOptions, null);
            } else {
                // Offline, the cached file name is the user id, an underscore and the image name,
                // e.g. user 7 with a.png gives cacheDir + "7_a.png".
                String path = MyApplication.cacheDir + myuser.userId + "_" + dragItem.getImageName();
                File file = new File(path);
                // If that file is absent and this cell has a hint line, the path is replaced by a
                // proxy URL built from the hint plus a filename parameter.
                if (!file.exists() && positon < proxyUrls.size()) {
                    path = MyApplication.getProxy().getProxyUrl(proxyUrls.get(positon) + "&filename=" + dragItem.getImageName());
                }
                x.image().bind(viewHolder.imageView, path, imageOptions, null);

            }
            // After submit, the user's word turns green or red only when both words are non-empty,
            // and the correct word is revealed.
            if (if_submitted) {
                if(!TextUtils.isEmpty(dragItem.getUserAnswer())&&!TextUtils.isEmpty(dragItem.getAnswer())){
                    if (dragItem.getUserAnswer().equals(dragItem.getAnswer())) {
                        viewHolder.userAnswerView.setTextColor(getResources().getColor(R.color.truegreen));
                    } else {
                        viewHolder.userAnswerView.setTextColor(getResources().getColor(R.color.truered));
                    }
                }
                viewHolder.answerView.setVisibility(View.VISIBLE);
            } else {
                // Recycled cells keep their old colour and visibility, so both are reset
                // explicitly before submit.
                viewHolder.userAnswerView.setTextColor(Color.BLACK);
                viewHolder.answerView.setVisibility(View.GONE);
            }
            convertedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            // A new listener is attached on each bind so that it captures this position's holder
            // and DragItem and a drop updates the matching item.
            convertedView.setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View view, DragEvent dragEvent) {

                    switch (dragEvent.getAction()) {
                        case DragEvent.ACTION_DRAG_STARTED:
                            // Returning false here tells the system this cell wants no further
                            // events for a drag that is not plain text.
                            if (dragEvent.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                                return true;
                            }
                            return false;
                        case DragEvent.ACTION_DRAG_ENTERED:
                            // Grey marks the cell under the drag; exit and drop restore white.
                            view.setBackgroundColor(Color.LTGRAY);
                            return true;
                        case DragEvent.ACTION_DRAG_EXITED:
                            view.setBackgroundColor(Color.WHITE);
                            return true;
                        case DragEvent.ACTION_DROP:
                            // The word travels as the text of the first clip item, as built in the
                            // long-press handler.
                            ClipData.Item item = dragEvent.getClipData().getItemAt(0);
                            String stringItem = item.getText().toString();
                            // 格子里已有单词时，把它放回候选区
                            if (!viewHolder.userAnswerView.getText().toString().equals("")) {
                                for (int i = 0; i < flowlayout.getChildCount(); i++) {
                                    // Every chip whose tag equals the displaced word is made
                                    // visible, returning it to the candidate area.
                                    if (flowlayout.getChildAt(i).getTag().equals(viewHolder.userAnswerView.getText().toString())) {
                                        flowlayout.getChildAt(i).setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            // Both the view and the DragItem are updated, so later redraws and
                            // submit see the dropped word.
                            viewHolder.userAnswerView.setText(stringItem);
                            dragItem.setUserAnswer(stringItem);
                            view.setBackgroundColor(Color.WHITE);
                            // Hides the dragged chip so each word can sit in only one cell until
                            // it is displaced or reset.
                            nowDragTextView.setVisibility(View.GONE);
                            return true;
                        case DragEvent.ACTION_DRAG_LOCATION:
                        case DragEvent.ACTION_DRAG_ENDED:
                            return true;
                    }
                    return false;
                }
            });
            return convertedView;
        }
    }
}
