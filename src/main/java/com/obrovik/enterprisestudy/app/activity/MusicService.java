/*
 * Plays lesson audio in a background Android service with a single static MediaPlayer, driven by
 * permission-guarded broadcasts: CTL_ACTION for play/pause, previous and next, GET_DATA to play
 * the current lesson, and a seekbar action that seeks by percentage. The lesson to play is shared
 * through static AppState fields, and the service's own static fields carry status and progress
 * flags that other classes read. playCurrent or playSelected picks a downloaded file or a remote
 * URL, and prepareAndPlay prepares it asynchronously. The prepared listener set in onCreate then
 * starts playback, seeks to the saved position and starts a thread that broadcasts progress.
 * Progress is saved through JCUtils under a key built from course, lesson and user, and learn
 * status is reported to the server.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GetLessonData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.PingLunZan;
import com.obrovik.enterprisestudy.app.bean.w_Bean.YinYueShengHuo;
import com.obrovik.enterprisestudy.app.state.AppState;
import com.obrovik.enterprisestudy.app.data.LessonStore;
import com.obrovik.enterprisestudy.app.data.UserPrefs;
import com.obrovik.enterprisestudy.app.utils.AppLog;
import com.obrovik.enterprisestudy.app.utils.NetworkUtils;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;

import fm.jiecao.jcvideoplayer_lib.JCUtils;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;
import fm.jiecao.jcvideoplayer_lib.StudyVideoPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import network.ApiHelper;
import network.GsonRequest;
import network.RequestManager;

public class MusicService extends Service implements MediaPlayer.OnPreparedListener {
	/**
	 * Static so the static seek and speed methods can reach it without an instance; releasePlayer
	 * sets it to null, which is why most callers check it first.
	 */
	static MediaPlayer player;
	/**
	 * Loop condition of the progress thread; cleared when a new track is chosen, on completion, on
	 * error and on stop, and set true in onPrepared just before a new thread starts.
	 */
	public static boolean progressEnabled = true;
	/**
	 * Status code sent as the "update" extra: ControlReceiver treats 0x11 as start the current
	 * lesson, 0x12 as pause and 0x13 as resume, and completion sets -1.
	 */
	public static int playStatus = 0x13;
	public static String currentTitle;
	public static int seekStepMs = 15000;
	ControlReceiver controlReceiver;
	GetDataReceiver dataReceiver;
	private LessonStore lessonStore;
	List<YinYueShengHuo> musicList = null;
	private String localPath;
	private String currentUrl;
	/**
	 * Zero-based index into lessons, derived from the lesson's playseq minus one, so playseq is
	 * taken as one-based.
	 */
	private int lessonIndex;
	/**
	 * Taken from AppState.lessonList in onStart, or an empty list when that is null.
	 */
	List<GetLessonData> lessons;
	TelephonyManager telephonyManager;
	SeekBarReceiver seekBarReceiver;

	/**
	 * PlaybackParams exist only from API 23, so on older devices this does nothing; reading the
	 * current params and changing only the speed keeps the other settings.
	 */
	public static void setPlaybackSpeed(float speed) {
		if (Build.VERSION.SDK_INT >= 23) {
			player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
		}
	}

	/**
	 * Also points the floating video player, if one exists, at the same URL. Playback does not
	 * start here: prepareAsync returns at once and the prepared listener starts it. Exceptions are
	 * printed and swallowed, so a bad source leaves the player reset and silent.
	 */
	private void prepareAndPlay(String audioUrl) {
		if (JCVideoPlayerManager.getFirstFloor() != null) {
			JCVideoPlayerManager.getFirstFloor().url = audioUrl;
			((StudyVideoPlayer) JCVideoPlayerManager.getFirstFloor()).isUpdateBoFang = true;
		}
		currentUrl = audioUrl;
		if (currentUrl == null) {
			ToastUtil.show("播放地址无效");
			return;
		}
		AppLog.debug("prepareAndPlay---url", audioUrl);
		try {
			if (player != null) {
				// setDataSource is only valid in the idle state, so a player that is playing or
				// prepared must be reset first or it throws IllegalStateException.
				player.reset();
				player.setDataSource(getApplicationContext(), Uri.parse(audioUrl));
				player.prepareAsync();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends course id, lesson id, auth code, device id and the status as a GET through the Volley
	 * queue. Any exception while collecting them, such as a null current lesson, aborts without a
	 * request. A response status below 1 is a failure, and -106 shows a re-login toast; network
	 * errors are ignored.
	 */
	private void reportLearnStatus(String newStatus) {
		if (AppState.currentCourse == null) {
			return;
		}
		Map<String, String> maps = new HashMap<>();
		try {
			maps.put("courseid", String.valueOf(AppState.currentCourse.getId()));
			maps.put("lessonid", String.valueOf(AppState.currentLesson.getId()));
			maps.put("shouquanma", TDApp.prefs.getAuthCode());
			maps.put("device", TDApp.telephony.getDeviceId());
			maps.put("status", newStatus);
		} catch (Exception e) {
			return;
		}

		GsonRequest<PingLunZan> gsonRequest = new GsonRequest<PingLunZan>(
				ApiHelper.buildUrl("updatelearnstatus", maps), PingLunZan.class,
				new Response.Listener<PingLunZan>() {
					@Override
					public void onResponse(PingLunZan bean) {
						int status = bean.getStatus();
						if (status < 1) {
							if (status == -106) {
								ToastUtil.showLong("网络异常请重新登录,请重新登录");
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});

		RequestManager.getInstance(TDApp.getContext()).addToRequestQueue(gsonRequest, "yingping");
	}

	public static void fastForward() {
		if (player != null) {
			int currentPosition = player.getCurrentPosition();
			player.seekTo(currentPosition + 15000);
		}
	}

	public static void rewind() {
		if (player != null) {
			int position = player.getCurrentPosition();
			// Clamps at the start: at 40000 ms with a 15000 ms step the player goes to 25000,
			// while at 10000 it goes to 0 rather than -5000.
			if (position > seekStepMs) {
				position -= seekStepMs;
			} else {
				position = 0;
			}
			player.seekTo(position);
		}
	}

	/**
	 * Turns call state into control broadcasts. Ringing sends 0x12 (pause) and idle sends 0x13
	 * (resume). The same Intent is reused, so each case overwrites the "status" extra. The
	 * "control" extra is added at the first ring, so the idle state reported when listening starts
	 * resumes nothing.
	 */
	public void registerPhoneListener() {
		final Intent ctlIntent = new Intent("com.obrovik.enterprisestudy.CTL_ACTION");
		telephonyManager = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
		PhoneStateListener listener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				// Resume when the call is over, pause while the phone rings
				switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:
					ctlIntent.putExtra("status", 0x13);
					sendBroadcast(ctlIntent, "com.obrovik.enterprisestudy.permissions.CTL_ACTION");
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					ctlIntent.putExtra("control", 1);
					ctlIntent.putExtra("status", 0x12);
					sendBroadcast(ctlIntent, "com.obrovik.enterprisestudy.permissions.CTL_ACTION");
					break;
				}
			}
		};
		telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * Values are in milliseconds; the permission limits the broadcast to receivers holding it.
	 */
	public void broadcastProgress(int duration, int currentPostion) {
		Intent intent = new Intent("com.obrovik.enterprisestudy.time");
		intent.putExtra("position", currentPostion);
		intent.putExtra("total", duration);
		sendBroadcast(intent, "com.obrovik.enterprisestudy.permissions.time");
	}

	public void playNext(Context context) {
		// Minus one then plus one leaves the playseq itself, which is the zero-based index of the
		// following lesson: playseq 3 gives index 3, the fourth lesson. Past the end the index is
		// clamped to the last lesson, which is then played again.
		lessonIndex = AppState.currentLesson.getPlayseq() - 1;
		lessonIndex = lessonIndex+1;

		if (lessonIndex >= lessons.size()) {
			lessonIndex = lessons.size()-1;
			ToastUtil.showShort("已经是最后一首");
		}
		playSelected();
	}

	/**
	 * Sends the shared playStatus together with the given title so listeners can refresh their
	 * controls.
	 */
	public void broadcastUpdate(String currentTitle) {
		Intent intent = new Intent("com.obrovik.enterprisestudy.UPDATE_ACTION");
		intent.putExtra("update", playStatus);
		intent.putExtra("name", currentTitle);
		sendBroadcast(intent, "com.obrovik.enterprisestudy.permissions.UPDATE_ACTION");
	}

	/**
	 * Plays AppState.currentLesson as it stands, without reading lessons. A downloaded lesson
	 * plays from its local file path; otherwise the remote URL is used after a toast for mobile
	 * data, with the file size, or for no network, and streaming is still attempted.
	 */
	public void playCurrent() {
		// Stops the progress loop while preparing; onPrepared turns it back on.
		progressEnabled = false;
		if (AppState.currentLesson == null) {
			lessonIndex = 0;
			return;
		}
		currentTitle = AppState.currentLesson.getTitle();
		String audioUrl;
		if (lessonStore.isDownloaded(String.valueOf(AppState.currentLesson.getId()),AppState.currentLesson.getType())) {
			localPath = com.obrovik.enterprisestudy.app.utils.StoragePaths.getFilePath(AppState.currentLesson.getId(), AppState.mp3Extension + "/" + AppState.currentLesson.getFileName());
			audioUrl = localPath;
		} else {
			if (NetworkUtils.isConnected(TDApp.getContext())) {
				if (!NetworkUtils.isWifi(TDApp.getContext())) {
					ToastUtil.showNetworkTip(TDApp.getContext(),AppState.currentLesson.getMp3size(), "正在使用流量收听，本音频");
				}
			} else {
				ToastUtil.showNetworkTip(TDApp.getContext(),0, "当前没有网络");
			}
			audioUrl = AppState.currentLesson.getYinpinwenjian();
		}

		prepareAndPlay(audioUrl);
	}

	/**
	 * Unlike playCurrent, this first replaces AppState.currentLesson with lessons at lessonIndex,
	 * so callers set lessonIndex beforehand; with no current lesson the index falls back to 0, the
	 * first lesson.
	 */
	public void playSelected(){
	        progressEnabled = false;
	        if (AppState.currentLesson == null) {
	            lessonIndex = 0;
	        }
	    	AppState.currentLesson = lessons.get(lessonIndex);
	        currentTitle = AppState.currentLesson.getTitle();
	        String audioUrl;
	        if (lessonStore.isDownloaded(String.valueOf(AppState.currentLesson.getId()),AppState.currentLesson.getType())) {
	            localPath = com.obrovik.enterprisestudy.app.utils.StoragePaths.getFilePath(AppState.currentLesson.getId(), AppState.mp3Extension + "/" + AppState.currentLesson.getFileName());
	            audioUrl = localPath;
	        } else {
	            if (NetworkUtils.isConnected(TDApp.getContext())) {
	                if (!NetworkUtils.isWifi(TDApp.getContext())) {
	                    ToastUtil.showNetworkTip(TDApp.getContext(),AppState.currentLesson.getMp3size(), "正在使用流量收听，本音频");
	                }
	            } else {
	                ToastUtil.showNetworkTip(TDApp.getContext(),0, "当前没有网络");
	            }
	            audioUrl = AppState.currentLesson.getYinpinwenjian();
	        }
	        prepareAndPlay(audioUrl);
	    }

	public void pausePlayback() {
		if (player != null) {
			player.pause();
			JCUtils.getUpdateTime(player.getDuration());
		}
		// Broadcast even with no player so listeners still get the current status.
		broadcastUpdate(currentTitle);
	}

	/**
	 * Starts the player, records the study time, and reports progress unless the lesson is already
	 * finished: "finished" when the position equals the duration, after saving full progress,
	 * otherwise "learning". From onPrepared it runs before the seek, so the position is usually 0
	 * there.
	 */
	public void resumePlayback() {
		if (player != null) {
			player.start();
			TDApp.prefs.setLastStudyTime(System.currentTimeMillis());

            if (player.getCurrentPosition() == player.getDuration()) {
            	String videoKey = JCUtils.setStr(AppState.currentLesson.getCourseId(),AppState.currentLesson.getId(), TDApp.prefs.getUserId());
                JCUtils.saveProgress(this.getApplicationContext(), videoKey, player.getDuration(), player.getDuration());
                if (!"finished".equals(AppState.currentLesson.getStatus())) {
                    reportLearnStatus("finished");
                }
            } else {
                if (!"finished".equals(AppState.currentLesson.getStatus())) {
                    reportLearnStatus("learning");
                }
            }

		}
		broadcastUpdate(currentTitle);
	}


	/**
	 * After release the field is null, and a new player is only created in onCreate.
	 */
	public void releasePlayer() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}

	/**
	 * Each call starts a new thread that wakes every 500 ms and broadcasts only while the player
	 * is playing; exceptions from the player calls are swallowed so the loop keeps running.
	 */
	public void startProgressUpdates() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				while (progressEnabled) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					try {
						if (player != null && player.isPlaying()) {
							broadcastProgress(player.getDuration(), player.getCurrentPosition());
						}
					} catch (Exception e) {

					}

				}
			}

		});
		t.start();
	}

	public void stopPlayback() {
		releasePlayer();
		progressEnabled = false;
	}

	/**
	 * seekBarPosition is a percentage: with a 200000 ms duration, 25 seeks to 50000 ms.
	 * Multiplying before dividing keeps integer division from rounding small values to 0. The same
	 * point is saved as progress, then playback resumes.
	 */
	private class SeekBarReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int seekBarPosition = intent.getIntExtra("seekBarPosition", 0);
			if (player != null) {
				player.seekTo(player.getDuration() * seekBarPosition / 100);
			}
			 String videoKey = JCUtils.setStr(AppState.currentLesson.getCourseId(),AppState.currentLesson.getId(), TDApp.prefs.getUserId());
	            JCUtils.saveProgress(MusicService.this.getApplicationContext(), videoKey, seekBarPosition * player.getDuration() / 100,
	                    player.getDuration());
			resumePlayback();
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * Registers the three receivers, each limited to senders holding the named permission; the
	 * seekbar receiver uses the GET_DATA permission. The player and its listeners are created
	 * here, before onStart can prepare a track.
	 */
	@Override
	public void onCreate() {
		registerPhoneListener();
		lessonStore = new LessonStore();

		controlReceiver = new ControlReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.obrovik.enterprisestudy.CTL_ACTION");
		registerReceiver(controlReceiver, filter, "com.obrovik.enterprisestudy.permissions.CTL_ACTION", null);

		dataReceiver = new GetDataReceiver();
		IntentFilter dataFilter = new IntentFilter();
		dataFilter.addAction("com.obrovik.enterprisestudy.GET_DATA");
		registerReceiver(dataReceiver, dataFilter, "com.obrovik.enterprisestudy.permissions.GET_DATA", null);

		seekBarReceiver = new SeekBarReceiver();
		IntentFilter seekBarFilter = new IntentFilter("com.obrovik.enterprisestudy.seekbar");
		registerReceiver(seekBarReceiver, seekBarFilter, "com.obrovik.enterprisestudy.permissions.GET_DATA", null);
		player = new MediaPlayer();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				// Reports the position as equal to the duration so listeners show a full bar, and
				// saves full progress for this lesson.
				broadcastProgress(player.getDuration(), player.getDuration());
				 String videoKey = JCUtils.setStr(AppState.currentLesson.getCourseId(),AppState.currentLesson.getId(), TDApp.prefs.getUserId());
                 JCUtils.saveProgress(MusicService.this.getApplicationContext(), videoKey, player.getDuration(),
                         player.getDuration());
                 playStatus = -1;
				broadcastUpdate(currentTitle);
				progressEnabled = false;
                if (!"finished".equals(AppState.currentLesson.getStatus())) {
                    reportLearnStatus("finished");
                }
				JCUtils.getUpdateTime(player.getDuration());
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
				progressEnabled = false;
				// Returning false means the error is not handled, so MediaPlayer goes on to call
				// the completion listener.
				return false;
			}
		});

		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// Starts playback, then seeks to the position saved for this course, lesson and
				// user, and restarts the progress thread.
				resumePlayback();
				String videoKey = JCUtils.setStr(AppState.currentLesson.getCourseId(),AppState.currentLesson.getId(), TDApp.prefs.getUserId());
				int lastPosition = JCUtils.getSavedProgress(MusicService.this.getApplicationContext(), videoKey);
				player.seekTo(lastPosition);
				progressEnabled = true;
				startProgressUpdates();
			}
		});
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Saves the current position before stopPlayback releases the player and the position is
		// lost.
		if (AppState.currentLesson != null && player != null) {
			 String videoKey = JCUtils.setStr(AppState.currentLesson.getCourseId(),AppState.currentLesson.getId(), TDApp.prefs.getUserId());
	            JCUtils.saveProgress(MusicService.this.getApplicationContext(), videoKey, player.getCurrentPosition(),
	                    player.getDuration());
		}
		// Each receiver is nulled after unregistering so a second pass skips it.
		if (seekBarReceiver != null) {
			unregisterReceiver(seekBarReceiver);
			seekBarReceiver = null;
		}
		if (controlReceiver != null) {
			unregisterReceiver(controlReceiver);
			controlReceiver = null;
		}
		if (dataReceiver != null) {
			unregisterReceiver(dataReceiver);
			dataReceiver = null;
		}
		stopPlayback();
		super.onDestroy();
	}

	@Override
	public void onPrepared(MediaPlayer mediaplayer) {
		mediaplayer.start();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Runs on each start request: reloads the shared lesson list, sets the status to resume
		// and plays the current lesson.
		lessons = AppState.lessonList;
		if (lessons == null) {
			lessons = new ArrayList<>();
		}
		playStatus = 0x13;
		playCurrent();
		super.onStart(intent, startId);
	}

	/**
	 * Saves the current lesson's progress before acting on any control broadcast. A missing
	 * "status" becomes 0x11, so a play/pause request without it starts the current lesson anew.
	 */
	public class ControlReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int control = intent.getIntExtra("control", -1);
			if (AppState.currentLesson == null) {
				// Marks the shared selection as the first lesson when none is current.
				AppState.selectedIndex = 0;
			}
			if (AppState.currentLesson != null) {
                String videoKey = JCUtils.setStr(AppState.currentLesson.getCourseId(),AppState.currentLesson.getId(), TDApp.prefs.getUserId());
                JCUtils.saveProgress(MusicService.this.getApplicationContext(), videoKey,
                        player.getCurrentPosition(), player.getDuration());
            }

			playStatus = intent.getIntExtra("status", -1);
			if(playStatus == -1){
				playStatus = 0x11;
			}

			// control: 1 play/pause, 2 previous, 3 next
			switch (control) {
			case 1:

				if (playStatus == 0x11 ) {
					playCurrent();

				} else if (playStatus == 0x12) {
					UserPrefs.getInstance(context).setPaused(true);
					pausePlayback();
				} else if (playStatus == 0x13) {
					resumePlayback();
				}
				break;
			case 2:

				if (AppState.currentLesson == null) { break; }
				// playseq 3 gives index 2, then 1, the second lesson. The check also catches an
				// exact 0, so moving from the second lesson to the first shows the first-lesson
				// toast too.
				lessonIndex = AppState.currentLesson.getPlayseq() - 1;
				lessonIndex--;

				if (lessonIndex <= 0) {
					lessonIndex = 0;
					ToastUtil.showShort("已经是第一首了");
				}
				playSelected();
				break;
			case 3:
				if (AppState.currentLesson == null) { break; }
				playNext(context);
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Any GET_DATA broadcast replays AppState.currentLesson from preparation; its extras are not
	 * read.
	 */
	public class GetDataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			playStatus = 0x13;
			playCurrent();
		}
	}
}
