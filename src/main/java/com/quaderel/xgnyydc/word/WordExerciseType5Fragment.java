/*
 * Runs a drag-and-drop fill-in-the-blank exercise for one word. load stores the word list and
 * picks the word and exercise, and initData splits that exercise into one Dragobj per blank, adds
 * each answer word as a box in the flow layout and binds the list view. Long-pressing a box drags
 * its word; dropping it on a row fills that blank and hides the box, while tapping a filled row
 * empties it and shows the box again. Submit grades only when all blanks are filled and switches
 * rows to a green or red graded view, and reset clears every fill and the graded flag.
 */
package com.quaderel.xgnyydc.word;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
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
import com.quaderel.xgnyydc.fragment.BaseFragment;
import com.quaderel.xgnyydc.game.GameUnitListActivity;
import com.quaderel.xgnyydc.util.DisplayUtil;
import com.quaderel.xgnyydc.view.ListViewForScrollView;
import com.quaderel.xgnyydc.view.ToastMaker;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

// 单词详情练习：拖拽答题
@ContentView(R.layout.fragment_word_exercise5)
public class WordExerciseType5Fragment extends BaseFragment {

    /**
     * Holds the three text views of one list row so a recycled row skips findViewById: textView
     * shows the question, textView2 the filled word and textView3 the answer line.
     */
    private static class TextViewTag{
        public TextView textView;
         public TextView textView2;
         public TextView textView3;

         public TextViewTag(TextView textView,TextView textView2,TextView textView3){
             this.textView=textView;
             this.textView2=textView2;
             this.textView3=textView3;
         }
    }


    /**
     * _index picks the word in wordArrayList and ex_index picks the exercise within that word;
     * both are set by load.
     */
    private int _index;
    private int ex_index;
    @ViewInject(R.id.title_tv)
    TextView title_tv;

    ImageOptions imageOptions;

    /**
     * Word at _index, cached by load; initData reads its exercise at ex_index.
     */
    private Word nowword;
    @ViewInject(R.id.listview)
    ListViewForScrollView listview;

    List<Word> wordArrayList;

    /**
     * One entry per blank, in item order, shared with the adapter; null until initData builds it
     * and left null when the answer and item counts differ.
     */
    private ArrayList<Dragobj> dragobjs;

    private  ListViewAdapter listViewAdapter;

    @ViewInject(R.id.rt_bt)
    private Button rt_bt;//重做
    @ViewInject(R.id.sb_bt)
    private Button sb_bt;//提交
    @ViewInject(R.id.yx_bt)
    private Button yx_bt;//游戏
    @ViewInject(R.id.left_ll)
    private LinearLayout lf_ll;//返回

    @ViewInject(R.id.yx_rl)
    private RelativeLayout yx_rl;//游戏

    /**
     * poos and summ come from load; initData shows the game entry only when poos equals summ - 1,
     * e.g. summ 5 and poos 4.
     */
    private int summ;//总数量
    private int poos;//当前位置

    @ViewInject(R.id.flowlayout)
    private FlowLayout flowlayout;


    /**
     * Box last long-pressed; the drop handler hides it, so it is taken to be the view whose drag
     * is being dropped.
     */
    private TextView nowDragTextView;

    /**
     * When true, the adapter shows blanks replaced by filled words with green or red marks, and
     * submit ignores presses; reset sets it back to false.
     */
    private boolean if_submitted = false;


    @Override
    public void initImmersionBar() {
        ImmersionBar.with(WordExerciseType5Fragment.this)
                .statusBarColorTransformEnable(false)
                .keyboardEnable(false)
                .init();

    }

    //加载词
    @Override
    protected void initData() {
        // Each build of the data starts in ungraded mode.
        if_submitted=false;

        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setImageScaleType(ImageView.ScaleType.CENTER_INSIDE).setLoadingDrawableId(R.mipmap.ic_launcher).setFailureDrawableId(R.mipmap.ic_launcher)
                .build();

        // The exercise's answers arrive as one string joined by "^".
        Word.ExercisesBean exercisesBean=nowword.getExercises().get(ex_index);
        // anss2 keeps answer order for the blanks while anss is sorted to lay out the boxes; e.g.
        // "dog^apple^cat" gives blanks answered dog, apple, cat and boxes apple, cat, dog.
        // Arrays.sort orders strings by char code, so capitals come before lower case.
        String[]  anss=exercisesBean.getAnswer().split("\\^");
        String[]  anss2=exercisesBean.getAnswer().split("\\^");
        Arrays.sort(anss);
        List<String> list = Arrays.asList(anss);

        String items[];

        // Items are separated by "\n" for users flagged m_olduser and by "\r\n" otherwise.
        if (myuser.m_olduser) {
            items=exercisesBean.getItems().split("\n");
        } else {
            items=exercisesBean.getItems().split("\r\n");
        }


        // Each item needs exactly one answer. On a mismatch dragobjs stays null, no boxes or list
        // are built, and the reset and submit buttons then do nothing when pressed.
        if(anss2.length==items.length){
            dragobjs=new ArrayList<>();
        }else{
            ToastMaker.showShortToast("数据初始化失败!");
            return;
        }


        // Builds one Dragobj per item, pairing item i with answer anss2[i].
        for(int i=0;i<anss2.length;i++){
            Dragobj dragobj=new Dragobj();
            if(items[i].contains("^")){
                dragobj.setQuestion(items[i].split("\\^")[0]);
                if(!items[i].split("\\^")[0].contains("___")){
                    dragobj.setQuestion(items[i].split("\\^")[0]+" ___");
                }
                // An item that ends in "^" gives only one part, so the note is read only when a
                // second part exists.
                if(items[i].split("\\^").length>1){
                    dragobj.setNote(items[i].split("\\^")[1]);
                }
            }else{
                // Without "^" the whole item is the question, again given a trailing blank if it
                // has none, and the note is empty.
                dragobj.setQuestion(items[i]);
                if(!items[i].contains("___")){
                    dragobj.setQuestion(items[i].split("\\^")[0]+" ___");
                }
                dragobj.setNote("");
            }
            // An empty string marks an unanswered blank; submit and the adapter test for "" rather
            // than null.
            dragobj.setFilled("");
            dragobj.setAnswer(anss2[i]);
            dragobjs.add(dragobj);
        }

        //设置词框
        for(int i=0;i<list.size();i++){
            TextView textView=new TextView(getContext());
            textView.setTag(list.get(i));
            textView.setTextColor(Color.parseColor("#ffffff"));
            textView.setHeight(DisplayUtil.dip2px(getContext(),46));
            // Text size comes from 6 or 8 dip converted to pixels, the smaller one when isChinese
            // reports the word as Chinese.
            if(isChinese(list.get(i))){
                textView.setTextSize(DisplayUtil.dip2px(getContext(),6));
            }else{
                textView.setTextSize(DisplayUtil.dip2px(getContext(),8));
            }
            textView.setText(list.get(i));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(DisplayUtil.dip2px(getContext(),5), DisplayUtil.dip2px(getContext(),5), DisplayUtil.dip2px(getContext(),5), DisplayUtil.dip2px(getContext(),5));
            textView.setLayoutParams(params);

            textView.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
            textView.setGravity(Gravity.CENTER);
            textView.setMinWidth(DisplayUtil.dip2px(getContext(),46));
            textView.setMinHeight(DisplayUtil.dip2px(getContext(),46));
            textView.setPadding(DisplayUtil.dip2px(getContext(),5),0,DisplayUtil.dip2px(getContext(),5),0);

            // A long press records the box in nowDragTextView and starts a drag carrying its tag
            // as plain text, the only type the rows accept.
            textView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    nowDragTextView=(TextView) view;

                    // Create a new ClipData.
                    // This is done in two steps to provide clarity. The convenience method
                    // ClipData.newPlainText() can create a plain text ClipData in one step.

                    // Create a new ClipData.Item from the view's tag
                    ClipData.Item item = new ClipData.Item((String) view.getTag());

                    // Create a new ClipData with an empty label, the plain text MIME type, and
                    // the already-created item. This will create a new ClipDescription object within the
                    // ClipData, and set its MIME type entry to "text/plain"
                    String[] clipDescription = {ClipDescription.MIMETYPE_TEXT_PLAIN};

                    ClipData dragData = new ClipData("", clipDescription, item);

                    // Instantiates the drag shadow builder.
                    View.DragShadowBuilder myShadow = new View.DragShadowBuilder(view);

                    // Starts the drag
                    view.startDrag(dragData,  // the data to be dragged
                            myShadow,  // the drag shadow builder
                            null,      // no need to use local data
                            0          // no flags
                    );
                    return true;
                }
            });

            // One box per answer, so the box count equals the blank count, which reset relies on
            // when it walks boxes by index.
            flowlayout.addView(textView);
        }


        // The adapter shares the dragobjs list, so setFilled changes appear after
        // notifyDataSetChanged.
        listViewAdapter=new ListViewAdapter(getContext(),dragobjs);
        listview.setAdapter(listViewAdapter);

        //绘制游戏入口

        if(poos==summ-1){
            yx_rl.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void initView() {
        // Shows the one-based word position, e.g. _index 0 of 10 words gives "单词练习1/10";
        // wordArrayList must already be set by load.
        title_tv.setText("单词练习"+(_index+1)+"/"+wordArrayList.size());
    }

    @Override
    protected void setListener() {
        // Shows every box again and clears each blank; it indexes dragobjs by box position,
        // relying on there being as many boxes as blanks.
        rt_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if_submitted = false;
                if(dragobjs==null){
                    return;
                }
                    //初始化各种框
                for(int i=0;i<flowlayout.getChildCount();i++){
                    View tf=flowlayout.getChildAt(i);
                    tf.setVisibility(View.VISIBLE);
                    dragobjs.get(i).setFilled("");
                    listViewAdapter.notifyDataSetChanged();
                }
            }
        });
        sb_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After a graded submit, further presses do nothing until reset.
                if (if_submitted==true || dragobjs==null) {
                    return;
                }
                boolean over=true;
                boolean right=true;
                // The first pass only checks that every blank is filled; an incomplete answer
                // shows a toast and leaves if_submitted false.
                for(int i=0;i<dragobjs.size();i++){
                    if(dragobjs.get(i).getFilled().equals("")){
                        over=false;
                    }
                }

                if(over==false){
                    ToastMaker.showShortToast("未作答完毕！");
                    return;
                }else{
                    if_submitted=true;
                }

                // The second pass compares exact strings, so the exercise counts as right only if
                // every blank holds its own answer; one mismatch plays the error sound.
                for(int i=0;i<dragobjs.size();i++){
                    if(!dragobjs.get(i).getFilled().equals(dragobjs.get(i).getAnswer())){
                        right=false;
                        break;
                    }
                }
                if(right){
                    playRightAudio();
                }else{
                    playErrorAudio();
                }
                // Redraws the rows in graded mode.
                listViewAdapter.notifyDataSetChanged();
            }
        });
        yx_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(),GameUnitListActivity.class);
                startActivity(intent);
            }
        });

        lf_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getActivity()!=null){
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Must run before initView and initData, since both read the fields set here; i must be a
     * valid index into wordArrayList.
     */
    public void load(List<Word> wordArrayList, int i, int ex_index, int poos, int summ){
        this.wordArrayList = wordArrayList;
        _index = i;
        this.ex_index = ex_index;
        this.nowword = wordArrayList.get(_index);
        this.poos=poos;
        this.summ=summ;
    }

    /**
     * Binds each Dragobj to a row and makes the row a drop target; rows read if_submitted, the
     * flow layout and nowDragTextView from the fragment.
     */
    private class ListViewAdapter extends SimpleBaseAdapter<Dragobj> {

        public ListViewAdapter(Context context, List<Dragobj> datas) {
            super(context, datas);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            TextViewTag viewTag;
            // A new row gets its holder stored as the tag; a recycled row reuses it.
            if (view == null) {

                view = layoutInflater.inflate(R.layout.word_ex5_list_item, viewGroup, false);
                TextView mTextView=view.findViewById(R.id.tv);
                TextView mTextView2=view.findViewById(R.id.tv2);
                TextView mTextView3=view.findViewById(R.id.tv3);
                viewTag=new TextViewTag(mTextView,mTextView2,mTextView3);
                view.setTag(viewTag);
            } else {
                viewTag = (TextViewTag) view.getTag();
            }
            final Dragobj dragobj = datas.get(i);

            TextViewTag finalViewTag = viewTag;
            // These first texts are replaced below by the mode-specific question text and the
            // "答案：" line.
            viewTag.textView.setText(dragobj.getQuestion());
            viewTag.textView2.setText(dragobj.getFilled());
            viewTag.textView3.setText(dragobj.getAnswer());

            // Graded rows show the question with every "___" replaced by the filled word.
            if (!if_submitted) {
                viewTag.textView.setText(dragobj.getQuestion());
            } else {
                viewTag.textView.setText(dragobj.getQuestion().replaceAll("___", dragobj.getFilled()));
            }
            viewTag.textView3.setText("答案："+ dragobj.getAnswer().trim());

            if(if_submitted){
                SpannableString str= new SpannableString(viewTag.textView.getText().toString());

                int start=viewTag.textView.getText().toString().indexOf(dragobj.getFilled());
                final int end=start+dragobj.getFilled().length();
                if(dragobj.getFilled().equals("")||dragobj.getFilled().equals(dragobj.getAnswer())){
                    //设置高亮样式一
                    str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)),start,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    //设置字体下划线
                    str.setSpan(new UnderlineSpan(),start,end,0);
                    viewTag.textView3.setVisibility(View.GONE);
                }else{
                    str.setSpan(new ForegroundColorSpan(Color.RED),start,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    str.setSpan(new UnderlineSpan(),start,end,0);
                    viewTag.textView3.setVisibility(View.VISIBLE);
                }

                viewTag.textView.setText(str);
            }else{
                viewTag.textView3.setVisibility(View.GONE);
            }

            // Tapping a filled row shows the box whose tag matches the filled word again, empties
            // the blank and restores the plain question text.
            viewTag.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (!dragobj.getFilled().equals("")) {
                        for(int i=0;i<flowlayout.getChildCount();i++){
                            View tw=flowlayout.getChildAt(i);
                            Object nowtext=tw.getTag();
                            if(nowtext.equals(dragobj.getFilled())){
                                tw.setVisibility(View.VISIBLE);
                                dragobj.setFilled("");
                                finalViewTag.textView.setText(dragobj.getQuestion());
                            }
                        }

                    }

                }
            });

            // The row turns light gray while a drag is over it and back to white on exit or drop;
            // returning true for ACTION_DRAG_STARTED is what lets this row receive the later
            // events.
            view.setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View view, DragEvent dragEvent) {
                    switch(dragEvent.getAction()) {

                        case DragEvent.ACTION_DRAG_STARTED:

                            // Determines if this View can accept the dragged data.
                            if (dragEvent.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {

                                // Returns true to indicate that the View can accept the dragged
                                // data.
                                return (true);

                            } else {

                                // Returns false to indicate that, during the current drag and drop operation,
                                // this View will not receive events again until ACTION_DRAG_ENDED is sent.
                                return (false);

                            }

                        case DragEvent.ACTION_DRAG_ENTERED:

                            // Applies a light gray background to the View.
                            view.setBackgroundColor(Color.LTGRAY);

                            // returns true; the value is ignored.
                            return (true);

                        case DragEvent.ACTION_DRAG_LOCATION:

                            // Ignore the event
                            return (true);

                        case DragEvent.ACTION_DRAG_EXITED:

                            view.setBackgroundColor(Color.WHITE);

                            // Returns true; the value is ignored.
                            return (true);

                        // The word comes from the first clip item; a word already in this blank
                        // has its box shown again before being replaced.
                        case DragEvent.ACTION_DROP:

                            // Gets the item containing the dragged data
                            ClipData.Item item = dragEvent.getClipData().getItemAt(0);

                            // Gets the text data from the item.
                            String dragDataS = item.getText().toString();

                            // Shows the previously placed word again in the word box
                            if (!dragobj.getFilled().equals("")) {
                                for(int i=0;i<flowlayout.getChildCount();i++){

                                    View tw=flowlayout.getChildAt(i);

                                  Object nowtext=tw.getTag();
                                  if(nowtext.equals(dragobj.getFilled())){
                                      tw.setVisibility(View.VISIBLE);
                                  }
                                }

                            }

                            dragobj.setFilled(dragDataS);

                            viewTag.textView.setText(dragobj.getQuestion().replaceAll("___", dragDataS));

                            //Turns off any color tints
                            view.setBackgroundColor(Color.WHITE);
                            SpannableString str= new SpannableString(viewTag.textView.getText().toString());

                            int start=viewTag.textView.getText().toString().indexOf(dragobj.getFilled());
                            final int end=start+dragobj.getFilled().length();


                            //设置高亮样式一
                            str.setSpan(new ForegroundColorSpan(Color.BLUE),start,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

//设置高亮样式二
                            str.setSpan(new UnderlineSpan(),start,end,0);
                            viewTag.textView.setText(str);

                            // Hides the box that started the drag, so a placed word no longer
                            // appears among the boxes.
                            nowDragTextView.setVisibility(View.GONE);
                            // Returns true. DragEvent.getResult() will return true.

                            return (true);


                        case DragEvent.ACTION_DRAG_ENDED:

                            // returns true; the value is ignored.
                            return (true);

                        // An unknown action type was received.
                        default:
                            break;
                    }

                    return (false);
                }
            });

            return view;
        }
    }

    /**
     * Model of one blank: question text holding a "___" placeholder, the word currently filled (""
     * when empty), the expected answer and the note taken after "^".
     */
    private static class Dragobj{
        private String question;
        private String filled;//已经填充的词语
        private String answer;//答案
        private String note;
        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String getFilled() {
            return filled;
        }

        public void setFilled(String filled) {
            this.filled = filled;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public void setNote(String n){
            this.note=n;
        }
    }

}
