/*
 * Runs one picture-choice exercise for a word: the user hears an optional clip, reads a sentence
 * with a blank, and taps one image in a grid. The host must call load() before the view is built,
 * because initData reads nowword; initData must then run before initView, since it parses the
 * question and answer into exercise, answer_index and answer_word, which initView and the adapter
 * read. The first image tap locks the answer, recolours the grid, fills the blank and plays the
 * right or wrong sound. Audio goes through one static MediaPlayer, which also plays automatically
 * 500 ms after the page becomes visible.
 */
package com.quaderel.xgnyydc.word;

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

import com.gyf.barlibrary.ImmersionBar;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.adpter.SimpleBaseAdapter;
import com.quaderel.xgnyydc.application.MyApplication;
import com.quaderel.xgnyydc.fragment.BaseFragment;
import com.quaderel.xgnyydc.game.GameUnitListActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 单词练习类型2的Fragment
 */
@ContentView(R.layout.fragment_word_exercise2)
public class WordExerciseType2Fragment extends BaseFragment {

    /**
     * Set by load(); only its size is read here, for the progress title.
     */
    List<Word> wordArrayList ;


    @ViewInject(R.id.iv_ll)
    LinearLayout iv_ll;

    @ViewInject(R.id.gridView)
    GridView gridView;

    @ViewInject(R.id.title_tv)
    TextView title_tv;//标题

    /**
     * Word at _index in wordArrayList, set in load(); its exercise list is indexed by ex_index.
     */
    private Word nowword;

    private int ex_index;//题目下标

    private int _index;//单词下标

    /**
     * Assigned in initData and read by initView, the click listeners, the adapter and the delayed
     * autoplay; the autoplay checks it for null because it may fire before initData has run.
     */
    private Word.ExercisesBean exercise;


    @ViewInject(R.id.tv2)
    TextView tv2;
    @ViewInject(R.id.tv3)
    TextView tv3;
    @ViewInject(R.id.play_iv)
    ImageView iv;


    ImageOptions imageOptions;

    @ViewInject(R.id.left_ll)
    private LinearLayout left_ll;

    @ViewInject(R.id.yx_rl)private RelativeLayout yx_rl;
    @ViewInject(R.id.yx_bt)private Button yx_bt;

    /**
     * When poos equals summ - 1 the game-entry area is shown (for example summ 5 and poos 4 means
     * the last page).
     */
    private int poos;
    private int summ;

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColorTransformEnable(false)
                .keyboardEnable(false)
                .init();
    }

    @Override
    protected void initData() {
        // Resets the answer state on every initData so a rebuilt view starts unanswered; -1 means
        // the user has not picked anything yet.
        answer_index=-1;
        answer_word="";
        user_answer=-1;
        imageOptions=new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))//图片大小
                .setRadius(DensityUtil.dip2px(5))//可选参数，图片圆角半径
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .build();//获得ImageOptions对象
        exercise = nowword.getExercises().get(ex_index);
        // Question text is "english^chinese", e.g. "I ___ a cat^zh" gives question_en "I _?_ a
        // cat" and question_zh "zh"; without a caret only the English part is set.
        String[] q = exercise.getQuestion().split("\\^");
        exercise.setQuestion_en(q[0]);
        if (exercise.getQuestion_en().contains("___")) {
            // The _?_ marker is what the tap handler later swaps for answer_word.
            exercise.setQuestion_en(exercise.getQuestion_en().replace("___", "_?_"));
        }
        if (q.length >= 2) {
            exercise.setQuestion_zh(q[1]);
        }
        // Answer text is "index^word", e.g. "2^have" gives answer_index 2 and answer_word "have";
        // an empty answer leaves -1, so no tile can match.
        if (exercise.getAnswer() != null && !exercise.getAnswer().equals("")) {
            answer_index = Integer.parseInt(exercise.getAnswer().split("\\^")[0]);//答案下标
            answer_word = exercise.getAnswer().split("\\^")[1];//答案
        }
        // Only the last page offers the jump to the game unit list.
        if(poos==summ-1){
            yx_rl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initView() {
        // Progress is 1-based, e.g. _index 0 of 10 words shows "单词练习1/10".
        title_tv.setText("单词练习" + (_index + 1) + "/" + wordArrayList.size());
        tv2.setText(exercise.getQuestion_en());
        if (exercise.getQuestion_zh() != null) {
            tv3.setText(exercise.getQuestion_zh());
        }
        // The speaker area stays hidden unless the exercise has a media name.
        if(exercise.getMedia()!=null&&!exercise.getMedia().equals("")){
            iv_ll.setVisibility(View.VISIBLE);
        }
        ArrayList<String> imgs = new ArrayList<>();
        ArrayList<String> dataurls=new ArrayList<>();
        // Base URLs, one line per image, matched to the image names by position in the adapter.
        if(!TextUtils.isEmpty(exercise.itemsurl)){
            Collections.addAll(dataurls, exercise.itemsurl.split("\r\n"));
        }
        if (!TextUtils.isEmpty(exercise.getItems())) {
            // Image names are split on "\n" for old users and on "\r\n" otherwise.
            if (myuser.m_olduser) {
                Collections.addAll(imgs, exercise.getItems().split("\n"));
            } else {
                Collections.addAll(imgs, exercise.getItems().split("\r\n"));
            }

        }
        gridView.setAdapter(new GridImgAdapter(getContext(), imgs,dataurls));


    }

    @Override
    protected void setListener() {


        iv_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Old users get a fixed media path plus the file name; others go through the
                // application's proxy with the base URL and a filename parameter.
                if (myuser.m_olduser) {
                    playAudio("http://media.example/upload/exercise/mp3/" + exercise.getMedia());
                } else {
                    String str=MyApplication.getProxy().getProxyUrl(exercise.mediaurl+"&filename="+exercise.getMedia());
                    playAudio(str);
                }
            }
        });
        yx_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getContext(),GameUnitListActivity.class);
                startActivity(intent);
            }
        });


        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getActivity()!=null){
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Static, so every instance of this fragment shares one player and a new clip replaces
     * whatever was playing.
     */
    private static MediaPlayer mediaPlayer;

    /**
     * The first call creates the player, and later calls reset() it back to idle so setDataSource
     * is allowed again; prepareAsync returns at once and onPrepared starts playback and shows the
     * playing icon.
     */
    private void playAudio(String audio) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(audio);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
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
                        // Returning false makes MediaPlayer call the completion listener, which
                        // puts the idle icon back.
                        return false;
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(audio);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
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
    /**
     * Answer state shared by initData, the adapter's colouring and its click handler.
     */
    private int answer_index=-1;
    private String answer_word="";
    private int user_answer=-1;
    /**
     * Renders each image name as a tile; datas holds the names and dataurls holds the matching
     * base URLs, so the two lists must line up by index for proxied users.
     */
    private class GridImgAdapter extends SimpleBaseAdapter<String> {
        private final ArrayList<String> dataurls;

        public GridImgAdapter(Context context, ArrayList<String> datas,ArrayList<String> dataurls) {
            super(context, datas);
            this.dataurls=dataurls;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImgViewTag imgViewTag;
            // Inflates only when there is no recycled row and keeps the ImageView in a tag so
            // scrolling skips findViewById.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.word_ex2_grid_item, parent, false);
                ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
                imgViewTag = new ImgViewTag(iv);
                convertView.setTag(imgViewTag);
            } else {
                imgViewTag = (ImgViewTag) convertView.getTag();
            }
            // Builds the same old-user or proxy URL form as the audio, but with the image path.
            if(myuser.m_olduser){
                x.image().bind(imgViewTag.imageView, "http://media.example/upload/exercise/img/" + datas.get(position), imageOptions, null);
            }else{
                String str=MyApplication.getProxy().getProxyUrl(dataurls.get(position)+"&filename="+datas.get(position));
                x.image().bind(imgViewTag.imageView, str, imageOptions, null);
            }

            // Colours are applied only after an answer; e.g. pick 1 with answer 2 gives tile 1 the
            // wrong colour and tile 2 the right colour.
            if (user_answer != -1 && position == user_answer && position == answer_index) {//用户选的是这个，并且是正确答案
                convertView.setBackgroundColor(Color.parseColor("#008000"));
            }
            if (user_answer != -1 && position == user_answer && user_answer != answer_index) {//用户选的是这个，但不是正确答案
                convertView.setBackgroundColor(Color.parseColor("#d83b36"));
            }
            // Always marks the correct tile once any answer is chosen, even when the user picked
            // another tile.
            if (user_answer != -1 && position == answer_index) {//是正确答案
                convertView.setBackgroundColor(Color.parseColor("#008000"));
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the first tap counts; later taps do nothing because user_answer is no
                    // longer -1.
                    if (user_answer == -1) {
                        user_answer = position;
                        exercise.setUser_answer(""+user_answer);
                        // Redraws the grid so the colouring rules above apply to every tile.
                        notifyDataSetChanged();
                        tv3.setVisibility(View.VISIBLE);
                        tv2.setText(tv2.getText().toString().replace("_?_", answer_word));
                        if (user_answer == answer_index) {
                            //答案正确
                            playRightAudio();
                        } else {
                            playErrorAudio();
                        }
                    }
                }
            });
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    private static class ImgViewTag {
        protected ImageView imageView;

        public ImgViewTag(ImageView imageView) {
            this.imageView = imageView;
        }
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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Plays the clip 500 ms after the page becomes visible, and only when there is a media
        // name.
        if (getUserVisibleHint()) {
            Handler handler=new Handler();
            Runnable runnable=new Runnable() {
                @Override
                public void run() {
                    if (exercise != null && exercise.getMedia() != null&&!exercise.getMedia().equals("")) {
                        if (myuser.m_olduser) {
                            playAudio("http://media.example/upload/exercise/mp3/" + exercise.getMedia());
                        } else {
                            String str=MyApplication.getProxy().getProxyUrl(exercise.mediaurl+"&filename="+exercise.getMedia());
                            playAudio(str);
                        }
                    }
                }
            };
            handler.postDelayed(runnable,500);
        }
    }
}
