/*
 * Shows one exercise in which the learner picks the picture that matches a word. load() must run
 * first to supply the word list and indices. initData then splits the chosen section's
 * caret-separated fields into prompt text, trailing text and the answer index and word, and
 * initView fills the title, the prompt and a grid of image choices. Tapping a cell records a
 * single answer, recolours the grid, fills the prompt's blank and plays a right or wrong sound.
 * The prompt audio plays on tap or half a second after the page becomes visible, through one
 * MediaPlayer shared by every instance.
 */
package app.word.exercise;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.application.MyApplication;
import com.quaderel.xgnyydc.game.GameUnitListActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.word.home.BaseFragment;
import com.gyf.immersionbar.ImmersionBar;
import ui.adapter.BaseListAdapter;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选出一幅和单词对应的图片
 */
@ContentView(value = R.layout.fragment_word_exercise2)
public class WordExerciseFragment3 extends BaseFragment {

    @ViewInject(R.id.title_tv)      public TextView title_tv;
    @ViewInject(R.id.tv2)           public TextView tv2;
    @ViewInject(R.id.tv3)           public TextView tv3;
    @ViewInject(R.id.play_iv)       public ImageView iv;      //播放音频
    @ViewInject(R.id.iv_ll)      public LinearLayout iv_ll;      //播放音频ll
    @ViewInject(R.id.gridView)      public GridView gridView;
    @ViewInject(R.id.yx_rl)         private RelativeLayout yx_rl; //游戏闯关rl
    @ViewInject(R.id.yx_bt)         private Button yx_bt; //游戏闯关
    @ViewInject(R.id.left_ll)       private LinearLayout left_ll;

    /**
     * nowword is picked in load() and exercise is picked from its sections in initData(), so
     * neither is set until both have run.
     */
    private FileEntry nowword;
    private FileEntry.Section exercise;
    /**
     * Both indices use -1 as "unset": answer_index stays -1 when the section has no label, and
     * user_answer stays -1 until the first tap, after which further taps are ignored.
     */
    private int answer_index=-1;
    private String answer_word="";
    private int user_answer=-1;//用户的答案
    /**
     * _index is the word's place in wordArrayList; ex_index selects which of that word's sections
     * this page shows.
     */
    private int _index,ex_index;
    public ImageOptions imageOptions;
    public List<FileEntry> wordArrayList;

    private int position, total;
    /**
     * Static, so every instance of this fragment shares one player: the first call creates it, and
     * later calls reset it, which stops any earlier sound before the new source loads.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * Preparation is asynchronous: the prepared listener starts playback and switches the button
     * icon, and the completion listener switches it back; an IOException from setDataSource is
     * only printed, so nothing plays and the icon is unchanged.
     */
    private void playAudio(String uri) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(uri);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        iv.setImageResource(R.mipmap.icon_play);
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        iv.setImageResource(R.mipmap.role_hf0);
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        return false;
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(uri);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        iv.setImageResource(R.mipmap.icon_play);
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        iv.setImageResource(R.mipmap.role_hf0);
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        return false;
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //初始化状态栏
    @Override
    public void initImmersionBar() {
        // Light status bar and navigation icons, with dark fonts turned off for both.
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .navigationBarDarkIcon(false)
                .init();
    }

    //初始化数据
    @Override
    public void initData() {
        // Cleared before parsing so answer state left from an earlier call does not carry into
        // this exercise.
        answer_index=-1;
        answer_word="";
        user_answer=-1;
        //初始化图片
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .build();

        // Needs load() to have run first, otherwise nowword is null here.
        exercise = nowword.getSections().get(ex_index);
        String splits[] = exercise.getStart().split("\\^");
        exercise.setValue(splits[0]);
        if (exercise.getValue().contains("___")){
            // Every "___" becomes the marker "_?_", which the tap handler later swaps for the
            // answer word.
            String newval = exercise.getValue().replace("___","_?_");
            exercise.setValue(newval);
        }
        if (splits.length >= 2) {
            exercise.setLast(splits[1]);
        }
        if (exercise.getLabel() != null && !exercise.getLabel().equals("")) {
            // A label must hold an integer, a caret and the word, e.g. "2^cat" gives answer_index
            // 2 and answer_word "cat".
            answer_index = Integer.parseInt(exercise.getLabel().split("\\^")[0]);
            answer_word=exercise.getLabel().split("\\^")[1];
        }
        // position is this page's place among total pages. The game button appears only on the
        // last one, e.g. position 9 of total 10.
        if (position == total-1){//显示闯关按钮
            yx_rl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initView() {
        // The word number is shown 1-based against the list size, e.g. _index 0 of a five-word
        // list reads "单词练习1/5".
        title_tv.setText("单词练习" + (_index + 1) + "/" + wordArrayList.size());
        tv2.setText(exercise.getValue());
        if (exercise.getLast() != null) {
            tv3.setText(exercise.getLast());
        }
        // The audio button appears only when offset names an audio file.
        if (exercise.getOffset() != null && !exercise.getOffset().equals("")){
            iv_ll.setVisibility(View.VISIBLE);
        }
        ArrayList<String> imageArrays = new ArrayList<>();
        ArrayList<String> imageArrays2 = new ArrayList<>();
        // Each CRLF-separated hint line is the offline source prefix for the image at the same
        // position in imageArrays.
        if (!TextUtils.isEmpty(exercise.hint)) {
            Collections.addAll(imageArrays2, exercise.hint.split("\r\n"));
        }
        if (!TextUtils.isEmpty(exercise.getLimit())) {
            // Image names are split on LF when online and on CRLF when offline.
            Collections.addAll(imageArrays, myuser.isOnline ? exercise.getLimit().split("\n") : exercise.getLimit().split("\r\n"));
        }
        //GridView适配器
        gridView.setAdapter(new WordGridAdapter(getContext(), imageArrays,imageArrays2));
    }

    /**
     * Must be called before the fragment's lifecycle reaches initData(), since initData() reads
     * nowword, ex_index, position and total.
     */
    public void load(List<FileEntry> list, int index,int ex_index,int position, int total) {
        wordArrayList = list;
        _index = index;
        this.ex_index=ex_index;
        this.nowword=wordArrayList.get(_index);
        this.position = position;
        this.total = total;
    }

    @Override
    public void setListener() {
        //播放音频
        iv_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Online, the audio path is built from offset; offline, a cached file named
                // cacheDir + userId + "_" + offset is used if present, else a proxy URL made from
                // span plus "&filename=" and the offset.
                if (myuser.isOnline) {
                    String url = "http://media.example/upload/exercise/mp3/" + exercise.getOffset();
                    playAudio(url);
                }else {
                    String uri = MyApplication.cacheDir + myuser.userId + "_" + exercise.getOffset();
                    if (!new File(uri).exists()) {
                        uri = MyApplication.getProxy().getProxyUrl(exercise.span+"&filename="+exercise.getOffset());
                    }
                    playAudio(uri);
                }
            }
        });
        //游戏闯关
        yx_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), GameUnitListActivity.class);
                startActivity(intent);
            }
        });
        //返回
        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() is null once the fragment is detached, so the back tap then does
                // nothing.
                if (getActivity()!=null) {
                    getActivity().finish();
                }
            }
        });
    }

    public class WordGridAdapter extends BaseListAdapter<String> {
        /**
         * Parallel to items: offline, an image that is not cached looks up its proxy prefix at the
         * same position, so this list needs at least as many entries as there are images.
         */
        public final ArrayList<String> proxyUrls;

        public WordGridAdapter(Context context, ArrayList<String> list, ArrayList<String> proxyUrls) {
            super(context, list);
            this.proxyUrls = proxyUrls;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated once and their holder is stored as the tag; recycled rows
            // reuse the holder instead of calling findViewById again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.word_ex2_grid_item, parent, false);
                ImageView ivList = convertView.findViewById(R.id.iv);
                holder = new ViewHolder(ivList);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //在线
            if (myuser.isOnline) {
                //显示图片
                x.image().bind(holder.imageView,
                        "http://media.example/upload/exercise/img/" + items.get(position),
                         imageOptions,
                        null);
            }else{//非在线
                // Offline images follow the same cache-then-proxy order as the audio, keyed by the
                // image name.
                String uri = MyApplication.cacheDir + myuser.userId + "_" + items.get(position);
               if (!new File(uri).exists()) {
                   uri = MyApplication.getProxy().getProxyUrl(proxyUrls.get(position)+"&filename="+items.get(position));
                }
                //设置图片
                x.image().bind(holder.imageView,uri , imageOptions, null);
            }
            // After an answer the chosen cell turns green if right or red if wrong, and the
            // correct cell is always green, e.g. answer_index 1 and a tap on cell 3 gives cell 3
            // red and cell 1 green.
            if (user_answer!=-1&&position==user_answer&&position==answer_index){
                convertView.setBackgroundColor(Color.parseColor("#008000"));
            }
            if (user_answer!=-1&&position==user_answer&&user_answer!=answer_index){
                convertView.setBackgroundColor(Color.parseColor("#d83b36"));
            }
            if (user_answer!=-1&&position==answer_index){
                convertView.setBackgroundColor(Color.parseColor("#008000"));
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the first tap counts; later taps leave the answer and colours
                    // unchanged.
                    if (user_answer!=-1){
                        return;
                    }
                    user_answer=position;
                    // The choice is saved on the section as its index in text form, e.g. "3".
                    exercise.setAnswer(user_answer+"");
                    // Redraws every cell so getView applies the right and wrong colours.
                    WordGridAdapter.this.notifyDataSetChanged();
                    tv3.setVisibility(View.VISIBLE);
                    //单词回填
                    tv2.setText(tv2.getText().toString().replace("_?_",answer_word));
                    //判断对错
                    if (user_answer==answer_index) {
                        playRightAudio();
                    } else {
                        playErrorAudio();
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Holds the row's image view so recycled rows need no new lookup.
     */
    public static class ViewHolder {
        public ImageView imageView;

        public ViewHolder(ImageView imageView) {
            this.imageView = imageView;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // exercise is checked inside the delayed task because the hint can arrive before
        // initData() has set it; the 500 ms delay runs the same cache-then-proxy audio choice as
        // the tap handler.
        if (getUserVisibleHint()){
            //可见时延迟自动播放音频
            Handler handler=new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (exercise!=null&&exercise.getOffset() != null && !exercise.getOffset().equals("")){
                        if (myuser.isOnline) {
                            String url = "http://media.example/upload/exercise/mp3/" + exercise.getOffset();
                            playAudio(url);
                        }else {
                            String uri = MyApplication.cacheDir + myuser.userId + "_" + exercise.getOffset();
                            if (!new File(uri).exists()) {
                                uri = MyApplication.getProxy().getProxyUrl(exercise.span+"&filename="+exercise.getOffset());
                            }
                            playAudio(uri);
                        }
                    }
                }
            },500);


        }
    }
}
