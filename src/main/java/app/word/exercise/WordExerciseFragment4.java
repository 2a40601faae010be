/*
 * Shows one multiple-choice exercise taken from a word entry and lets the learner answer it once.
 * A host calls load first, because initData and initView read the list and indexes it stores.
 * initData splits the exercise's start text into a prompt and a follow-up line and binds an
 * optional image. It then builds one OptionItem per line of the options text and marks the row at
 * the label index as correct. OptionAdapter draws the rows, and the first tap on any row sets the
 * shared if_submitted flag, redraws all rows with result icons, reveals tv2 and plays a sound.
 */
package app.word.exercise;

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

import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.application.MyApplication;
import com.quaderel.xgnyydc.game.GameUnitListActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import app.word.home.BaseFragment;
import com.gyf.immersionbar.ImmersionBar;
import ui.adapter.BaseListAdapter;

@ContentView(R.layout.fragment_word_exercise1)
public class WordExerciseFragment4 extends BaseFragment {
    @ViewInject(R.id.left_ll)
    private LinearLayout left_ll;
    @ViewInject(R.id.title_tv)
    public TextView title_tv;
    @ViewInject(R.id.listview)
    private ListView listview;
    /**
     * The list of word entries handed over by load; _index picks the entry this fragment shows.
     */
    public List<FileEntry> wordArrayList;
    private int _index;
    private FileEntry nowword;
    private OptionAdapter listViewAdapter;
    @ViewInject(R.id.yx_bt)
    private Button yx_bt;
    /**
     * The adapter and the fragment share this flag. Once it is true, further taps do nothing and
     * getView draws result icons. Only initData sets it back to false.
     */
    private boolean if_submitted;
    @ViewInject(R.id.iv2)
    public ImageView iv2;
    @ViewInject(R.id.iv)
    public ImageView iv;
    public ImageOptions imageOptions;
    @ViewInject(R.id.tv1)
    public TextView tv1;
    @ViewInject(R.id.tv2)
    public TextView tv2;
    /**
     * Set only by load; initData compares it with total to decide whether this is the last
     * exercise.
     */
    private int position;
    private int total;
    @ViewInject(R.id.yx_rl)
    private RelativeLayout yx_rl;
    private FileEntry.Section exercise;
    @ViewInject(R.id.iv_ll)
    public LinearLayout iv_ll;
    /**
     * Index into the current word's sections, choosing which exercise is shown.
     */
    private int ex_index;

    /**
     * One answer row. The fields are boxed Booleans and getView unboxes them in its if tests.
     * initData sets both to false on every item, so they are not null there.
     */
    public static class OptionItem {
        public String text;
        public Boolean selected;
        public Boolean correct;

        public void setCorrect(Boolean correct) {
            this.correct = correct;
        }

        public String getText() {
            return text;
        }

        public Boolean getSelected() {
            return selected;
        }

        public void setText(String text) {
            this.text = text;
        }

        public Boolean getCorrect() {
            return correct;
        }

        public void setSelected(Boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * Kept in the row view's tag so a recycled row reuses its views instead of looking them up
     * again.
     */
    public static class ViewHolder {
        public TextView text;
        public ImageView icon;

        public ViewHolder(TextView text, ImageView icon) {
            this.text = text;
            this.icon = icon;
        }
    }

    /**
     * A non-static inner class, so it reads the fragment's if_submitted, listViewAdapter and tv2
     * directly.
     */
    public class OptionAdapter extends BaseListAdapter<OptionItem> {

        public OptionAdapter(Context context, List<OptionItem> items) {
            super(context, items);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            OptionItem item;

            if (view == null) {
                view = inflater.inflate(R.layout.word_option_item, parent, false);
                TextView text = view.findViewById(R.id.tv);
                ImageView icon = view.findViewById(R.id.img);
                holder = new ViewHolder(text, icon);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // item is assigned once per call, so the click listener below can capture it.
            item = items.get(position);
            holder.text.setText(item.getText());
            // 提交后显示对错图标
            if (if_submitted) {
                if (item.getSelected()) {
                    if (item.getCorrect()) {
                        holder.icon.setImageResource(R.mipmap.correct);
                    } else {
                        holder.icon.setImageResource(R.mipmap.error);
                    }
                    holder.icon.setVisibility(View.VISIBLE);
                } else {
                    if (item.getCorrect()) {
                        holder.icon.setImageResource(R.mipmap.correct);
                        holder.icon.setVisibility(View.VISIBLE);
                    } else {
                        holder.icon.setVisibility(View.INVISIBLE);
                    }
                }
            }

            // A new listener is attached on every bind and captures this row's item. Only the
            // first tap across all rows has an effect, because it sets if_submitted before the
            // redraw.
            holder.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!if_submitted) {
                        item.setSelected(true);
                        if_submitted = true;
                        // Rebinds every visible row so that all icons update, not just the tapped
                        // one.
                        listViewAdapter.notifyDataSetChanged();
                        tv2.setVisibility(View.VISIBLE);
                        if (item.getCorrect()) {
                            playRightAudio();
                        } else {
                            playErrorAudio();
                        }
                    }
                }
            });

            return view;
        }
    };

    @Override
    public void initImmersionBar() {
        // Light status-bar text and navigation icons for this screen.
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(false);
        mImmersionBar.navigationBarDarkIcon(false);
        mImmersionBar.init();
    }

    @Override
    public void initView() {
        // Shows the one-based word number over the list size. For example, _index 2 in a list of
        // 10 gives "单词练习3/10".
        title_tv.setText("单词练习" + (_index + 1) + '/' + wordArrayList.size());
    }

    @Override
    public void setListener() {
        // Tapping iv hides it and shows iv2, bound to the same image source; tapping iv2 reverses
        // this, so the two views swap back and forth.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                // Online, the image is fetched from the server by offset. Offline, a per-user
                // cached file named cacheDir + userId + "_" + offset is used if it exists.
                // Otherwise a URL is built from span and the filename through the application's
                // proxy.
                if (myuser.isOnline)
                    x.image().bind(iv2, "http://media.example/upload/exercise/mp3/" + exercise.getOffset(), imageOptions, null);
                else {
                    String f = MyApplication.cacheDir + myuser.userId + "_" + exercise.getOffset();
                    if (!new File(f).exists()) {
                        f = MyApplication.getProxy().getProxyUrl(exercise.span + "&filename=" + exercise.getOffset());
                    }
                    x.image().bind(iv2, f, imageOptions, null);
                }
                iv2.setVisibility(View.VISIBLE);
            }
        });
        iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                iv.setVisibility(View.VISIBLE);
            }
        });
        yx_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the game unit list. The button sits in yx_rl, which initData shows only on
                // the last exercise.
                Intent intent = new Intent(WordExerciseFragment4.this.getContext(), GameUnitListActivity.class);
                startActivity(intent);
            }
        });
        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity can return null when the fragment is not attached, so finish is
                // called only when an activity is present.
                if (WordExerciseFragment4.this.getActivity() != null)
                    WordExerciseFragment4.this.getActivity().finish();
            }
        });

    }

    /**
     * Only stores data and touches no views. _index must be within the list, or get throws before
     * position and total are stored.
     */
    public void load(List<FileEntry> wordArrayList, int _index, int ex_index, int position, int total) {
        this.wordArrayList = wordArrayList;
        this._index = _index;
        this.ex_index = ex_index;
        this.nowword = wordArrayList.get(_index);
        this.position = position;
        this.total = total;
    }

    @Override
    public void initData() {
        if_submitted = false;
        // Images load at 120dp square with 5dp rounded corners, using the launcher icon both while
        // loading and on failure.
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .build();
        // ex_index must be a valid index into this word's sections, or get throws.
        exercise = nowword.getSections().get(ex_index);
        // The '^' is escaped because split takes a regex. "a^b" gives value "a" and last "b". Text
        // without '^' gives an empty last.
        String[] aa = exercise.getStart().split("\\^");
        if (aa.length == 2) {
            exercise.setValue(aa[0]);
            exercise.setLast(aa[1]);
            tv1.setText(exercise.getValue());
            tv2.setText(exercise.getLast());
        } else if (aa.length > 0) {
            exercise.setValue(aa[0]);
            exercise.setLast("");
            tv1.setText(aa[0]);
            tv2.setText("");
        }


        // The image row is shown only when offset is non-empty; otherwise iv_ll keeps its layout
        // visibility and iv stays unbound.
        if (exercise.getOffset() != null && !exercise.getOffset().equals("")) {
            iv_ll.setVisibility(View.VISIBLE);
            if (myuser.isOnline)
                x.image().bind(iv, "http://media.example/upload/exercise/mp3/" + exercise.getOffset(), imageOptions, null);
            else {
                String f = MyApplication.cacheDir + myuser.userId + "_" + exercise.getOffset();
                if (!new File(f).exists()) {
                    f = MyApplication.getProxy().getProxyUrl(exercise.span + "&filename=" + exercise.getOffset());
                }
                x.image().bind(iv, f, imageOptions, null);
            }
        }
        String[] arr;
        // Online options are split on "\n" and offline options on "\r\n". For example, an offline
        // text "cat\r\ndog" gives two options.
        if (myuser.isOnline) {
            arr = exercise.getLimit().split("\n");
        } else {
            arr = exercise.getLimit().split("\r\n");
        }
        // The label is the zero-based index of the correct option and must parse as an integer, or
        // parseInt throws. A label outside the option range marks no row as correct.
        int answer = Integer.parseInt(exercise.getLabel());
        if (arr.length > 0) {
            List<OptionItem> li = new ArrayList<OptionItem>();
            OptionItem item = null;
            for (int i = 0; i < arr.length; i++) {
                item = new OptionItem();
                item.setText(arr[i]);
                item.setSelected(false);
                item.setCorrect(false);
                // With answer 1 and options "cat", "dog", "pig", only "dog" is marked correct.
                if (i == answer) {
                    item.setCorrect(true);
                }
                li.add(item);
            }
            // The adapter's click handler reads listViewAdapter, so this field must be set before
            // any row can be tapped.
            listViewAdapter = new OptionAdapter(this.getContext(), li);
            listview.setAdapter(listViewAdapter);
        }

        // position is the zero-based position among total exercises. Only the last one, for example
        // position 4 of total 5, shows the game entry yx_rl.
        if (position == (total - 1)) {
            yx_rl.setVisibility(View.VISIBLE);
        }
    }

}
