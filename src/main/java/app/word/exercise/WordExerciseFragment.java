/*
 * Runs one spelling exercise for one section of a word entry. The section's label is split on '^'
 * into the expected letters, and each letter gets a blank slot in the top flow layout. The
 * distinct letters, sorted, become buttons in the bottom flow layout. Tapping a letter fills the
 * lowest empty slot, and once every slot is filled each slot turns green or red against its
 * expected letter and a right or error sound plays. ifWriteList, options and the children of
 * iflowlayout are parallel by index and shared by all click handlers. load must run before
 * initView and initData, which read the list and entry it stores.
 */
package app.word.exercise;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.game.GameUnitListActivity;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.gyf.immersionbar.ImmersionBar;
import app.device.DensityUtil2;
import app.word.home.BaseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_word_exercise3)
public class WordExerciseFragment extends BaseFragment {

    /**
     * Index of the current entry in wordArrayList, shown one-based in the title.
     */
    private int _index;

    /**
     * Index into the current entry's sections, selecting which section this page drills.
     */
    private int ex_index;

    @ViewInject(R.id.flowlayout)
    private FlowLayout flowlayout;

    @ViewInject(R.id.iflowlayout)
    private FlowLayout iflowlayout;

    /**
     * Per-slot flag parallel to options and to the children of iflowlayout; true once a letter
     * fills that slot.
     */
    private List<Boolean> ifWriteList;

    @ViewInject(R.id.clear_bt)
    private Button clear_bt;

    @ViewInject(R.id.word_ts_bt)
    private Button word_ts_bt;

    /**
     * Expected letter for each slot, in order, from splitting the section label on '^'.
     */
    private String[] options;

    /**
     * Hint text: the section label with every '^' turned into a space.
     */
    private String tishi;

    @ViewInject(R.id.tish_tv)
    private TextView tish_tv;

    @ViewInject(R.id.yx_rl)
    private RelativeLayout yx_rl;

    @ViewInject(R.id.left_ll)
    private LinearLayout lf_ll;


    @ViewInject(R.id.zh_tv)
    private TextView zh_tv;

    @ViewInject(R.id.title_tv)
    public TextView title_tv;

    @ViewInject(R.id.yx_bt)
    private Button yx_bt;

    public List<FileEntry> wordArrayList;
    private FileEntry nowword;

    private int total;
    private int position;


    @Override
    public void initImmersionBar() {
        ImmersionBar barConfig = ImmersionBar.with(this);
        barConfig.statusBarDarkFont(false);//状态栏字体为亮色
        barConfig.navigationBarDarkIcon(false);//导航栏图标为亮色
        barConfig.init();
    }

    @Override
    public void initView() {
        // Example: _index 0 in a list of 10 entries gives 单词练习1/10.
        title_tv.setText("单词练习" + (_index + 1) + "/" + wordArrayList.size());
    }

    /**
     * Picks nowword from the list by index, so an index outside the list throws
     * IndexOutOfBoundsException here; the other values are only stored for initView and initData.
     */
    public void load(List<FileEntry> wordArrayList, int index, int ex_index, int position, int total) {
        this.wordArrayList = wordArrayList;
        this._index = index;
        this.ex_index = ex_index;
        this.nowword = wordArrayList.get(index);
        this.position = position;
        this.total = total;
    }


    @Override
    public void setListener() {
        // Opens GameUnitListActivity without finishing the current activity.
        yx_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), GameUnitListActivity.class);
                startActivity(intent);
            }
        });

        lf_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() returns null once the fragment is detached, so the check keeps
                // finish from being called on nothing.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        clear_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on slot i being child i of iflowlayout, since initData adds them in that
                // order; every slot goes back to two spaces and the default colour, which also
                // removes any red or green marking.
                for (int i = 0; i < options.length; i++) {
                    ifWriteList.set(i, false);
                    TextView t = (TextView) iflowlayout.getChildAt(i);
                    t.setText("  ");
                    t.setTextColor(getResources().getColor(R.color.exercisetextColor));
                }
            }
        });

        word_ts_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tish_tv.setVisibility(View.VISIBLE);
                tish_tv.setText(tishi);
                // Each tap posts its own hide after 3000 ms, and a hide posted by an earlier tap
                // still fires on its own schedule.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tish_tv.setVisibility(View.GONE);
                    }
                }, 3000);

            }
        });
    }

    @Override
    public void initData() {
        // Throws if ex_index is outside the entry's section list; zh_tv shows the section's start
        // text.
        FileEntry.Section section = nowword.getSections().get(ex_index);
        zh_tv.setText(section.getStart());
        // Example: label c^a^t gives hint "c a t" and options {c, a, t}.
        tishi = section.getLabel().replace("^", " ");
        options = section.getLabel().split("\\^");
        //存储每个选项的是否被写上，true是写上了
        ifWriteList = new ArrayList<>();
        List<String> grTemp = new ArrayList<String>();
        for (int i = 0; i < options.length; i++) {
            ifWriteList.add(i, false);

            // Top-row slot for answer position i; its tag keeps i so its click handler can clear
            // the matching flag.
            final TextView answerView = new TextView(getActivity());
            answerView.setTextColor(getResources().getColor(R.color.exercisetextColor));
            answerView.setHeight(DensityUtil2.dip2px(getContext(), 40));
            answerView.setTextSize(DensityUtil2.dip2px(getContext(), 10));
            answerView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 0, 5, 0);
            answerView.setLayoutParams(params);
            answerView.setBackgroundResource(R.mipmap.word_line_bg_03);
            answerView.setPadding(0, 0, 0, 5);
            answerView.setMinHeight(DensityUtil2.dip2px(getContext(), 50));
            answerView.setTag(i);
            answerView.setText("  ");

            answerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blank slots hold two spaces, so this length check passes for them too; a tap
                    // always blanks the slot, resets its colour and marks it empty.
                    if (answerView.getText().length() > 0) {
                        answerView.setText("  ");
                        answerView.setTextColor(getResources().getColor(R.color.exercisetextColor));
                        ifWriteList.set((Integer) answerView.getTag(), false);
                    }
                }
            });
            iflowlayout.addView(answerView);

            //option字母去重存储到list
            if (!grTemp.contains(options[i]))
                grTemp.add(options[i]);
        }

        // Example: options {b, o, o, k} give four slots but only the buttons b, k, o after dedup
        // and sort, so one letter button can fill several slots.
        String[] grArr = grTemp.toArray(new String[0]);
        //对下排字母安abc排序
        Arrays.sort(grArr);

        for (int i = 0; i < grArr.length; i++) {
            // Bottom-row letter button; tapping it copies its own text into the first empty slot.
            final TextView answerView = new TextView(getContext());
            answerView.setTag(i);
            answerView.setTextColor(Color.parseColor("#ffffff"));
            answerView.setHeight(DensityUtil2.dip2px(getContext(), 38));
            answerView.setTextSize(DensityUtil2.dip2px(getContext(), 8));
            answerView.setText(grArr[i]);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(DensityUtil2.dip2px(getContext(), 4), DensityUtil2.dip2px(getContext(), 4), DensityUtil2.dip2px(getContext(), 4),
                    DensityUtil2.dip2px(getContext(), 4));
            answerView.setLayoutParams(params);
            answerView.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
            answerView.setGravity(Gravity.CENTER);
            answerView.setMinWidth(DensityUtil2.dip2px(getContext(), 50));


            answerView.setMinHeight(DensityUtil2.dip2px(getContext(), 38));
            answerView.setPadding
                    (DensityUtil2.dip2px(getContext(), 4), 0, DensityUtil2.dip2px(getContext(), 4), 0);
            answerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Scans from index 0 for the first empty slot, fills it and stops at the
                    // break; when all slots are full the loop finds nothing and the tap does
                    // nothing.
                    for (int i = 0; i < ifWriteList.size(); i++) {
                        if (!ifWriteList.get(i)) {
                            TextView t = (TextView) iflowlayout.getChildAt(i);
                            t.setText(answerView.getText());
                            ifWriteList.set(i, true);

                            // Grading runs only on the tap that fills the last empty slot,
                            // whichever position that slot is at.
                            boolean ifCoverage = true;
                            for (int j = 0; j < ifWriteList.size(); j++) {
                                if (!ifWriteList.get(j)) {
                                    ifCoverage = false;
                                    break;
                                }
                            }

                            if (ifCoverage) {
                                boolean ifError = false;
                                // Every slot is coloured, so a wrong answer shows exactly which
                                // positions are wrong; clearing a slot or pressing clear restores
                                // the default colour.
                                for (int z = 0; z < options.length; z++) {
                                    TextView n = (TextView) iflowlayout.getChildAt(z);
                                    if (!n.getText().equals(options[z])) {
                                        ifError = true;
                                        n.setTextColor(getResources().getColor(R.color.truered));
                                    } else {
                                        n.setTextColor(getResources().getColor(R.color.truegreen));
                                    }
                                }
                                // A single mismatch is enough for the error sound; both sound
                                // methods are inherited from a superclass.
                                if (ifError) {
                                    playErrorAudio();
                                } else {
                                    playRightAudio();
                                }
                            }
                            break;
                        }
                    }

                }
            });
            flowlayout.addView(answerView);
        }

        // The layout holding yx_bt is shown only when position is the last position, total - 1.
        if (position == total - 1) {
            yx_rl.setVisibility(View.VISIBLE);
        }
    }
}
