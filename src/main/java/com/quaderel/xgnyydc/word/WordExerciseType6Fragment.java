/*
 * Runs a drag-and-drop matching exercise in which each image in a grid must receive its word
 * label. load must be called before initData, because initData reads the word and exercise index
 * that load stores. initData splits the caret-separated answers and the CRLF-separated image names
 * into one Dragobj per image, and puts a sorted copy of the answers into a flow layout as
 * long-pressable labels. Dropping a label on a grid cell records the word in that cell's Dragobj
 * and hides the label. Submitting compares every dropped word with its answer, plays a sound and
 * redraws the grid with mistakes marked.
 */
package com.quaderel.xgnyydc.word;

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

import com.gyf.barlibrary.ImmersionBar;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.adpter.SimpleBaseAdapter;
import com.quaderel.xgnyydc.application.MyApplication;
import com.quaderel.xgnyydc.fragment.BaseFragment;
import com.quaderel.xgnyydc.game.GameUnitListActivity;
import com.quaderel.xgnyydc.util.DisplayUtil;
import com.quaderel.xgnyydc.view.MyGridView;
import com.quaderel.xgnyydc.view.ToastMaker;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_word_exercise6)
public class WordExerciseType6Fragment extends BaseFragment {


    @ViewInject(R.id.gridView)
    MyGridView gridView;
    /**
     * One entry per grid cell, in the same order as the answers and item lines. The redo handler
     * also indexes it by flow layout child position, which lines up because both are built with
     * answers.length entries.
     */
    private ArrayList<Dragobj> dragobjs;
    private GridImgAdapter gridImgAdapter;

    @ViewInject(R.id.flowlayout)
    private FlowLayout flowlayout;
    @ViewInject(R.id.left_ll)
    private LinearLayout lf_ll;
    @ViewInject(R.id.yx_rl)
    private RelativeLayout yx_rl;

    /**
     * Index into the current word's exercise list, set by load.
     */
    private int ex_index;
    ImageOptions imageOptions;

    @ViewInject(R.id.rt_bt)
    private Button rt_bt;
    @ViewInject(R.id.sb_bt)
    private Button sb_bt;
    @ViewInject(R.id.yx_bt)
    private Button yx_bt;

    private int poos;//位置 多少个词句练习项目中的
    /**
     * Compared with poos in initData to decide whether yx_rl is shown.
     */
    private int summ;
    private int _index;
    /**
     * Set by a complete submit and cleared by initData and redo. While it is true, the adapter
     * shows the correct answers and submit does nothing.
     */
    private boolean if_submitted = false;

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColorTransformEnable(false)
                .keyboardEnable(false)
                .init();
    }

    @Override
    protected void initData() {
        if_submitted = false;
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                // 如果ImageView的大小不是定义为wrap_content, 不要crop.
                .setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .build();


        // nowword and ex_index come from load, so nowword is null and this throws if load has not
        // run.
        Word.ExercisesBean e = nowword.getExercises().get(ex_index);
        // answer
        String[] answers = e.getAnswer().split("\\^");
        // 排序答案，放到流式布局中去
        String[] flowanswers = e.getAnswer().split("\\^");
        // Sorting a separate copy keeps the label order from giving away the answers. For example,
        // "cat^apple" gives labels "apple", "cat", while the grid cells stay cat then apple.
        Arrays.sort(flowanswers);


        // 图片列表
        String[] items = e.getItems().split("\r\n");

        // Each image line needs exactly one answer. On a mismatch nothing is built, dragobjs stays
        // null, and the submit handler's null check keeps it from running.
        if (answers.length == items.length) {


            // 流式答案
            List<String> answerslist = Arrays.asList(flowanswers);


            dragobjs = new ArrayList<>();
            // 初始化
            for (int i = 0; i < answers.length; i++) {
                Dragobj dragobj = new Dragobj();
                dragobj.setImageFile(items[i]);
                // An empty string marks an unanswered cell; submit and the adapter both test for
                // "" rather than null.
                dragobj.setDroppedText("");
                dragobj.setAnswer(answers[i]);
                dragobjs.add(dragobj);
            }


            for (int i = 0; i < answerslist.size(); i++) {
                //循环添加TextView到容器
                TextView tv=new TextView(getContext());
                // The tag carries the word itself. The drop handler matches a cell's previous text
                // against these tags to find which label to show again.
                tv.setTag(answerslist.get(i));
                tv.setTextColor(Color.parseColor("#ffffff"));
                tv.setHeight(DisplayUtil.dip2px(getContext(),40));
                // setTextSize without a unit takes sp, so the converted pixel count is read as sp
                // and the text grows with screen density.
                tv.setTextSize(DisplayUtil.dip2px(getContext(),8));
                tv.setText(answerslist.get(i));

                android.widget.LinearLayout.LayoutParams titleTvLp = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
                titleTvLp.setMargins(DisplayUtil.dip2px(getContext(),4), DisplayUtil.dip2px(getContext(),5), DisplayUtil.dip2px(getContext(),4), DisplayUtil.dip2px(getContext(),4));
                tv.setLayoutParams(titleTvLp);

                tv.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
                tv.setGravity(Gravity.CENTER);
                tv.setMinWidth(DisplayUtil.dip2px(getContext(),50));
                tv.setMinHeight(DisplayUtil.dip2px(getContext(),40));

                tv.setPadding(DisplayUtil.dip2px(getContext(),4),0,DisplayUtil.dip2px(getContext(),4),0);

                tv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        // Remembered so the drop handler can hide this label once it lands, since
                        // the drag passes no local state.
                        nowDragTextView=(TextView) v;

                        // 所包含的Item对象
                        ClipData.Item item = new ClipData.Item((String) v.getTag());

                        String[] mimeTypes = {ClipDescription.MIMETYPE_TEXT_PLAIN};

                        ClipData data= new ClipData("", mimeTypes, item);

                        View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(
                                v);

                        // The clip holds the word as plain text, which is the only MIME type the
                        // grid cells accept.
                        v.startDrag(data, shadowBuilder, null, 0);
                        return true;
                    }
                });

                flowlayout.addView(tv);
            }

            // Optional per-image URLs, in the same order as the items. The adapter uses them only
            // when myuser.m_olduser is false.
            ArrayList<String> dataurls=new ArrayList();

            //dataurl
            if(!TextUtils.isEmpty(e.itemsurl)){
                String[] split = e.itemsurl.split("\r\n");
                Collections.addAll(dataurls, split);
            }
            gridImgAdapter = new GridImgAdapter(getContext(), dragobjs,dataurls);
            gridView.setAdapter(gridImgAdapter);

            // For example, with summ 5 the panel appears only when poos is 4.
            if(poos==summ-1){
                yx_rl.setVisibility(View.VISIBLE);
            }

        } else {
            ToastMaker.showShortToast("数据初始化失败!");
        }

    }

    @Override
    protected void initView() {
        // Shows a 1-based counter, e.g. _index 0 in a list of 10 words gives "单词练习1/10".
        title_tv.setText("单词练习" + (_index + 1) + "/" + wordArrayList.size());
    }

    @Override
    protected void setListener() {

        rt_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重做
                if_submitted=false;
                // Shows every label again and clears the cell at the same index, so all words
                // return to the flow layout.
                for (int i = 0; i < flowlayout.getChildCount(); i++) {
                    View textview = flowlayout.getChildAt(i);
                    textview.setVisibility(View.VISIBLE);

                    dragobjs.get(i).setDroppedText("");
                    gridImgAdapter.notifyDataSetChanged();

                }


            }
        });
        sb_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否作答完毕
                if (!if_submitted && dragobjs != null) {
                    boolean ifdo = true;//是否全部作答

                    // Any cell still holding "" blocks the submission and shows the toast instead.
                    for (int i = 0; i < dragobjs.size(); i++) {
                        if (dragobjs.get(i).getDroppedText().equals("")) {
                            ifdo = false;
                        }
                    }
                    if (ifdo) {
                        if_submitted=true;
                        //显示结果
                        boolean ifcorrect = true;//是否全部对了
                        // Stops at the first mismatch, because one wrong cell is enough to play
                        // the error sound.
                        for (int i = 0; i < dragobjs.size(); i++) {
                            if(!dragobjs.get(i).getDroppedText().equals(dragobjs.get(i).getAnswer())) {
                                ifcorrect = false;
                                break;
                            }
                        }
                        //播放
                        if(ifcorrect){
                            playRightAudio();
                        }else {
                            playErrorAudio();
                        }

                        // Redraws the grid so getView, now seeing if_submitted true, shows the
                        // answers and marks wrong cells red.
                        gridImgAdapter.notifyDataSetChanged();

                    } else {
                        ToastMaker.showShortToast("未作答完毕！");
                    }
                }

            }
        });
        yx_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getContext(), GameUnitListActivity.class);
                startActivity(intent);
            }
        });

        // Tapping left_ll closes the hosting activity.
        lf_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //返回
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Set by the long press that starts a drag and read by the drop handler to hide that label.
     */
    private TextView nowDragTextView;//当前拖拽的控件

    /**
     * Binds each Dragobj to a grid cell showing its image, the dropped word and the hidden answer,
     * and makes each cell a drop target.
     */
    private class GridImgAdapter extends SimpleBaseAdapter<Dragobj> {
        private final ArrayList<String> dataurls;

        public GridImgAdapter(Context context, ArrayList<Dragobj> exerciseSelects,ArrayList<String> dataurl) {
            super(context, exerciseSelects);
            this.dataurls=dataurl;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            TextViewTag textViewTag;
            if (v == null) {
                // Child views are looked up once per inflated row and cached in a TextViewTag
                // stored as the row's tag.
                v = layoutInflater.inflate(R.layout.word_ex6_grid_item, parent, false);
                ImageView iv = (ImageView) v.findViewById(R.id.iv);

                TextView tv = (TextView) v.findViewById(R.id.tv);
                TextView tv2 = (TextView) v.findViewById(R.id.tv2);
                textViewTag = new TextViewTag(tv, tv2,iv);
                v.setTag(textViewTag);
            } else {
                textViewTag = (TextViewTag) v.getTag();
            }

            Dragobj dragobj = datas.get(position);

            textViewTag.textView.setText(dragobj.getDroppedText());
            textViewTag.textView2.setText(dragobj.getAnswer());

            String imgurl;
            // When m_olduser is true, the image is loaded by file name from a fixed server path.
            // Otherwise the request goes through the application proxy using this position's
            // dataurls entry with the file name appended, so dataurls needs an entry at every
            // position.
            if(myuser.m_olduser){
                imgurl="http://img.example/upload/exercise/img/" + dragobj.getImageFile();
                x.image().bind(textViewTag.imageView,imgurl,imageOptions,null);
            }else {
                imgurl=MyApplication.getProxy().getProxyUrl(dataurls.get(position)+"&filename="+dragobj.getImageFile());
                x.image().bind(textViewTag.imageView,imgurl,imageOptions,null);
            }

            // After submit, a filled cell whose word differs from its answer turns red and the
            // answer line appears. Before submit the text is black and the answer is hidden.
            if(if_submitted) {

                if (!dragobj.getDroppedText().equals("")) {
                    if (!dragobj.getDroppedText().equals(dragobj.getAnswer())) {
                        textViewTag.textView.setTextColor(Color.RED);
                    }
                }
                textViewTag.textView2.setVisibility(View.VISIBLE);
            }else {
                textViewTag.textView.setTextColor(Color.BLACK);

                textViewTag.textView2.setVisibility(View.GONE);
            }
            // Gives the cell a click listener that does nothing, so taps on it have no effect.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //空操作
                }
            });
            // The listener below captures this holder and this position's dragobj. Because it is
            // set again on every getView call, a recycled row always writes to its current item.
            final TextViewTag finalTextViewTag = textViewTag;
            v.setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View v, DragEvent event) {
                    switch (event.getAction()) {
                        case DragEvent.ACTION_DRAG_STARTED:
                            // 只接受纯文本的拖拽
                            return event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN);
                        case DragEvent.ACTION_DRAG_ENDED:
                            break;
                        case DragEvent.ACTION_DRAG_ENTERED:
                            // 设置背景色，落点指示
                            v.setBackgroundColor(0xFFCCCCCC);
                            break;
                        case DragEvent.ACTION_DRAG_EXITED:
                            // 去除背景色
                            v.setBackgroundColor(0xFFFFFFFF);
                            break;
                        case DragEvent.ACTION_DRAG_LOCATION:
                            break;
                        case DragEvent.ACTION_DROP:
                            // 取得拖动的值
                            String dragData =event.getClipData().getItemAt(0).getText().toString();

                            // 当前有答案，则把原答案释放回流式布局
                            if(!finalTextViewTag.textView.getText().toString().equals("")){
                                for (int i = 0; i < flowlayout.getChildCount(); i++) {
                                    if(flowlayout.getChildAt(i).getTag().equals(finalTextViewTag.textView.getText().toString())){
                                        flowlayout.getChildAt(i).setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                            // The view and the model are both updated, so submit sees the word
                            // without waiting for a redraw.
                            finalTextViewTag.textView.setText(dragData);
                            dragobj.setDroppedText(dragData);

                            v.setBackgroundColor(0xFFFFFFFF);

                            // Hides the label that was long-pressed, taken from nowDragTextView
                            // rather than from the clip data.
                            nowDragTextView.setVisibility(View.GONE);

                            break;
                        default:
                            return false;
                    }
                    return true;
                }
            });

            return v;


        }

        @Override
        public long getItemId(int position) {
            // Rows have no own ids, so the position serves as the id.
            return position;
        }
    }


    List<Word> wordArrayList;
    private Word nowword;

    /**
     * Must run before the fragment's data is built. It stores the word list, the current word
     * index, the exercise index, and poos and summ for the yx_rl check.
     */
    public void load(List<Word> wordArrayList, int index, int ex_index,int poos ,int summ) {
        this.wordArrayList = wordArrayList;
        _index = index;
        this.ex_index = ex_index;
        // An index outside the list throws here.
        nowword = wordArrayList.get(index);
        this.poos=poos;
        this.summ=summ;
    }

    /**
     * Holds the dropped-word text, the answer text and the image view of one grid cell.
     */
    public static class TextViewTag {
        protected TextView textView;
        protected TextView textView2;
        protected ImageView imageView;
        public TextViewTag(TextView textView,TextView textView2,ImageView imageView) {
            this.textView = textView;
            this.textView2 = textView2;
            this.imageView = imageView;
        }
    }
    @ViewInject(R.id.title_tv)
    TextView title_tv;

    /**
     * State of one grid cell: its image file name, the word dropped on it ("" when none) and the
     * correct word.
     */
    private static class Dragobj {
        private String imageFile;
        private String droppedText;
        private String answer;

        public String getImageFile() {
            return imageFile;
        }

        public void setImageFile(String imageFile) {
            this.imageFile = imageFile;
        }

        public String getDroppedText() {
            return droppedText;
        }

        public void setDroppedText(String droppedText) {
            this.droppedText = droppedText;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }
    }

}
