/*
 * Shows one multiple-choice exercise of one word. load must run before the overridden initData,
 * initView and setListener, because they read the word, the indices and the list it stores.
 * initData splits the question into English and Chinese parts, binds the optional image and turns
 * the option text into DataObj rows with the answer marked. The first tap on an option locks the
 * exercise through if_submitted, redraws the list with correct and error marks and plays a sound.
 * When poos is summ - 1, a button that opens the game unit list appears.
 */
package com.quaderel.xgnyydc.word;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.adpter.SimpleBaseAdapter;
import com.quaderel.xgnyydc.application.MyApplication;
import com.quaderel.xgnyydc.fragment.BaseFragment;
import com.quaderel.xgnyydc.game.GameUnitListActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_word_exercise1)
public class WordExerciseType1Fragment extends BaseFragment {

    /**
     * Position of the current word in wordArrayList, shown 1-based in the title.
     */
    private int _index;
    /**
     * Which of the current word's exercises this fragment shows.
     */
    private int ex_index;
    /**
     * When poos equals summ - 1 the game button row is shown; with summ 5 that happens only at
     * poos 4.
     */
    private int poos;
    private int summ;
    /**
     * Reset by initData and set by the first option tap; once true, further taps are ignored and
     * the adapter draws result marks.
     */
    private boolean if_submitted;
    List<Word> wordArrayList;
    ImageOptions imageOptions;
    private Word nowword;
    private Word.ExercisesBean exercise;

    @ViewInject(R.id.title_tv)
    TextView title_tv;
    @ViewInject(R.id.left_ll)
    private LinearLayout left_ll;
    @ViewInject(R.id.tv1)
    TextView tv1;
    @ViewInject(R.id.tv2)
    TextView tv2;
    @ViewInject(R.id.listview)
    private ListView listview;
    @ViewInject(R.id.iv)
    ImageView iv;
    @ViewInject(R.id.iv2)
    ImageView iv2;
    @ViewInject(R.id.iv_ll)
    LinearLayout iv_ll;
    @ViewInject(R.id.yx_bt)
    private Button yx_bt;
    @ViewInject(R.id.yx_rl)
    private RelativeLayout yx_rl;
    private ListViewAdapter listViewAdpater;

    @Override
    protected void initData() {
        if_submitted = false;
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setFailureDrawableId(R.mipmap.ic_launcher).build();

        // nowword comes from load; an ex_index outside the word's exercise list throws here.
        exercise = nowword.getExercises().get(ex_index);
        // "A^B" gives English A and Chinese B. Text with no caret, or with more than one caret,
        // takes the second branch: it keeps only the first part and leaves the Chinese line empty.
        // split drops trailing empty parts, so "A^" also yields one part.
        String[] temps = exercise.getQuestion().split("\\^");
        if(temps.length==2) {
            exercise.setQuestion_en(temps[0]);
            exercise.setQuestion_zh(temps[1]);
            tv1.setText(exercise.getQuestion_en());
            tv2.setText(exercise.getQuestion_zh());
        } else if(temps.length>0) {
            exercise.setQuestion_en(temps[0]);
            exercise.setQuestion_zh("");
            tv1.setText(temps[0]);
            tv2.setText("");
        }

        // With no media name, iv_ll keeps the visibility set in the layout.
        if(exercise.getMedia()!=null && !exercise.getMedia().equals("")) {
            iv_ll.setVisibility(View.VISIBLE);
            // Old users load the image from a fixed media path; others load it through the proxy
            // URL built from mediaurl and the file name.
            if(myuser.m_olduser) {
                x.image().bind(iv, "http://media.example/upload/exercise/mp3/"+exercise.getMedia(),imageOptions, null);
            } else {
                String url = MyApplication.getProxy().getProxyUrl(exercise.mediaurl+"&filename="+exercise.getMedia());
                x.image().bind(iv, url,imageOptions, null);
            }
        }

        //选项
        String items[]=null;
        // Old users' options are separated by \n and others by \r\n; splitting \r\n text by \n
        // alone would leave a trailing \r on every option.
        if(myuser.m_olduser) {
            items = exercise.getItems().split("\n");
        } else {
            items = exercise.getItems().split("\r\n");

        }
        // The answer is a zero-based option index: "1" with options A, B, C marks B. An index past
        // the last option marks none, and a non-numeric answer throws NumberFormatException.
        int answer = Integer.parseInt(exercise.getAnswer());
        // An empty items string still yields one empty option.
        if(items.length>0) {
            ArrayList<DataObj> objs =  new ArrayList<>();
            for(int i=0;i<items.length;i++) {
                DataObj obj = new DataObj();
                obj.setItem_(items[i]);
                // Both flags are set on every row, so the unboxing == true checks in getView never
                // meet a null.
                obj.setIf_select(false);
                if(i==answer) {
                    obj.setIf_answer(true);
                } else {
                    obj.setIf_answer(false);
                }
                objs.add(obj);
            }

            listViewAdpater = new ListViewAdapter(getContext(), objs);
            listview.setAdapter(listViewAdpater);
        }
        if(poos==summ-1) {
            yx_rl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initView() {
        // With _index 0 and three words, the title ends in "1/3".
        title_tv.setText("单词练习"+(_index+1)+"/"+wordArrayList.size());
    }

    @Override
    protected void setListener() {
        // Tapping the small image hides it and loads the same picture into iv2; tapping iv2 swaps
        // back.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setVisibility(View.GONE);
                if(myuser.m_olduser) {
                    x.image().bind(iv2, "http://media.example/upload/exercise/mp3/"+exercise.getMedia(),imageOptions, null);
                } else {
                    String url = MyApplication.getProxy().getProxyUrl(exercise.mediaurl+"&filename="+exercise.getMedia());
                    x.image().bind(iv2, url,imageOptions, null);
                }
                iv2.setVisibility(View.VISIBLE);
            }
        });
        iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setVisibility(View.GONE);
                iv.setVisibility(View.VISIBLE);
            }
        });

        yx_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), GameUnitListActivity.class);
                startActivity(intent);
            }
        });

        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getActivity is null once the fragment is detached, so the back tap does nothing
                // then.
                if(getActivity()!=null) {
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarColorTransformEnable(false)
                .keyboardEnable(false)  .init();
    }

    /**
     * Stores references as given; _index must be within wordArrayList or get throws.
     */
    public void load(List<Word> wordArrayList,int _index, int ex_index, int poos, int summ) {
        this.wordArrayList= wordArrayList;
        this._index=_index;
        this.ex_index= ex_index;
        this.nowword = wordArrayList.get(_index);
        this.poos=poos;
        this.summ=summ;
    }

    /**
     * One option row: its text, whether it was tapped and whether it is the answer.
     */
    private static class DataObj {
        public String getItem_() {
            return item_;
        }

        public void setItem_(String item_) {
            this.item_ = item_;
        }

        private String item_;
        private Boolean if_select;
        private Boolean if_answer;

        public Boolean getIf_select() {
            return if_select;
        }

        public void setIf_select(Boolean if_select) {
            this.if_select = if_select;
        }

        public Boolean getIf_answer() {
            return if_answer;
        }

        public void setIf_answer(Boolean if_answer) {
            this.if_answer = if_answer;
        }
    }

    private class ListViewAdapter extends SimpleBaseAdapter<DataObj> {

        public ListViewAdapter(Context context, List<DataObj> datas) {
            super(context, datas);
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            TextViewTag viewTag = null;
            // An inflated row keeps its two views in a TextViewTag, so a recycled row skips
            // findViewById.
            if(view == null) {
                view = layoutInflater.inflate(R.layout.word_option_item,viewGroup,false);
                TextView tv = view.findViewById(R.id.tv);
                ImageView img = view.findViewById(R.id.img);
                viewTag = new TextViewTag(tv,img);
                view.setTag(viewTag);
            } else {
                viewTag = (TextViewTag)view.getTag();
            }

            final DataObj dataObj = datas.get(i);

            viewTag.textView.setText(dataObj.getItem_());
            // Before submission the mark image is never touched, so rows show the image state of
            // the inflated layout.
            if(if_submitted==true) {
                // The tapped row shows correct or error, and untapped rows show a tick only if
                // they are the answer, so a wrong pick shows both the error mark and the right
                // option.
                if(dataObj.getIf_select()==true) {
                    if(dataObj.getIf_answer()==true) {
                        viewTag.imageView.setImageResource(R.mipmap.correct);
                    } else {
                        viewTag.imageView.setImageResource(R.mipmap.error);
                    }
                    viewTag.imageView.setVisibility(View.VISIBLE);
                } else {
                    if(dataObj.getIf_answer()==true) {
                        viewTag.imageView.setImageResource(R.mipmap.correct);
                        viewTag.imageView.setVisibility(View.VISIBLE);
                    } else {
                        viewTag.imageView.setVisibility(View.INVISIBLE);
                    }
                }
            }

            // The listener is attached on every bind so that it captures this row's DataObj, since
            // the view may be recycled for another row.
            viewTag.textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Only the first tap counts; it flags the row, locks the exercise and redraws
                    // every row with its mark.
                    if(if_submitted==false) {
                        //选中
                        dataObj.setIf_select(true);
                        if_submitted=true;
                        listViewAdpater.notifyDataSetChanged();
                        // Shows the Chinese line once an option is picked.
                        tv2.setVisibility(View.VISIBLE);
                        //判断答案正确性
                        if(dataObj.getIf_answer()==true) {
                            playRightAudio();
                        } else {
                            playErrorAudio();
                        }
                    }
                }
            });
            return view;
        }

        @Override
        public long getItemId(int i) {
            // The item id is the row position.
            return i;
        }

    }

    /**
     * View holder that caches a row's option text and mark image.
     */
    private static class TextViewTag {
        public TextView textView;
        public ImageView imageView;
        public TextViewTag(TextView textView, ImageView imageView) {
            this.textView = textView;
            this.imageView = imageView;
        }
    }
}
