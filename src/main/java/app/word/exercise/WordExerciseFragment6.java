/*
 * Runs one drag-and-drop fill-in-the-blank exercise page. load picks the word entry and section,
 * then initData splits that section's label into answer words and its limit text into sentence
 * prompts, showing the sorted words as draggable chips above a list of blanks. Long-pressing a
 * chip starts a drag whose plain-text clip a list row receives; the row stores the word in its
 * BlankItem and hides the chip, and tapping a filled prompt puts the word back. The submit button
 * checks every blank against its answer and sets if_submitted, which the adapter reads to redraw
 * rows in green or red, while the reset button clears all blanks. load must run before initView
 * and initData, since both read the fields it sets.
 */
package app.word.exercise;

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

import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.game.GameUnitListActivity;
import com.quaderel.xgnyydc.view.ListViewForScrollView;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import app.word.home.BaseFragment;
import app.device.DensityUtil2;
import ui.adapter.BaseListAdapter;
import com.gyf.immersionbar.ImmersionBar;
import app.word.ui.dialog.ToastUtil;

@ContentView(R.layout.fragment_word_exercise5)
public class WordExerciseFragment6 extends BaseFragment {


    /**
     * Reset button: clears every blank and shows every chip again.
     */
    @ViewInject(R.id.rt_bt)
    private Button rt_bt;
    @ViewInject(R.id.sb_bt)
    private Button sb_bt;
    @ViewInject(R.id.yx_bt)
    private Button yx_bt;
    /**
     * Container for yx_bt, shown only when this page is the last one.
     */
    @ViewInject(R.id.yx_rl)
    private RelativeLayout yx_rl;
    /**
     * Page index and page count given by load; they are only compared to decide whether this is
     * the last page.
     */
    private int position;
    private int total;

    /**
     * Tapping it finishes the host activity.
     */
    @ViewInject(R.id.left_ll)
    private LinearLayout lf_ll;
    @ViewInject(R.id.title_tv)
    public TextView title_tv;




    /**
     * Holds one chip TextView per option word; each chip's tag is its word, which is how chips are
     * found again by text.
     */
    @ViewInject(R.id.flowlayout)
    private FlowLayout flowlayout;

    private ExerciseAdapter listViewAdapter;
    /**
     * One BlankItem per prompt line, in answer order; stays null if initData fails its count
     * check.
     */
    private ArrayList<BlankItem> dragobjs;
    public List<FileEntry> wordArrayList;
    private FileEntry nowword;
    /**
     * _index selects the entry in wordArrayList and appears 1-based in the title; ex_index selects
     * the section within that entry.
     */
    private int _index,ex_index;
    public ImageOptions imageOptions;
    /**
     * Chip most recently long-pressed; the drop handler hides it, so a drop must come from a drag
     * begun on one of this page's chips.
     */
    private TextView nowDragTextView;
    /**
     * False while answering; true after a complete submit, which switches rows to result display
     * and blocks another submit until reset.
     */
    private boolean if_submitted =false;


    /**
     * Light status bar icons, with content drawn under the bar because fitsSystemWindows is off.
     */
    @Override
    public void initImmersionBar(){
        ImmersionBar bar = ImmersionBar.with(this);
        bar.statusBarDarkFont(false);
        bar.fitsSystemWindows(false);
        bar.init();
    }

    @ViewInject(R.id.listview)
    public ListViewForScrollView listview;

    @Override
    public void setListener() {
        // Chip i and blank i are walked with one index, relying on the chip count equalling the
        // blank count, which holds because options and answers are split from the same label.
        rt_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag first makes the refreshed rows draw without results.
                if_submitted = false;
                for(int i=0;i<flowlayout.getChildCount();i++){
                    flowlayout.getChildAt(i).setVisibility(View.VISIBLE);
                    dragobjs.get(i).setFilled("");
                    listViewAdapter.notifyDataSetChanged();
                }
            }
        });
        sb_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored after a submit, and when initData left dragobjs null.
                if(!if_submitted && dragobjs!=null){
                    boolean finished =true;
                    // Any blank still holding "" keeps the page unsubmitted and only shows a
                    // toast.
                    for(int i=0;i<dragobjs.size();i++) {
                        if(dragobjs.get(i).getFilled().equals("")){
                            finished = false;
                        };
                    }
                    if(finished){
                        if_submitted = true;
                    }else {
                        ToastUtil.show("未作答完毕！");
                        return;
                    }
                    boolean all_right = true;
                    // Exact, case-sensitive match per blank, stopping at the first mismatch; e.g.
                    // answer "Apple" with filled "apple" counts as wrong.
                    for(int i=0;i<dragobjs.size();i++) {
                        if(!dragobjs.get(i).getFilled().equals(dragobjs.get(i).getAnswer())){
                            all_right=false;
                            break;
                        };
                    }
                    if(all_right){
                        playRightAudio();
                    }else {
                        playErrorAudio();
                    }
                    // Redraws so getView shows coloured results now that if_submitted is true.
                    listViewAdapter.notifyDataSetChanged();
                }
            }
        });
        yx_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the game unit list without finishing this page.
                Intent intent = new Intent(getContext(), GameUnitListActivity.class);
                startActivity(intent);
            }
        });
        lf_ll. setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity returns null once the fragment is detached, so the check guards a
                // late click.
                if(getActivity()!=null){
                    getActivity().finish();
                }
            }
        });

    }

    @Override
    public void initData() {
        if_submitted = false;
        // 120dp square images with 5dp rounded corners, scaled to fit inside, with the launcher
        // icon shown while loading and on failure.
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .build();

        // ex_index must be a valid section index of the loaded entry, or get throws.
        List<FileEntry.Section> slist = nowword.getSections();
        FileEntry.Section tmpsection= slist.get(ex_index);
        // The label holds the answer words separated by "^". options is sorted for the chips,
        // while answers keeps label order so answers[i] pairs with limits[i]; e.g. label
        // "pear^apple" gives chips apple, pear but answers pear, apple.
        String [] options = tmpsection.getLabel().split("\\^");
        String [] answers = tmpsection.getLabel().split("\\^");
        Arrays.sort(options);
        List<String> list = Arrays.asList(options);
        // true: lines are separated by "\n", otherwise by "\r\n"
        boolean osstr = myuser.lfLineBreak;
        // Each line of the limit text becomes one prompt, so the line count must equal the answer
        // count.
        String [] limits = tmpsection.getLimit().split(osstr?"\n":"\r\n");
        // On a mismatch no blanks, chips or adapter are built, and dragobjs stays null.
        if(answers.length!=limits.length){
            ToastUtil.show("数据初始化失败!");
            return;
        }else {
            //填写空格;
            dragobjs = new ArrayList<>();
            for(int i =0;i<answers.length;i++){
                BlankItem blankItem = new BlankItem();
                // A line like "She likes ___^fruit" gives prompt "She likes ___", with "fruit"
                // passed to setHint; a prompt lacking the "___" marker gets " ___" appended, so
                // every prompt has a blank to replace.
                if(limits[i].contains("^")){
                    blankItem.setPrompt(limits[i].split("\\^")[0]);
                    if(!limits[i].split("\\^")[0].contains("___")){
                        blankItem.setPrompt(limits[i].split("\\^")[0]+" ___");
                    }
                    if(limits[i].split("\\^").length>1){
                        blankItem.setHint(limits[i].split("\\^")[1]);
                    }
                }else {
                    blankItem.setPrompt(limits[i]);
                    if(!limits[i].contains("___")){
                        blankItem.setPrompt(limits[i].split("\\^")[0]+" ___");
                    }
                    blankItem.setHint("");
                }
                // The empty string, not null, marks an unfilled blank; submit, tap and drop all
                // compare against "".
                blankItem.setFilled("");
                blankItem.setAnswer(answers[i]);
                dragobjs.add(blankItem);
            }
            //填写词语
            for(int i=0;i<list.size();i++){
                // One chip per sorted option, its tag holding the word so drops and returns can
                // match it by text.
                TextView tv = new TextView(getContext());
                tv.setTag(list.get(i));
                tv.setTextColor(Color.parseColor("#ffffff"));
                tv.setHeight(DensityUtil2.dip2px(getContext(),46));
                // Words for which isChinese is true get the smaller of the two sizes.
                tv.setTextSize(isChinese(list.get(i))?DensityUtil2.dip2px(getContext(),6):DensityUtil2.dip2px(getContext(),8));
                tv.setText(list.get(i));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(DensityUtil2.dip2px(getContext(),5),DensityUtil2.dip2px(getContext(),5),DensityUtil2.dip2px(getContext(),5),DensityUtil2.dip2px(getContext(),5));
                tv.setLayoutParams(lp);
                tv.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
                tv.setGravity(Gravity.CENTER);
                tv.setMinWidth(DensityUtil2.dip2px(getContext(),46));
                tv.setMinHeight(DensityUtil2.dip2px(getContext(),46));
                tv.setPadding(
                        DensityUtil2.dip2px(getContext(),5),
                        0,DensityUtil2.dip2px(getContext(),5),0);
                // A long press starts a system drag carrying the word as a plain-text clip, which
                // passes the MIME check in the row's ACTION_DRAG_STARTED; nowDragTextView
                // remembers the chip so the drop can hide it.
                tv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        nowDragTextView = (TextView) v;
                        ClipData data = new ClipData("",new String[]{
                                ClipDescription.MIMETYPE_TEXT_PLAIN},new ClipData.Item((String) v.getTag()));
                        v.startDrag(data,new View.DragShadowBuilder(v),null,0);
                        return true;
                    }
                });
                flowlayout.addView(tv);
            }

            listViewAdapter = new ExerciseAdapter(getContext(),dragobjs);
            listview.setAdapter(listViewAdapter);
            // The yx_rl block appears only on the last page, when position equals total-1.
            if(position==total-1) {
                yx_rl.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void initView() {
        // Shows the 1-based entry number over the list size; e.g. _index 0 with 5 entries gives
        // "单词练习1/5".
        title_tv.setText( "单词练习"+(_index+1)+'/'+wordArrayList.size());
    }

    /**
     * Stores the page's inputs and resolves the current entry, so i must be a valid index into
     * wordArrayList.
     */
    public void load(List<FileEntry> wordArrayList,int i,int ex_index,int position,int total) {

        this.wordArrayList = wordArrayList;
        this._index = i;
        this.ex_index = ex_index;
        nowword = wordArrayList.get(i);
        this.position = position;
        this.total = total;
    }
    /**
     * State of one blank: the prompt containing the "___" marker, the word currently dropped in
     * ("" when empty) and the expected answer.
     */
    public static class BlankItem {
        public String prompt;
        public String filled;
        public String answer;
        public void setPrompt(String content) {
            this.prompt = content;
        }
        public void setHint(String content) {
        }
        public String getAnswer() {
            return answer;
        }

        public String getFilled() {
            return filled;
        }


        public void setAnswer(String content) {
            this.answer = content;
        }
        public String getPrompt() {
            return prompt;
        }
        public void setFilled(String content) {
            this.filled = content;
        }
    }
    /**
     * Caches a row's three text views in the row's tag so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        public TextView promptView;
        public TextView filledView;
        public TextView answerView;
        public ViewHolder(TextView promptView, TextView filledView, TextView answerView) {
            this.promptView = promptView;
            this.filledView = filledView;
            this.answerView = answerView;
        }
    }
    /**
     * Adapter for the blank rows; as an inner class it reads if_submitted and flowlayout and calls
     * the fragment's getResources.
     */
    public class ExerciseAdapter extends BaseListAdapter<BlankItem> {

        public ExerciseAdapter(Context context, List<BlankItem> items) {
            super(context, items);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse their holder, and their text and listeners are set again below
            // for the new item.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.word_ex5_list_item, parent, false);
                TextView promptView = convertView.findViewById(R.id.tv);
                TextView filledView = convertView.findViewById(R.id.tv2);
                TextView answerView = convertView.findViewById(R.id.tv3);
                holder = new ViewHolder(promptView, filledView, answerView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final BlankItem item = items.get(position);
            holder.promptView.setText(item.getPrompt());
            holder.filledView.setText(item.getFilled());
            holder.answerView.setText(item.getAnswer());
            // Before submit the prompt keeps its "___" marker; after submit the filled word
            // replaces it.
            if(!if_submitted){
                holder.promptView.setText(item.getPrompt());
            }else {
                holder.promptView.setText(item.getPrompt().replaceAll("___",item.getFilled()));
            }
            holder.answerView.setText("答案："+item.getAnswer().trim());
            final ViewHolder finalHolder = holder;
            if(if_submitted){
                SpannableString spannableString = new SpannableString(holder.promptView.getText().toString());
                int start=holder.promptView.getText().toString().indexOf(item.getFilled());
                int end = item.getFilled().length()+start;
                if(item.getFilled().equals("")||item.getFilled().equals(item.getAnswer())){
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.truegreen)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new UnderlineSpan(), start, end, 0);
                    holder.answerView.setVisibility(View.GONE);
                }else {
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.truered)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new UnderlineSpan(), start, end, 0);
                    holder.answerView.setVisibility(View.VISIBLE);
                }
                holder.promptView.setText(spannableString);
            }else{
                holder.answerView.setVisibility(View.GONE);
            }
            // Tapping a filled row returns its word: each chip whose tag equals the word is shown
            // again and the blank is cleared, so with duplicate words several chips can reappear.
            holder.promptView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!item.getFilled().equals("")){
                        for(int i=0;i<flowlayout.getChildCount();i++) {
                            if(flowlayout.getChildAt(i).getTag().equals(item.getFilled())){
                                flowlayout.getChildAt(i).setVisibility(View.VISIBLE);
                                item.setFilled("");
                                finalHolder.promptView.setText(item.getPrompt());
                            }
                        }
                    }
                }
            });
            // Each row is a drop target for chip drags.
            convertView.setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View v, DragEvent event) {
                    switch (event.getAction()){
                        // Returning true only for plain-text drags lets this row receive the rest
                        // of that drag's events.
                        case  DragEvent.ACTION_DRAG_STARTED:
                            if(event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)){
                                return true;
                            }else{
                                return false;
                            }
                        case DragEvent.ACTION_DRAG_ENTERED:
                            // Light grey marks the row under the drag; white restores it on exit
                            // and after a drop.
                            v.setBackgroundColor(Color.LTGRAY);
                            return true;
                        // LOCATION and ENDED leave the switch and return true; unknown actions
                        // return false.
                        case DragEvent.ACTION_DRAG_LOCATION:
                            break;
                        case DragEvent.ACTION_DRAG_EXITED:
                            v.setBackgroundColor(Color.WHITE);
                            return true;
                        // Dropping onto a filled row first shows the previous word's chip again,
                        // then stores the new word, so the old word returns to the pool.
                        case DragEvent.ACTION_DROP:
                            String str = event.getClipData().getItemAt(0).getText().toString();
                            if(!item.getFilled().equals("")){
                                for(int i=0;i<flowlayout.getChildCount();i++) {
                                    if(flowlayout.getChildAt(i).getTag().equals(item.getFilled())){
                                        flowlayout.getChildAt(i).setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            item.setFilled(str);
                            finalHolder.promptView.setText(item.getPrompt().replaceAll("___",str));
                            v.setBackgroundColor(Color.WHITE );
                            // The new word is shown blue and underlined, found by the same indexOf
                            // lookup used for the submit display.
                            SpannableString spannableString = new SpannableString(finalHolder.promptView.getText().toString());
                            int start=finalHolder.promptView.getText().toString().indexOf(item.getFilled());
                            int end = item.getFilled().length()+start;
                            spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // 设置下划线样式
                            spannableString.setSpan(new UnderlineSpan(), start, end, 0);
                            finalHolder.promptView.setText(spannableString);
                            // Hides the chip that started the drag.
                            nowDragTextView.setVisibility(View.GONE);
                            return true;
                        case DragEvent.ACTION_DRAG_ENDED:
                            break;
                        default:
                            return false;
                    }
                    return true;
                }
            });

            return convertView;
        }

    }
}
