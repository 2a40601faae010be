/*
 * Shows one multiple-choice word exercise and grades the first option the user taps. The host
 * calls load with the word list and positions before the view is built. initView then writes the
 * counter title, and initData picks the exercise, splits its question and option text, and fills
 * the list adapter with one DataObj per option. Tapping an option sets the shared if_submitted
 * flag, so the adapter redraws every row with right or wrong marks and later taps are ignored.
 * Exercise audio plays through one static MediaPlayer, both shortly after the page becomes visible
 * and when the speaker area is tapped.
 */
package com.quaderel.xgnyydc.word;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_word_exercise4)
public class WordExerciseType4Fragment extends BaseFragment
{
    @ViewInject(R.id.tv1)
    TextView tv1;

    @ViewInject(R.id.tv2)
    TextView tv2;

    @ViewInject(R.id.iv_ll)
    LinearLayout iv_ll;

    @ViewInject(R.id.listview)
    private ListView listview;
    @ViewInject(R.id.title_tv)
    TextView title_tv;
    private ListViewAdapter listViewAdpater;
    @ViewInject(R.id.yx_rl)
    private RelativeLayout yx_rl;
    @ViewInject(R.id.yx_bt)
    private Button yx_bt;
    @ViewInject(R.id.left_ll)
    private LinearLayout lf_ll;


    /**
     * _index picks the word and feeds the title; poos and summ are the page number and page count
     * that load stores to detect the last page.
     */
    private int _index;
    private int poos;
    private int summ;
    List<Word> wordArrayList;
    private Word nowword;
    private Word.ExercisesBean exercise;
    private int ex_index;

    @Override
    public void initImmersionBar()
    {
        ImmersionBar.with(this)
                .statusBarColorTransformEnable(false)
                .keyboardEnable(false)
                .init();
    }

    /**
     * Must run before initView and initData, which read these fields. The poos parameter selects
     * both the title index and the word whose exercise is shown. exIndex picks the exercise within
     * that word, and number is kept in the poos field only to compare with summ.
     */
    public void load(List<Word> wordlist, int poos,int exIndex,int number,int summ)
    {
        wordArrayList = wordlist;
        _index = poos;
        ex_index = exIndex;
        nowword = wordlist.get(poos);
        this.poos=number;
        this.summ=summ;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        // Only the visible state triggers playback, 500 ms later. exercise is assigned only in
        // initData, so if the hint comes before that, the null check below skips the audio.
        super.setUserVisibleHint(isVisibleToUser);
        //可见
        if (getUserVisibleHint())
        {
            //延时播放音频
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if(exercise!=null && exercise.getMedia() != null && !exercise.getMedia().equals(""))
                    {
                        // Old users get the file name appended to a fixed media folder. Others get
                        // the exercise's mediaurl plus a filename parameter, passed through the
                        // application's proxy, whose result is what playAudio receives.
                        if (myuser.m_olduser)
                        {
                            String path="http://media.example/upload/exercise/mp3/"+exercise.getMedia();
                            playAudio(path);
                        } else
                        {
                            String path = MyApplication.getProxy().getProxyUrl(exercise.mediaurl+"&filename="+exercise.getMedia());
                            playAudio(path);
                        }
                    }
                }
            }, 500);
        }
    }

    @Override
    protected void initData()
    {
        // Resetting the flag lets a rebuilt page accept a new answer.
        if_submitted=false;
        exercise = nowword.getExercises().get(ex_index);
        // The caret is escaped because split takes a regex. For "apple^fruit" the first part goes
        // to tv1 and the second to tv2. With no caret, or more than one, only the first part is
        // shown and the second line is cleared.
        String[] ss = exercise.getQuestion().split("\\^");
        if(ss.length==2)
        {
            exercise.setQuestion_en(ss[0]);
            exercise.setQuestion_zh(ss[1]);
            tv1.setText(exercise.getQuestion_en());
            tv2.setText(exercise.getQuestion_zh());
        }else if(ss.length>0){

            exercise.setQuestion_en(ss[0]);
            exercise.setQuestion_zh("");
            tv1.setText(exercise.getQuestion_en());
            tv2.setText(exercise.getQuestion_zh());
        }
        String[] items;
        // The separator between options depends on the user flag: a bare newline for old users,
        // CRLF otherwise.
        if (myuser.m_olduser)
        {
            items=exercise.getItems().split("\n");
        }
        else {
            items=exercise.getItems().split("\r\n");
        }

        // The answer is a zero-based option index, and a non-numeric answer throws
        // NumberFormatException here. For answer "2" and options a, b, c, only c is marked as the
        // answer; an index past the last option marks none.
        int ii = Integer.parseInt(exercise.getAnswer());

        if(items.length>0)
        {
            List<DataObj> dataObjList = new ArrayList<DataObj>();
            for (int i = 0; i < items.length; i++)
            {
                DataObj dataObj = new DataObj();
                dataObj.setItem_(items[i]);
                dataObj.setIf_select(false);
                if(i==ii)
                {
                    dataObj.setIf_answer(true);
                }else{
                    dataObj.setIf_answer(false);
                }
                dataObjList.add(dataObj);
            }

            listViewAdpater = new ListViewAdapter(getContext(), dataObjList);
            listview.setAdapter(listViewAdpater);
        }
        // The speaker area is shown only when a media file name exists; otherwise it keeps its
        // layout visibility.
        if(exercise.getMedia() != null && !exercise.getMedia().equals(""))
        {
            iv_ll.setVisibility(View.VISIBLE);
        }

        // Only the last page shows the game entry: with summ 5, it appears when poos is 4.
        if(poos==(summ-1))
        {
            yx_rl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initView()
    {
        // Shows the one-based word position over the list size, so _index 0 of 10 words reads 1/10
        // after the label.
        title_tv.setText("单词练习"+(_index+1)+"/"+wordArrayList.size());
    }

    @Override
    protected void setListener()
    {

        // Replays the exercise audio, building the URL the same way as the delayed playback in
        // setUserVisibleHint.
        iv_ll.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (myuser.m_olduser)
                {
                    String path="http://media.example/upload/exercise/mp3/"+exercise.getMedia();
                    playAudio(path);
                } else
                {
                    String path = MyApplication.getProxy().getProxyUrl(exercise.mediaurl+"&filename="+exercise.getMedia());
                    playAudio(path);
                }
            }
        });
        // Opens the game unit list without finishing the current activity.
        yx_bt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                Intent intent=new Intent(getContext(), GameUnitListActivity.class);
                startActivity(intent);
            }
        });
        lf_ll.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // getActivity returns null once the fragment is detached, hence the check before
                // closing the host.
                if (getActivity() != null)
                {
                    getActivity().finish();
                }
            }
        });

    }


    /**
     * Static, so one player is shared by every instance of this fragment: starting audio on one
     * page resets and replaces whatever another page was playing.
     */
    private static MediaPlayer mediaPlayer = null;
    @ViewInject(R.id.play_iv)
    ImageView play_iv;

    /**
     * The first call creates the player. Later calls reset it first, because a MediaPlayer accepts
     * a new data source only from the idle state. Preparation is asynchronous, and the prepared
     * callback starts playback and switches play_iv to the playing icon.
     */
    private void playAudio(String path)
    {


        if (mediaPlayer == null)
        {
            mediaPlayer = new MediaPlayer();

            try
            {
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepareAsync();//prepare之后自动播放
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
                {
                    @Override
                    public void onPrepared(MediaPlayer mp)
                    {
                        mp.start();//开始播放
                        play_iv.setImageResource(R.mipmap.icon_play);
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    @Override
                    public void onCompletion(MediaPlayer mp)
                    {
                        play_iv.setImageResource(R.mipmap.role_hf0);
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
                {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra)
                    {
                        // Returning false makes MediaPlayer call the completion listener after an
                        // error, so the icon goes back to its idle image.
                        return false;
                    }
                });
            } catch (IOException e)
            {
                // An IOException from setDataSource is only logged; nothing plays and the icon is
                // left unchanged.
                e.printStackTrace();
            }
        } else
        {
            try
            {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepareAsync();//prepare之后自动播放
                // Listeners are set again on each call, so the callbacks update the play_iv of the
                // fragment that started this clip.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
                {
                    @Override
                    public void onPrepared(MediaPlayer mp)
                    {
                        mp.start();//开始播放
                        play_iv.setImageResource(R.mipmap.icon_play);
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    @Override
                    public void onCompletion(MediaPlayer mp)
                    {
                        play_iv.setImageResource(R.mipmap.role_hf0);
                    }
                });

                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
                {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra)
                    {
                        return false;
                    }
                });
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }

    }





    /**
     * Shared by every row of the adapter. It stays false until the first option is tapped, then
     * true for the rest of this page.
     */
    private boolean if_submitted;
    private class ListViewAdapter extends SimpleBaseAdapter<DataObj>
    {

        public ListViewAdapter(Context context, List<DataObj> datas)
        {
            super(context, datas);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Reuses recycled rows through the TextViewTag holder. Marks are drawn only after
         * submission: the chosen row gets a correct or error icon, and an unchosen row that is the
         * answer also gets correct, so a wrong pick shows both.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            TextViewTag textViewTag = null;
            if (convertView == null)
            {
                convertView = layoutInflater.inflate(R.layout.word_option_item, parent, false);
                TextView textView = convertView.findViewById(R.id.tv);
                ImageView imageView = convertView.findViewById(R.id.img);
                textViewTag = new TextViewTag(textView, imageView);
                convertView.setTag(textViewTag);
            } else
            {
                textViewTag = (TextViewTag) convertView.getTag();
            }

            final DataObj dataObj = datas.get(position);
            textViewTag.textView.setText(dataObj.getItem_());

            if(if_submitted)
            {
                if(dataObj.getIf_select())
                {
                    if(dataObj.getIf_answer())
                    {
                        textViewTag.imageView.setImageResource(R.mipmap.correct);

                    }else{
                        textViewTag.imageView.setImageResource(R.mipmap.error);
                    }
                    textViewTag.imageView.setVisibility(View.VISIBLE);
                }else
                {
                    if(dataObj.getIf_answer())
                    {
                        textViewTag.imageView.setImageResource(R.mipmap.correct);
                        textViewTag.imageView.setVisibility(View.VISIBLE);
                    }else{
                        textViewTag.imageView.setVisibility(View.INVISIBLE);
                    }
                }
            }

            // The listener is replaced on every bind, so it captures the DataObj for the current
            // position.
            textViewTag.textView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Only the first tap counts. Setting the flag before notifyDataSetChanged
                    // makes the redraw show the marks, and tv2 reveals the question's second part.
                    if(!if_submitted)
                    {
                        dataObj.setIf_select(true);
                        if_submitted=true;
                        listViewAdpater.notifyDataSetChanged();
                        tv2.setVisibility(View.VISIBLE);

                        if(dataObj.getIf_answer())
                        {
                            playRightAudio();
                        }else{
                            playErrorAudio();

                        }
                    }
                }
            });

            return convertView;
        }

    }

    /**
     * Holds a row's text and icon views and is stored as the row's tag, so rebinding skips
     * findViewById.
     */
    private static class TextViewTag
    {
        public TextViewTag(TextView textView, ImageView imageView)
        {
            this.textView = textView;
            this.imageView = imageView;
        }

        public TextView textView;
        public ImageView imageView;

    }

    /**
     * One option: its text, whether it was tapped, and whether it is the correct answer. initData
     * sets all three for each option, so the Boolean getters never return null when unboxed in
     * getView.
     */
    private static class DataObj
    {
        private String item_;
        private Boolean if_select;
        private Boolean if_answer;

        public String getItem_()
        {
            return item_;
        }

        public void setItem_(String item_)
        {
            this.item_ = item_;
        }

        public Boolean getIf_select()
        {
            return if_select;
        }

        public void setIf_select(Boolean if_select)
        {
            this.if_select = if_select;
        }

        public Boolean getIf_answer()
        {
            return if_answer;
        }

        public void setIf_answer(Boolean if_answer)
        {
            this.if_answer = if_answer;
        }
    }

}
