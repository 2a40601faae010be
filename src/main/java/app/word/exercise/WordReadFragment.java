/*
 * Runs one word-pronunciation exercise screen: load() picks the current entry, initView and
 * initData fill the title and text, and setListener wires every control. Tapping record asks for
 * RECORD_AUDIO, starts a recorder on a timestamped base path and a per-tick label timer that stops
 * the recording at the five mark. When the recorder reports it has finished, its PCM output is
 * converted to WAV, played back and sent to stt(), whose score arrives in sttHandler. The
 * favourite toggle sends online or offline requests whose replies reach removefavHandler or
 * favHandler, which flip the entry's title flag between "1" and "0". Two static players serve the
 * two reference-audio icons.
 */
package app.word.exercise;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaderel.xgnyydc.BaseActivity;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.application.MyApplication;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import app.device.SharedPrefsUtil;
import app.device.AudioRecorder;
import app.device.DeviceUtils;
import app.network.api.ApiClient;
import com.gyf.immersionbar.ImmersionBar;
import app.word.ui.dialog.ToastUtil;
import app.word.home.BaseFragment;

/**
 * xUtils inflates this layout and binds each ViewInject field, and the lifecycle hooks below read
 * those bound views.
 */
@ContentView(R.layout.fragment_word_read3)
public class WordReadFragment extends BaseFragment {

	@ViewInject(R.id.title_tv)
	public TextView title_tv;
	@ViewInject(R.id.tv1)
	public TextView tv1;
	@ViewInject(R.id.tv2)
	public TextView tv2;
	@ViewInject(R.id.lf_ll)
	private LinearLayout lf_ll;
	@ViewInject(R.id.rt_ll)
	private LinearLayout rt_ll;
	
	@ViewInject(R.id.tv3)
	public TextView tv3;
	@ViewInject(R.id.stiv1)
	public ImageView stiv1;
	
	@ViewInject(R.id.stiv2)
	public ImageView stiv2;
	
	@ViewInject(R.id.stiv3)
	public ImageView stiv3;

	@ViewInject(R.id.audio_iv_1)
	private ImageView audio_iv_1;
	@ViewInject(R.id.audio_iv_2)
	private ImageView audio_iv_2;

	@ViewInject(R.id.sc_iv)
	private ImageView sc_iv;

	@ViewInject(R.id.record_ib)
	private ImageView record_ib;

	@ViewInject(R.id.play_ib)
	private ImageView play_ib;

	@ViewInject(R.id.textView)
	private TextView textView;

	@ViewInject(R.id.score_tv)
	private TextView score_tv;

	@ViewInject(R.id.recordingTime)
	private TextView mRecordingTime;
	/* record */
	private int mRecordTimeInterval;
	/**
	 * Non-null only while a recording session is live; resetRecording clears it, and
	 * setUserVisibleHint treats a non-null value as an active recording.
	 */
	private CountdownTimer mAudioTimeLabelUpdater;
	/**
	 * Static, so both reference players outlive a single fragment instance; play0 uses the first
	 * and play1 the second, and on later calls each reuses its player through reset().
	 */
	private static MediaPlayer mediaPlayer;
	private static MediaPlayer mediaPlayer2;

	public List<FileEntry>wordArrayList;
	/**
	 * Zero-based position of nowword in wordArrayList, shown one-based in the title.
	 */
	private int index ;
	private FileEntry nowword;
	/**
	 * WAV path of the latest finished recording, set in onRecordFinished and replayed by play_ib;
	 * it stays null until a recording has been converted.
	 */
	private String audio_path;
	private String record_path;

	private AudioRecorder m_wavRecorder;
	/**
	 * Replaced with a fresh player on every play() call.
	 */
	private MediaPlayer mPlayer;

	/**
	 * Prepares synchronously and starts at once, so local files play with no wait; completion puts
	 * play_ib back on its idle icon, and any failure is only printed.
	 */
	private void play(String filePath) {
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(filePath);
			mPlayer.prepare();
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					play_ib.setImageResource(R.mipmap.icon_play);
				}
			});
			mPlayer.start();


			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					play_ib.setImageResource(R.mipmap.role_hf0);
				}
			});


		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns recording state and UI to idle: cancels the tick timer, stops and drops the
	 * recorder, and zeros the elapsed counter and its label. Each step has a null check, so it can
	 * also run when nothing is recording, as at the start of every new session.
	 */
	private void resetRecording() {
		if (mAudioTimeLabelUpdater != null) {
			mAudioTimeLabelUpdater.cancel();
			mAudioTimeLabelUpdater = null;
		}
		if (m_wavRecorder != null) {
			m_wavRecorder.stop();
			m_wavRecorder = null;
		}
		mRecordTimeInterval = 0;
		mRecordingTime.setText("00:00");
		record_ib.setImageResource(R.mipmap.role_record0);
	}

	@Override
	public void initData() {
		// Depends on load() having set nowword. The two audio icons are hidden when their names
		// (getCreated for the first, getTint for the second) are null or empty, because play0 and
		// play1 append those names to their sources.
		tv1.setText(nowword.getMime());
		tv2.setText(nowword.getThumbnail());
		if(nowword.getKind()!=null){
			tv3.setText(nowword.getKind());
		}
		if(nowword.getCreated()==null||nowword.getCreated().equals("")){
			audio_iv_1.setVisibility(View.GONE);
		}
		if(nowword.getTint()==null||nowword.getTint().equals("")){
			audio_iv_2.setVisibility(View.GONE);
		}
		// An invisible view takes no taps, so the favourite toggle stays inactive while hidden.
		rt_ll.setVisibility(View.INVISIBLE);
	}

	@Override
	public void initImmersionBar() {
		ImmersionBar bar = ImmersionBar.with(this);
		bar.statusBarDarkFont(false);
		bar.navigationBarEnable(false);
		bar.init();
	}

	@Override
	public void initView() {
		// One-based position; for example, index 2 in a list of 10 shows "3/10".
		title_tv.setText("单词发音"+(index+1)+"/"+wordArrayList.size());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops a recording still running when the fragment is destroyed.
		if(m_wavRecorder!=null) {
			m_wavRecorder.stop();
			m_wavRecorder = null;
		}
	}

	@Override
	public void setListener() {
		audio_iv_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				play0();

			}
		});
		audio_iv_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				play1();
			}
		});
		record_ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Assumes the host is a BaseActivity; its requestPermission reports back to this
				// callback under request code 1.
				final BaseActivity activity = (BaseActivity) getActivity();
				if (activity != null) {
					activity.requestPermission(1, new BaseActivity.PermissionCallback() {
						@Override
						public void onPermissionResult(int requestCode, int[] grantResults) {
							// Only code 1 is handled, matching the request above.
							if (requestCode == 1) {
								// If request is cancelled, the result arrays are empty.
								if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
									// permission was granted
									if(getContext() == null)
										return;

									// A tap while the recorder is in STATUS_START ends the
									// recording. This branch calls stop(), the
									// same call the five-second auto-stop uses.
									if( m_wavRecorder != null && m_wavRecorder.getStatus() == AudioRecorder.RecorderStatus.STATUS_START ) {

										// stop
										textView.setText("Stop");
										// The timer is cancelled first so later ticks cannot reach
										// the five-second auto-stop and stop the recorder again.
										mAudioTimeLabelUpdater.cancel();
										m_wavRecorder.stop();
									} else {

										// Clears any leftover timer or recorder from an earlier
										// session before a new recorder is created.
										resetRecording();
										m_wavRecorder = AudioRecorder.create();
										play_ib.setVisibility(View.GONE);
										// start
										textView.setText("Recording");
										score_tv.setText("得分？");

										// A millisecond timestamp names the session, so each take
										// gets its own files under /wtrecorder/.
										String filename = String.valueOf(new Date().getTime());
										String directory = MyApplication.getInstance().getFilesDir().getAbsolutePath() + "/wtrecorder/";
										File dir = new File(directory);

										// Creates the recording folder under the app files
										// directory on first use.
										if (!dir.exists()) {
											dir.mkdirs();
										}
										final String basePath = dir.getAbsolutePath() + "/" + filename;

										m_wavRecorder.startRecording(getContext(), basePath, new AudioRecorder.RecorderCallback() {
											@Override
											public void onRecordFinished() {
												if (getActivity() == null)
													return;

												// The recorder's raw output is read from basePath +
												// "_out.pcm" and converted to basePath + ".wav"
												// before any UI work is posted to the main thread.
												final String out_name = basePath + "_out.pcm";
												final String wav_path = basePath+".wav";
												audio_path=wav_path;
												DeviceUtils.convertPcmToWav(out_name, wav_path, true);

												getActivity().runOnUiThread(new Runnable() {
													@Override
													public void run() {
														File file = new File(wav_path);
														// Playback and scoring run only if the conversion
														// produced the WAV; resetRecording runs in either
														// case to return the controls to idle.
														if (file.exists()) {
															play(audio_path);
															stt(file,nowword.getMime());
														}

														resetRecording();

													}
												});
											}
										});

										// While recording, the record button shows this icon;
										// resetRecording puts the idle icon back.
										record_ib.setImageResource(R.mipmap.icon_play);

										mAudioTimeLabelUpdater = new CountdownTimer(1000, new CountdownTimer.TickListener() {
											@Override
											public void onTick() {
												// The count is read before it is incremented, so
												// each label shows the tick's starting value: 0
												// shows "00:00", and 65 gives 65/60 = 1 and 65%60 =
												// 5, so "01:05".
												final int recordTimeInterval = mRecordTimeInterval;

												final int minutes = recordTimeInterval / 60;
												final int seconds = recordTimeInterval % 60;
												final String min = minutes < 10 ? "0" + minutes : minutes + "";
												final String sec = seconds < 10 ? "0" + seconds : seconds + "";
												mRecordingTime.setText(min + ":" + sec);
												mRecordTimeInterval++;

												// stop automatically after five seconds
												if( recordTimeInterval == 5 ) {
													// The test above uses the snapshot, so the stop
													// happens on the tick whose label reads 00:05, which
													// is the sixth tick.
													if(getContext() == null) {
														return;
													}

													if( m_wavRecorder != null ) {
														try {
															if (m_wavRecorder.getStatus() == AudioRecorder.RecorderStatus.STATUS_START){
																//stop
																textView.setText("Stop");
																mAudioTimeLabelUpdater.cancel();
																m_wavRecorder.stop();
															}
														} catch (IllegalStateException e) {
															e.printStackTrace();
														}
													}
												}
											}
										});
									}
								} else {
									// permission denied
									Toast.makeText(activity, "没有录音权限，无法录音。", Toast.LENGTH_SHORT).show();
								}
							}
						}
					}, Manifest.permission.RECORD_AUDIO);

				}
			}
		});
		// Replays the latest take. The button is shown only after stt() or sttHandler runs, and by
		// then audio_path has been set.
		play_ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				play(audio_path);
			}
		});

		
		// The entry's title doubles as the favourite flag: "1" means favourited, and a tap removes
		// it; any other value adds it; a null title does nothing. Online users go through the
		// favourite API. Offline users update the word book with addWord, passing -1 on removal
		// and, on adding, the file field parsed as an int, which throws NumberFormatException if
		// it is not numeric.
		rt_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(nowword.getTitle()!=null){
					if(nowword.getTitle().equals("1")){
						if(myuser.isOnline)
							ApiClient.getInstance(removefavHandler)
									.removeFavorite(SharedPrefsUtil.getUserId(MyApplication.getInstance()),nowword.getTag(),nowword.getKey());
						else
							ApiClient.getInstance(removefavHandler).addWord(myuser.bookId, nowword.getKey(),-1);
					}else{
						if(myuser.isOnline)
							ApiClient.getInstance(favHandler)
									.favoriteWord(SharedPrefsUtil.getUserId(MyApplication.getInstance()),nowword.getTag(),nowword.getKey());
						else
							ApiClient.getInstance(favHandler).addWord(myuser.bookId, nowword.getKey(),Integer.parseInt(nowword.getFile()));
					}

				}
			}
		});
		// Leaves the exercise by finishing the host activity.
		lf_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(getActivity()!=null) {
					getActivity().finish();

				}
			}
		});
	}
	/**
	 * Handles the result of a removal. Code 44 is the online reply and only counts as success when
	 * its Counter count is 0. Code 142 is the offline word-book reply and is treated as success
	 * unconditionally.
	 */
	public Handler removefavHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg != null)
				switch(msg.what) {
					case 44:
						Counter scoreResult = (Counter)msg.obj;
						if(scoreResult != null && scoreResult.getCount() == 0) {
							// Setting the flag back to "0" makes the next tap on rt_ll add the
							// entry again.
							nowword.setTitle("0");
							sc_iv.setImageResource(R.mipmap.shoucang4);
							ToastUtil.show("已取消收藏！");
						} else
							ToastUtil.show("取消收藏异常！");
						break;
					case 142:
						nowword.setTitle("0");
						sc_iv.setImageResource(R.mipmap.shoucang4);
						ToastUtil.show("已取消单词本！");
						break;
					default:
						break;
				}
		}
	};
	/**
	 * Mirrors removefavHandler: code 43 succeeds only when its Counter count is 0, code 142
	 * (offline word book) always succeeds, and both set the flag to "1".
	 */
	public Handler favHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg != null)
				switch(msg.what) {
					case 43:
						Counter scoreResult = (Counter)msg.obj;
						if(scoreResult != null && scoreResult.getCount() == 0) {
							nowword.setTitle("1");
							sc_iv.setImageResource(R.mipmap.shoucang3);
							ToastUtil.show("已添加收藏！");
						} else
							ToastUtil.show("添加收藏异常！");
						break;
					case 142:
						nowword.setTitle("1");
						sc_iv.setImageResource(R.mipmap.shoucang3);
						ToastUtil.show("已添加单词本！");
						break;
					default:
						break;
				}
		}
	};

	/**
	 * Must run before initView and initData, which read wordArrayList, index and nowword; an index
	 * out of range throws from List.get.
	 */
	public void load(List<FileEntry>wordArrayList,int index){
		this.wordArrayList=wordArrayList;
		this.index=index;
		this.nowword=wordArrayList.get(index);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// When the page leaves view with a session still live, recording is stopped and the
		// controls reset, so capture does not go on off screen.
		if(!getUserVisibleHint()) {
			if(mAudioTimeLabelUpdater!=null){
				textView.setText("Stop");
				record_ib.setImageResource(R.mipmap.role_record0);
				mAudioTimeLabelUpdater.cancel();
				resetRecording();
			}
		}
	}

	/**
	 * Plays the first reference audio. If the entry has a catalog object, playback is handed to
	 * its play() and the player is not touched. Otherwise the source is the remote mp3 path when
	 * online; offline it is the cached file cacheDir + userId + "_" + name, with a proxy URL built
	 * from the entry's ref as fallback. The player prepares asynchronously, starts in onPrepared,
	 * and shows the animated icon until completion.
	 */
	public void play0(){
		if(mediaPlayer==null){
			mediaPlayer=new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			try {
				if(nowword.getCatalog()==null)
					if(myuser.isOnline)
						mediaPlayer.setDataSource("http://media.example/upload/word/mp3/"+nowword.getCreated());
					else {
						String filename = MyApplication.cacheDir + myuser.userId + "_" + nowword.getCreated();
						if (!new File(filename).exists()) {
							filename = MyApplication.getProxy().getProxyUrl(nowword.ref + "&filename=" + nowword.getCreated());
						}
						mediaPlayer.setDataSource(filename);
					}
				else {
					nowword.getCatalog().play();
					return;
				}
				mediaPlayer.prepareAsync();            //缓存音频

				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.start();            //音频准备好播放
						audio_iv_1.setImageResource(R.mipmap.nan_gif);

					}
				});

				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						audio_iv_1.setImageResource(R.mipmap.nan);
					}
				});

			}catch (IOException e){
				e.printStackTrace();
			}
		}else {
			// reset() returns the shared player to idle so setDataSource can be called again; on
			// an IOException the method returns before preparing.
			mediaPlayer.reset();

			try {
				if(nowword.getCatalog()==null)
					if(myuser.isOnline)
						mediaPlayer.setDataSource("http://media.example/upload/word/mp3/"+nowword.getCreated());
					else {
						String filename = MyApplication.cacheDir+myuser.userId+"_"+nowword.getCreated();
						if(!new File(filename).exists()) {
							filename = MyApplication.getProxy().getProxyUrl(nowword.ref + "&filename=" + nowword.getCreated());
						}
						mediaPlayer.setDataSource(filename);
					}
				else {
					nowword.getCatalog().play();
					return;
				}
			}catch (IOException e){
				e.printStackTrace();
				return;
			}
			mediaPlayer.prepareAsync();            //缓存音频

			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();            //音频准备好播放
					audio_iv_1.setImageResource(R.mipmap.nan_gif);

				}
			});

			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					audio_iv_1.setImageResource(R.mipmap.nan);
				}
			});
		}
	}

	/**
	 * Same flow as play0 for the second audio, using getTint, the entry's link field for the proxy
	 * fallback, and the catalog's replay().
	 */
	public void play1(){
		if(mediaPlayer2==null){
			mediaPlayer2=new MediaPlayer();
			mediaPlayer2.setAudioStreamType(AudioManager.STREAM_MUSIC);
			try {
				if(nowword.getCatalog()==null)
					if(myuser.isOnline)
						mediaPlayer2.setDataSource("http://media.example/upload/word/mp3/"+nowword.getTint());
					else {
						String filename = MyApplication.cacheDir+myuser.userId+"_"+nowword.getTint();
						if(!new File(filename).exists()) {
							filename = MyApplication.getProxy().getProxyUrl(nowword.link + "&filename=" + nowword.getTint());
						}
						mediaPlayer2.setDataSource(filename);
					}
				else {
					nowword.getCatalog().replay();
					return;
				}
				mediaPlayer2.prepareAsync();            //缓存音频

				mediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.start();            //音频准备好播放
						audio_iv_2.setImageResource(R.mipmap.nv_gif);

					}
				});

				mediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						audio_iv_2.setImageResource(R.mipmap.nv);
					}
				});

			}catch (IOException e){
				e.printStackTrace();
			}
		}else {
			mediaPlayer2.reset();

			try {
				if(nowword.getCatalog()==null)
					if(myuser.isOnline)
						mediaPlayer2.setDataSource("http://media.example/upload/word/mp3/"+nowword.getTint());
					else {
						String filename = MyApplication.cacheDir+myuser.userId+"_"+nowword.getTint();
						if(!new File(filename).exists())
							filename = MyApplication.getProxy().getProxyUrl(nowword.link+"&filename="+nowword.getTint());
						mediaPlayer2.setDataSource(filename);
					}
				else {
					nowword.getCatalog().replay();
					return;
				}
			}catch (IOException e){
				e.printStackTrace();
				return;
			}
			mediaPlayer2.prepareAsync();            //缓存音频

			mediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();            //音频准备好播放
					audio_iv_2.setImageResource(R.mipmap.nv_gif);

				}
			});

			mediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					audio_iv_2.setImageResource(R.mipmap.nv);
				}
			});
		}

	}

	/**
	 * Lights one star per level, up to three. Level 0 or any value above 3 changes nothing, and
	 * this method turns no star back off.
	 */
	public void refreshStar(){

		switch (nowword.getLevel()) {
			case 0:
				break;
			case 1:
				stiv1.setImageResource(R.mipmap.star_1);
				break;
			case 2:
				stiv1.setImageResource(R.mipmap.star_1);
				stiv2.setImageResource(R.mipmap.star_1);
				break;
			case 3:
				stiv1.setImageResource(R.mipmap.star_1);
				stiv2.setImageResource(R.mipmap.star_1);
				stiv3.setImageResource(R.mipmap.star_1);
				break;
		}
	}

	/**
	 * Sends the take and its expected text for scoring and shows a wait dialog that sttHandler
	 * dismisses. Online it posts a multipart form; offline it calls uploadAudioScore with a pcm
	 * tag. play_ib is shown right away, so the take can be replayed while scoring runs.
	 */
	public void stt(File audio_file,String text){
		dialog = showWaitDialog("评分中...",true,null);
		if(myuser.isOnline){
			RequestParams params = new RequestParams();

			String path= "http://api.example/index.php/api/stt";
			params.setUri(path);
			params.setMultipart(true);
			params.addBodyParameter("audio", audio_file);
			params.addBodyParameter("text", text);
			params.addBodyParameter("format", "amr");

			ApiClient.getInstance(sttHandler).postForm(getActivity(),params);
		}else
			ApiClient.getInstance(sttHandler).uploadAudioScore(audio_file,text,"pcm");

		play_ib.setVisibility(View.VISIBLE);
	}

	/**
	 * Code 48 carries a Ratio whose value is floored, so 87.6 gives 87. Code 500 carries a
	 * JSONArray whose first element is parsed as a float and floored; if that element is missing,
	 * "-1" is used and the score is -1. Any other code shows an error toast.
	 */
	public Handler sttHandler = new Handler(Looper.getMainLooper()){

		@Override
		public void handleMessage(Message msg) {
			if(dialog != null&&dialog.isShowing()) {
				dialog.dismiss();
			}
			int score;
			switch(msg.what) {
				case 48:
					score = (int)Math.floor(((Ratio) msg.obj).getValue());
					score_tv.setText("得分" + score);
					break;
				case 500:
					score = (int)Math.floor(Float.parseFloat(((JSONArray)msg.obj).optString(0, "-1")));

					score_tv.setText("得分" + score);
					break;
				default:
					ToastUtil.show("语音评分出错。");
					break;
			}

			play_ib.setVisibility(View.VISIBLE);
		}
	};
}
