/*
 * Shows one multiple-choice exercise from a word's sections as a page in a paged flow. load picks
 * the word and section, and initData splits the section's prompt and option text into list rows.
 * The adapter accepts only the first tap, reveals right and wrong marks and plays a feedback
 * sound. The section's clip plays through one MediaPlayer shared by every instance, started from
 * the speaker row or automatically after the page becomes visible, and it is released only by the
 * fragment that last used it.
 */
package app.word.exercise;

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

import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.application.MyApplication;
import com.quaderel.xgnyydc.game.GameUnitListActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ui.adapter.BaseListAdapter;
import app.word.home.BaseFragment;
import com.gyf.immersionbar.ImmersionBar;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_word_exercise4)
public class WordExerciseFragment2 extends BaseFragment {

    /**
     * One answer row holds its text, whether the user tapped it, and whether it is the right
     * answer. picked and correct are boxed Booleans that getView unboxes, so both must be set
     * before drawing; initData sets both for every option.
     */
    public static class ExerciseOption{
        public String text;
        public Boolean picked;
        public Boolean correct;

        public String getText() {
            return text;
        }

        public Boolean getPicked() {
            return picked;
        }

        public void setText(String text) {
            this.text = text;
        }

        public Boolean getCorrect() {
            return correct;
        }

        public void setPicked(Boolean picked) {
            this.picked = picked;
        }

        public void setCorrect(Boolean correct) {
            this.correct = correct;
        }
    }

    /**
     * Caches the two child views of an option row so that recycled rows skip findViewById.
     */
    public static class OptionViewHolder{
        public ImageView icon;
        public TextView text;

        public OptionViewHolder(TextView text, ImageView icon) {
            this.text = text;
            this.icon = icon;
        }
    }

    @ViewInject(R.id.title_tv)
    public TextView title_tv;
    @ViewInject(R.id.listview)
    private ListView listview;
    @ViewInject(R.id.tv1)
    public TextView tv1;
    @ViewInject(R.id.tv2)
    public TextView tv2;
    @ViewInject(R.id.play_iv)
    public ImageView play_iv;

    @ViewInject(R.id.iv_ll)
    public LinearLayout iv_ll;


    private FileEntry nowword;
    private FileEntry.Section exercise;

    public class OptionAdapter extends BaseListAdapter<ExerciseOption> {


        public OptionAdapter(Context context, List<ExerciseOption> items) {
            super(context, items);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Before submission a row only updates its text. After submission, the picked row shows
         * correct or error, the unpicked right row also shows correct, and every other row hides
         * its icon. So with right index 1 and a tap on row 0, row 0 shows error and row 1 shows
         * correct.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final OptionViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.word_option_item, parent, false);
                TextView tv = convertView.findViewById(R.id.tv);
                ImageView img = convertView.findViewById(R.id.img);
                holder = new OptionViewHolder(tv, img);
                convertView.setTag(holder);
            } else {
                holder = (OptionViewHolder) convertView.getTag();
            }
            final ExerciseOption option = items.get(position);

            holder.text.setText(option.getText());
            if(if_submitted){
                if(option.getPicked()){
                    if(option.getCorrect()){
                        holder.icon.setImageResource(R.mipmap.correct);
                    }else{
                        holder.icon.setImageResource(R.mipmap.error);
                    }
                    holder.icon.setVisibility(View.VISIBLE);
                }else if(option.getCorrect()){
                    holder.icon.setImageResource(R.mipmap.correct);
                    holder.icon.setVisibility(View.VISIBLE);
                }else{
                    // INVISIBLE rather than GONE keeps the icon's space in the row layout.
                    holder.icon.setVisibility(View.INVISIBLE);
                }

            }
            holder.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the first tap counts. It marks the option, sets if_submitted, redraws
                    // every row to reveal the answer, makes tv2 visible and plays the right or
                    // wrong sound.
                    if(!if_submitted){
                        option.setPicked(true);
                        if_submitted = true;
                        listViewAdapter.notifyDataSetChanged();
                        tv2.setVisibility(View.VISIBLE);
                        if (option.getCorrect()){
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

    private int ex_index;
    private int _index;
    public List<FileEntry> wordArrayList;
    private OptionAdapter listViewAdapter;
    private int position;
    private int total;

    @ViewInject(R.id.left_ll)
    private LinearLayout lf_ll;

    @ViewInject(R.id.yx_bt)
    private Button yx_bt;
    @ViewInject(R.id.yx_rl)
    private RelativeLayout yx_rl;

    /**
     * Must run after load, because it reads nowword and ex_index. It resets if_submitted so that a
     * rebuilt page starts unanswered.
     */
    @Override
    public void initData() {
        if_submitted = false;
        exercise = nowword.getSections().get(ex_index);
        // The prompt is split on a caret, so a^b puts a in tv1 and b in tv2, which is shown after
        // the first answer. Any other part count uses only the first part and blanks tv2; because
        // split drops trailing empty parts, a^ also takes that branch.
        String[] strings = exercise.getStart().split("\\^");
        if (strings.length == 2) {
            exercise.setValue(strings[0]);
            exercise.setLast(strings[1]);

            tv1.setText(exercise.getValue());
            tv2.setText(exercise.getLast());
        }else if(strings.length>0){
            exercise.setValue(strings[0]);
            exercise.setLast("");
            tv1.setText(exercise.getValue());
            tv2.setText(exercise.getLast());
        }
        String[] split;
        // There is one option per line, split on LF online and on CRLF offline. Line endings that
        // don't match the branch leave the lines unsplit or with a trailing carriage return.
        if(myuser.isOnline){
            split = exercise.getLimit().split("\n");
        }else{
            split = exercise.getLimit().split("\r\n");
        }

        // label is the zero-based index of the right option, so label 2 marks the third line
        // correct. A non-numeric label throws NumberFormatException, and an out-of-range label
        // leaves no option correct.
        int rightIndex = Integer.parseInt(exercise.getLabel());

        if (split.length > 0) {
            List<ExerciseOption> options = new ArrayList<>();
            for (int i = 0; i < split.length; i++) {
                ExerciseOption option = new ExerciseOption();
                option.setText(split[i]);
                option.setPicked(false);
                option.setCorrect(i == rightIndex);
                options.add(option);
            }
            listViewAdapter = new OptionAdapter(getContext(), options);
            listview.setAdapter(listViewAdapter);
        }
        // A non-empty offset names this section's clip, so the speaker row appears only when there
        // is audio.
        if(exercise.getOffset()!=null &&!exercise.getOffset().equals("")){
            iv_ll.setVisibility(View.VISIBLE);
        }

        // position is compared with total - 1, so the game entry appears only on the last page,
        // e.g. position 4 when total is 5.
        if(position==total-1){
            yx_rl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColorTransformEnable(false)
                .keyboardEnable(false)
                .init();
    }

    @Override
    public void initView() {
        // The title counts words from one, so _index 0 in a 12-word list reads 1/12.
        title_tv.setText("单词练习"+(_index+1)+"/"+wordArrayList.size());
    }

    /**
     * Has to run before initView and initData, which read the word list, the chosen word and
     * ex_index without null checks. position and total feed the last-page check.
     */
    public void load(List<FileEntry> wordArrayList, int _index, int ex_index,int position,int total) {
        this.wordArrayList = wordArrayList;
        this._index = _index;
        this.ex_index = ex_index;
        nowword = wordArrayList.get(_index);
        this.position=position;
        this.total=total;
    }

    /**
     * Set by the first tap on an option and cleared in initData. While it is true, taps are
     * ignored and getView shows the marks.
     */
    private boolean if_submitted;

    /**
     * The speaker row replays the section clip. Online it streams from the fixed upload path.
     * Offline it prefers a cached file named cacheDir + userId + _ + offset, and otherwise asks
     * the application's proxy for a URL built from span and the filename.
     */
    @Override
    public void setListener() {
        iv_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myuser.isOnline){
                    playAudio("http://audio.example/upload/exercise/mp3/"+exercise.getOffset());
                }else{
                    String exdir = MyApplication.cacheDir +  myuser.userId + "_" + exercise.getOffset();
                    String local = new File(exdir).exists() ? exdir : MyApplication.getProxy().getProxyUrl( exercise.span+ "&filename=" + exercise.getOffset());
                    playAudio(local);
                }
            }
        });
        yx_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(getContext(), GameUnitListActivity.class);
                startActivity(intent);
            }
        });
        lf_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity returns null once the fragment is detached, so the check keeps late
                // clicks from throwing.
                if(getActivity()!=null){
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * One player serves every instance, so starting a clip on one page replaces another page's
     * clip. playerOwner records which fragment used the player last, and only that fragment
     * releases it.
     */
    private static MediaPlayer mediaPlayer;
    private static WordExerciseFragment2 playerOwner;

    /**
     * The first call creates the player; later calls reset it, which also stops any clip still
     * playing, before setting the new source. Playback starts in onPrepared and switches play_iv
     * to the playing icon, and completion switches it back. onError returns false, so MediaPlayer
     * then calls the completion listener, which restores the icon too.
     */
    private void playAudio(String path){
        playerOwner = this;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        play_iv.setImageResource(R.mipmap.icon_play);
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {  //音乐播放完毕则回调该方法
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        play_iv.setImageResource(R.mipmap.role_hf0);
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {//播放错误则回调该方法
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        return false;
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            //重播1
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        play_iv.setImageResource(R.mipmap.icon_play);

                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {  //音乐播放完毕则回调该方法
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        play_iv.setImageResource(R.mipmap.role_hf0);
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {//播放错误则回调该方法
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
     * Auto-plays the section clip half a second after the page becomes visible, choosing the
     * source the same way as the speaker row. The hint can come before initData has set exercise,
     * so the null check skips playback in that case.
     */
    @Override
    public void setUserVisibleHint(boolean isUserVisibleHint) {
        super.setUserVisibleHint(isUserVisibleHint);
        if(getUserVisibleHint()){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (exercise!=null && exercise.getOffset()!=null &&!exercise.getOffset().equals("")){
                        if(myuser.isOnline){
                            playAudio("http://audio.example/upload/exercise/mp3/"+exercise.getOffset());
                        }else{
                            String exdir = MyApplication.cacheDir +  myuser.userId + "_" + exercise.getOffset();
                            String local = new File(exdir).exists() ? exdir : MyApplication.getProxy().getProxyUrl( exercise.span+ "&filename=" + exercise.getOffset());
                            playAudio(local);
                        }
                    }
                }
            },500);
        }
    }

    /**
     * Releases the shared player only if this fragment started the last clip, so destroying a
     * neighbouring page leaves another page's audio playing. Nulling the player makes the next
     * playAudio build a fresh one.
     */
    @Override
    public void onDestroyView() {
        if (playerOwner == this) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            playerOwner = null;
        }
        super.onDestroyView();
    }


}
