/*
 * Runs one sentence-building exercise: the answer "w1^w2^..." defines one blank slot per word, and
 * a set of sorted, de-duplicated word buttons lets the user fill them. Tapping a button writes its
 * word into the first empty slot, and tapping a slot empties it. Once every slot is filled, slot i
 * is compared with answer word i, and wrong slots turn red before the right or wrong sound plays.
 * ifWriteList tracks which slots are filled, by the same index as the slot views. load() must run
 * before initData, because initData reads nowword.
 */
package com.quaderel.xgnyydc.word;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.fragment.BaseFragment;
import com.quaderel.xgnyydc.game.GameUnitListActivity;
import com.quaderel.xgnyydc.util.DisplayUtil;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

//按题目依次点选单词填空，全部填满后判断对错
@ContentView(R.layout.fragment_word_exercise3)
public class WordExerciseType3Fragment extends BaseFragment{

    List<Word> wordArrayList ;

    @ViewInject(R.id.title_tv)
    TextView title_tv;//标题

    private Word nowword;

    private int ex_index;//题目下标

    private int _index;//单词下标

    @ViewInject(R.id.yx_bt)private Button yx_bt;

    @ViewInject(R.id.yx_rl)private RelativeLayout yx_rl;

    private int poos;

    private int summ;


    //返回
    @ViewInject(R.id.left_ll)private LinearLayout lf_ll;

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColorTransformEnable(false)
                .keyboardEnable(false)
                .init();
    }

    @ViewInject(R.id.zh_tv)private TextView zh_tv;

    @ViewInject(R.id.flowlayout)private FlowLayout flowlayout;//选择单词的表
    /**
     * Answer words in order; slot i is correct when its text equals options[i].
     */
    private String[] options;//正确的选择
    @ViewInject(R.id.iflowlayout)private FlowLayout iflowlayout;
    /**
     * One flag per slot in iflowlayout, same index; true means filled.
     */
    private List<Boolean> ifWriteList;

    @ViewInject(R.id.word_ts_bt)private Button word_ts_bt;//提示按钮
    @ViewInject(R.id.tish_tv)private TextView tish_tv;

    @ViewInject(R.id.clear_bt)private Button clear_bt;
    /**
     * Hint text, e.g. answer "the^cat^sat" gives "the cat sat".
     */
    private String tishi;
    @Override
    protected void initData() {
        Word.ExercisesBean exercise=nowword.getExercises().get(ex_index);
        zh_tv.setText(exercise.getQuestion());
        tishi=exercise.getAnswer().replace("^"," ");
        options=exercise.getAnswer().split("\\^");
        ifWriteList=new ArrayList<>();
        List<String> list=new ArrayList<>();
        // Creates one blank slot per answer word, so three words make three slots.
        for(int i=0;i<options.length;i++){
            ifWriteList.add(i,false);
            final TextView xxText=new TextView(getActivity());
            xxText.setTextColor(Color.parseColor("#4c8e2b"));
            xxText.setHeight(DisplayUtil.dip2px(getContext(),40));
            xxText.setTextSize(DisplayUtil.dip2px(getContext(),10));
            xxText.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(5,0,5,0);
            xxText.setLayoutParams(layoutParams);
            xxText.setBackgroundResource(R.mipmap.word_line_bg_03);
            xxText.setPadding(0,0,0,5);
            xxText.setMinHeight(DisplayUtil.dip2px(getContext(),50));
            // The tag stores the slot index so a slot click can clear its own flag.
            xxText.setTag(i);
            xxText.setText("  ");
            xxText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Puts the slot back to its two-space blank text and default colour and marks
                    // it empty, so the next option tap can fill it again.
                    if(xxText.getText().length()>0){
                        xxText.setText("  ");
                        xxText.setTextColor(Color.parseColor("#4c8e2b"));
                        ifWriteList.set((Integer) xxText.getTag(),false);
                    }
                }
            });
            iflowlayout.addView(xxText);
            // Repeated answer words get a single button, e.g. "the^cat^the" gives buttons "cat"
            // and "the" but still three slots.
            if(!list.contains(options[i])){
                list.add(options[i]);
            }
        }
        String[] op_array=list.toArray(new String[0]);
        // Buttons are sorted in natural String order, so they do not reveal the answer order.
        Arrays.sort(op_array);
        for(int i=0;i<op_array.length;i++){
            final TextView btText=new TextView(getContext());
            btText.setTag(i);
            btText.setTextColor(Color.parseColor("#ffffff"));
            btText.setHeight(DisplayUtil.dip2px(getContext(),38));
            btText.setTextSize(DisplayUtil.dip2px(getContext(),8));
            btText.setText(op_array[i]);
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(DisplayUtil.dip2px(getContext(),4),DisplayUtil.dip2px(getContext(),4),DisplayUtil.dip2px(getContext(),4),DisplayUtil.dip2px(getContext(),4));
            btText.setLayoutParams(layoutParams);
            btText.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
            btText.setGravity(Gravity.CENTER);
            btText.setMinWidth(DisplayUtil.dip2px(getContext(),50));
            btText.setMinHeight(DisplayUtil.dip2px(getContext(),38));
            btText.setPadding(DisplayUtil.dip2px(getContext(),4),0,DisplayUtil.dip2px(getContext(),4),0);
            btText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Fills the lowest-index empty slot, so words go in left to right, including
                    // into a gap the user cleared.
                    boolean written=false;
                    for(int i=0;i<ifWriteList.size();i++){
                        if(!ifWriteList.get(i)){
                            ((TextView)iflowlayout.getChildAt(i)).setText(btText.getText());
                            ifWriteList.set(i,true);
                            written=true;
                            break;
                        }
                    }
                    //没有空位时不处理
                    if(!written){
                        return;
                    }
                    boolean flag=true;
                    for(int i=0;i<ifWriteList.size();i++){
                        if(!ifWriteList.get(i)){
                            flag=false;
                            break;
                        }
                    }
                    //判断对错
                    if(flag){
                        boolean fg=true;
                        // Compares position by position, so the right words in the wrong order
                        // count as wrong.
                        for(int i=0;i<options.length;i++){
                                TextView mtt=(TextView)iflowlayout.getChildAt(i);
                                if(!mtt.getText().equals(options[i])){
                                    mtt.setTextColor(Color.RED);
                                    fg=false;
                                }else{
                                    mtt.setTextColor(Color.parseColor("#4c8e2b"));
                                }
                        }
                        if(fg){
                            playRightAudio();
                        }else{
                            playErrorAudio();
                        }
                    }
                }
            });
            flowlayout.addView(btText);
        }
        // Only the last page shows the game entry, when poos equals summ - 1.
        if(poos==summ-1){
            yx_rl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initView() {
        // Progress is 1-based, e.g. _index 2 of 5 words shows "单词练习3/5".
        title_tv.setText("单词练习" + (_index + 1) + "/" + wordArrayList.size());
    }

    @Override
    protected void setListener() {


        yx_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getContext(),GameUnitListActivity.class);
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
        clear_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empties every slot and its flag and resets the colours, so the user can rebuild
                // the whole sentence.
                for(int i=0;i<options.length;i++){
                    ifWriteList.set(i,false);
                    TextView mtv=(TextView) iflowlayout.getChildAt(i);
                    mtv.setText("  ");
                    mtv.setTextColor(Color.parseColor("#4c8e2b"));
                }
            }
        });
        word_ts_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the full answer for 3 seconds and then hides it again.
                tish_tv.setVisibility(View.VISIBLE);
                tish_tv.setText(tishi);
                Handler handler=new Handler();
                Runnable runnable=new Runnable() {
                    @Override
                    public void run() {
                        tish_tv.setVisibility(View.GONE);
                    }
                };
                handler.postDelayed(runnable,3000);
            }
        });
    }

    /**
     * Must be called before the view is built; _index picks the word and ex_index picks its
     * exercise.
     */
    public void load(List<Word> wordArrayList, int _index, int ex_index,int poos,int summ) {
        this.wordArrayList = wordArrayList;
        this._index = _index;
        this.ex_index = ex_index;
        nowword = wordArrayList.get(_index);
        this.poos=poos;
        this.summ=summ;
    }

}
