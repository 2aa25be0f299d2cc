/*
 * Casts a video to a UPnP renderer from a background service that is driven only by start intents.
 * The "init_action" intent binds the UPnP service and registers for transport-state broadcasts and
 * device callbacks. Later intents play, seek, stop or toggle playback through the DeviceStore.
 * Each control call is asynchronous, and its ActionCallback posts a numbered message to
 * PlaybackHandler, which sets the store's integer state and broadcasts a status text. A successful
 * play or seek starts a one-second timer that polls the renderer's position and broadcasts
 * progress. That shared state is read by startPlay, the toggle action, stopPlayback and the timer
 * task to decide what to do.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.obrovik.enterprisestudy.app.state.AppState;
import com.zane.androidupnpdemo.control.DeviceStore;
import com.zane.androidupnpdemo.control.callback.ActionCallback;
import com.zane.androidupnpdemo.control.callback.PositionCallback;
import com.zane.androidupnpdemo.entity.ActionEvent;
import com.zane.androidupnpdemo.entity.Device;
import com.zane.androidupnpdemo.device.UpnpDevice;
import com.zane.androidupnpdemo.listener.DeviceCallback;
import com.zane.androidupnpdemo.listener.DeviceListener;
import com.zane.androidupnpdemo.util.TimeUtils;
import com.zane.androidupnpdemo.service.ClingUpnpService;
import com.zane.androidupnpdemo.service.manager.CastController;
import com.zane.androidupnpdemo.service.manager.DefaultCastTarget;

import java.util.Timer;
import java.util.TimerTask;

import org.fourthline.cling.support.model.PositionInfo;

public class TouPingService extends Service {
    /**
     * Static, so it is shared by every instance of the service. A cancelled java.util.Timer cannot
     * be scheduled again, so startProgressTimer builds a fresh one each time.
     */
    protected static Timer timer;
    private static final String TAG = TouPingActivity.class.getSimpleName();
    private BroadcastReceiver receiver;
    /**
     * Callbacks post messages here instead of changing state themselves, so every state change and
     * status broadcast runs on the thread this Handler was created on.
     */
    private Handler handler = new PlaybackHandler();
    protected TouPingService.ProgressTask progressTask;
    /**
     * Fields from a "play_action" intent. url is what playUrl loads, total is compared against the
     * renderer's time in reportPosition, and a non-zero switchProgress is sought after play
     * starts.
     */
    public String url = null;
    public int total = 0;
    public int currentProgress  = 0;
    public int switchProgress  = 0;
    public int finishCount  = 0;
    public boolean isOnline;
    /**
     * Holds the playback state that all the branches read: 1 is set on play success, 2 on pause
     * success, and 3 by stop success, message 163 or end of playback.
     */
    private DeviceStore playController = new DeviceStore();
    private DeviceListener deviceListener = new DeviceListener();
    /**
     * On connect, hands the cling service to the CastController singleton, gives it a default
     * target, adds deviceListener to its registry so device callbacks reach
     * registerDeviceListener's callback, and then starts it. On disconnect only the service
     * reference is cleared.
     */
    private ServiceConnection upnpServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.e(TouPingService.TAG, "mUpnpServiceConnection onServiceConnected");
            ClingUpnpService upnpService = ((ClingUpnpService.LocalBinder)service).getService();
            CastController castService = CastController.getInstance();
            castService.setUpnpService(upnpService);
            castService.setCastTarget(new DefaultCastTarget());
            castService.getRegistry().addListener(TouPingService.this.deviceListener);
            castService.start();
        }

        public void onServiceDisconnected(ComponentName name) {
            Log.e(TouPingService.TAG, "mUpnpServiceConnection onServiceDisconnected");
            CastController castService = CastController.getInstance();
            castService.setUpnpService((ClingUpnpService)null);
        }
    };

    public TouPingService() {
    }

    /**
     * Returns null, so the service cannot be bound; clients control it with startService intents
     * only.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onDestroy() {
        super.onDestroy();
        this.tearDown();
    }

    /**
     * A null intent, as on a system restart, only gets the default result. Actions that match none
     * of the branches are ignored.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        if("init_action".equals(intent.getAction())) {
            this.bindUpnpService();
            this.registerReceivers();
            this.registerDeviceListener();
        } else if("play_action".equals(intent.getAction())) {
            this.url = intent.getStringExtra("url");
            this.isOnline = intent.getBooleanExtra("isOngLineBofang",false);
            this.total = intent.getIntExtra("total",0);
            this.currentProgress = intent.getIntExtra("touPingCurrentProgress",0);
            this.switchProgress = intent.getIntExtra("touPingProgressQieHuan", 0);
            Log.i("TouPingUrl", this.url);
            this.startPlay();
        } else if("seek_action".equals(intent.getAction())) {
            int seekPos = intent.getIntExtra("currentProgress", 0);
            this.seekTo(seekPos);
        } else if("stop_action".equals(intent.getAction())) {
            this.stopPlayback();
        } else if("stoporplay_action".equals(intent.getAction())){
            // The state is read once, so one toggle request triggers at most one of pause or play.
            // For example, state 1 pauses, state 2 resumes, and any other value does nothing.
            int state = this.playController.getState();
            if(state == 1){
                this.pausePlayback();
            }
            if(state == 2){
                this.play();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Registered with a permission, so only senders holding it reach the receiver. The four
     * transport actions are turned into messages 161 to 164.
     */
    private void registerReceivers() {
        this.receiver = new TouPingService.PlaybackReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zane.androidupnpdemo.action.playing");
        filter.addAction("com.zane.androidupnpdemo.action.paused_playback");
        filter.addAction("com.zane.androidupnpdemo.action.stopped");
        filter.addAction("com.zane.androidupnpdemo.action.transitioning");
        this.registerReceiver(this.receiver, filter, "com.obrovik.enterprisestudy.permissions.TRANSPORTSTATE", null);
    }

    private void bindUpnpService() {
        Intent upnpServiceIntent = new Intent(this.getApplicationContext(), ClingUpnpService.class);
        // Flag 1 is Context.BIND_AUTO_CREATE, so the UPnP service is created if it is not already
        // running.
        this.bindService(upnpServiceIntent, this.upnpServiceConnection, 1);
    }

    /**
     * Each added or removed device is stored in AppState.upnpDevice. A matching action is then
     * broadcast, which only receivers holding the permission get.
     */
    private void registerDeviceListener() {
        this.deviceListener.addCallback(new DeviceCallback() {
            public void onDeviceAdded(Device device) {
                AppState.upnpDevice = (UpnpDevice)device;
                Intent intent = new Intent("ADDDEV_ACTION");
                TouPingService.this.sendBroadcast(intent,"com.obrovik.enterprisestudy.permissions.ADDDEV_REMOVEDEV");
            }

            public void onDeviceRemoved(Device device) {
                AppState.upnpDevice = (UpnpDevice)device;
                Intent intent = new Intent("REMOVEDEV_ACTION");
                TouPingService.this.sendBroadcast(intent,"com.obrovik.enterprisestudy.permissions.ADDDEV_REMOVEDEV");
            }
        });
    }

    /**
     * Does nothing when the state is already 3. On success the state is set directly rather than
     * through the handler, and polling stops; a failure only logs and leaves the state as it was.
     */
    private void stopPlayback() {
        if(this.playController.getState() != 3) {
            this.playController.stop(new ActionCallback() {
                public void onSuccess(ActionEvent event) {
                    Log.e(TouPingService.TAG, "stop success");
                    TouPingService.this.playController.setState(3);
                    TouPingService.this.stopTimer();
                }

                public void onFailure(ActionEvent event) {
                    Log.e(TouPingService.TAG, "stop fail");
                }
            });
        }

    }

    /**
     * Success posts 162, which sets state 2 and broadcasts the paused status. It also broadcasts
     * the pause action and stops polling. Failure posts the error message 165.
     */
    private void pausePlayback() {
        this.playController.pause(new ActionCallback() {
            public void onSuccess(ActionEvent event) {
                TouPingService.this.handler.sendEmptyMessage(162);
                Intent intent = new Intent("com.obrovik.enterprisestudy.pause");
                TouPingService.this.sendBroadcast(intent,"com.obrovik.enterprisestudy.permissions.TOUPINGPROGRESSANDTIMEBROADCAST");
                TouPingService.this.stopTimer();
                Log.e(TouPingService.TAG,"pause success");
            }

            public void onFailure(ActionEvent event) {
                Log.e(TouPingService.TAG, "pause fail");
                TouPingService.this.handler.sendEmptyMessage(165);
            }
        });
    }

    /**
     * An online play forces the state to 3 before it is read, so the branch below loads the url;
     * otherwise a prior state not 3 resumes instead of loading the url.
     */
    private void startPlay() {
        if(this.isOnline){
            this.playController.setState(3);
        }
        int state = this.playController.getState();
        if(state != 3) {
            this.play();
        } else {
            this.playUrl();
        }

        // The seek is sent right after the play request rather than from its callback. Its own
        // success restarts the progress timer.
        if(this.switchProgress != 0){
            this.seekTo(this.switchProgress);
        }

    }

    /**
     * Resumes whatever the renderer already has loaded, without sending a url. Success posts 161
     * to set state 1, broadcasts play and starts polling.
     */
    private void play() {
        playController.play(new ActionCallback() {
            public void onSuccess(ActionEvent event) {
            Log.e(TouPingService.TAG, "play success");
            TouPingService.this.handler.sendEmptyMessage(161);
            Intent intent = new Intent("com.obrovik.enterprisestudy.play");
            TouPingService.this.sendBroadcast(intent,"com.obrovik.enterprisestudy.permissions.TOUPINGPROGRESSANDTIMEBROADCAST");
            TouPingService.this.startProgressTimer();
            }

            public void onFailure(ActionEvent event) {
                Log.e(TouPingService.TAG, "play fail");
                TouPingService.this.handler.sendEmptyMessage(165);
            }
        });
    }

    /**
     * Loads this.url on the renderer. Only after that succeeds are the cast controller's initCast
     * and startCast called, with the application context, before polling starts.
     */
    private void playUrl() {
        this.playController.play(this.url, new ActionCallback() {
            public void onSuccess(ActionEvent event) {
                Log.e(TouPingService.TAG, "play success");
                TouPingService.this.handler.sendEmptyMessage(161);
                Intent intent = new Intent("com.obrovik.enterprisestudy.play");
                TouPingService.this.sendBroadcast(intent,"com.obrovik.enterprisestudy.permissions.TOUPINGPROGRESSANDTIMEBROADCAST");
                CastController.getInstance().initCast(TouPingService.this.getApplication());
                CastController.getInstance().startCast(TouPingService.this.getApplication());
                TouPingService.this.startProgressTimer();
            }

            public void onFailure(ActionEvent event) {
                Log.e(TouPingService.TAG, "play fail");
                TouPingService.this.handler.sendEmptyMessage(165);
            }
        });
    }

    /**
     * Only onPosition acts; the success and failure callbacks are empty. The broadcast carries the
     * renderer's relative time as text and total as an int, for receivers holding the progress
     * permission.
     */
    public void reportPosition() {
        this.playController.getPosition(new PositionCallback() {
            public void onSuccess(ActionEvent event) {

            }

            public void onFailure(ActionEvent event) {

            }

            public void onPosition(ActionEvent event) {
                PositionInfo positionInfo = (PositionInfo)event.getResult();
                Log.i("run777----",positionInfo.getRelTime() +"----------------"+TimeUtils.formatTime(TouPingService.this.total));
                Log.i("run777----",TimeUtils.parseTime(positionInfo.getRelTime()) +"----------------"+ TouPingService.this.total);
                Intent intent = new Intent("com.obrovik.enterprisestudy.toupingprogressandtime");
                intent.putExtra("current",positionInfo.getRelTime());
                intent.putExtra("total",TouPingService.this.total);
                TouPingService.this.sendBroadcast(intent,"com.obrovik.enterprisestudy.permissions.TOUPINGPROGRESSANDTIMEBROADCAST");

                // finishCount starts at 0 and only increments inside this check, so end of
                // playback is reported once until message 167 resets it; the comparison is
                // on the formatted time text, not numbers.
                if(TouPingService.this.finishCount==0&&positionInfo.getRelTime().equals(TimeUtils.formatTime(TouPingService.this.total))){
                    Log.i("run777----","==============");
                    TouPingService.this.finishCount +=1;
                    TouPingService.this.handler.sendEmptyMessage(167);
                }
            }
        });
    }

    /**
     * The position is passed through unchanged. Success restarts polling, since startProgressTimer
     * cancels any running timer first; failure only logs and leaves the timer as it was.
     */
    public void seekTo(int position) {
        this.playController.seek(position, new ActionCallback() {
            public void onSuccess(ActionEvent event) {
                Log.e(TouPingService.TAG, "seek success");
                TouPingService.this.startProgressTimer();
            }

            public void onFailure(ActionEvent event) {
                Log.e(TouPingService.TAG, "seek fail");
            }
        });
    }

    /**
     * Sends the status text under the progress permission. It is called from PlaybackHandler for
     * every status change except 163 and 166.
     */
    public void broadcastState(String state){
        Intent stateIntent = new Intent("com.obrovik.enterprisestudy.toupingstate");
        stateIntent.putExtra("state",state);
        this.sendBroadcast(stateIntent,"com.obrovik.enterprisestudy.permissions.TOUPINGPROGRESSANDTIMEBROADCAST");
    }

    /**
     * Stops playback, then drops the timer and pending messages before unbinding; a service that
     * init never set up, as one restarted with a null intent, has nothing to unbind.
     */
    public void tearDown() {
        this.stopPlayback();
        this.stopTimer();
        this.handler.removeCallbacksAndMessages(null);
        if (this.receiver != null) {
            this.unbindService(this.upnpServiceConnection);
            this.unregisterReceiver(this.receiver);
        }
        // Runs whether or not the init action ever happened.
        CastController.getInstance().release();
    }

    /**
     * Stopping first keeps at most one polling task alive. The first run starts at once (delay 0)
     * and then repeats every 1000 ms on the Timer's own thread.
     */
    public void startProgressTimer(){
        this.stopTimer();
        this.timer = new Timer();
        this.progressTask = new TouPingService.ProgressTask();
        this.timer.schedule(this.progressTask,0L,1000L);
    }

    /**
     * The references are kept after cancelling. Calling this again, or with nothing scheduled, is
     * harmless because both cancel methods may be called repeatedly.
     */
    public void stopTimer(){
        if (this.timer != null ) {
            this.timer.cancel();
        }
        if (this.progressTask != null ) {
            this.progressTask.cancel();
        }
    }

    /**
     * Runs on the Timer thread every second. State 3 ends polling, states 1, 2 and 4 request a
     * position, and any other value just lets the timer tick on. For example, a paused state 2 is
     * still polled each second.
     */
    public class ProgressTask extends TimerTask{
        @Override
        public void run() {
            Log.i("run----","----------------");
            int state = TouPingService.this.playController.getState();
            if(state == 3){
                TouPingService.this.stopTimer();
            }
            if(state == 1 || state == 2 || state == 4){
                TouPingService.this.reportPosition();
            }
        }
    }

    /**
     * Maps each transport action to a handler message; any other action is ignored.
     */
    class PlaybackReceiver extends BroadcastReceiver {
        PlaybackReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e(TouPingService.TAG, "Receive playback intent:" + action);
            if("com.zane.androidupnpdemo.action.playing".equals(action)) {
                TouPingService.this.handler.sendEmptyMessage(161);
            } else if("com.zane.androidupnpdemo.action.paused_playback".equals(action)) {
                TouPingService.this.handler.sendEmptyMessage(162);
            } else if("com.zane.androidupnpdemo.action.stopped".equals(action)) {
                TouPingService.this.handler.sendEmptyMessage(163);
            } else if("com.zane.androidupnpdemo.action.transitioning".equals(action)) {
                TouPingService.this.handler.sendEmptyMessage(164);
            }

        }
    }

    /**
     * Runs on the service's handler thread. Message 163 sets the state without a broadcast, and
     * 166 only logs. 167 also clears finishCount, so reportPosition can detect the end of the next
     * playback.
     */
    private final class PlaybackHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
                case 161:
                    Log.i(TouPingService.TAG, "Execute PLAY_ACTION");
                    TouPingService.this.playController.setState(1);
                    TouPingService.this.broadcastState("投放中");
                    break;
                case 162:
                    Log.i(TouPingService.TAG, "Execute PAUSE_ACTION");
                    TouPingService.this.playController.setState(2);
                    TouPingService.this.broadcastState("暂停");
                    break;
                case 163:
                    Log.i(TouPingService.TAG, "Execute STOP_ACTION");
                    TouPingService.this.playController.setState(3);
                    break;
                case 164:
                    Log.i(TouPingService.TAG, "Execute TRANSITIONING_ACTION");
                    TouPingService.this.broadcastState("正在连接");
                    break;
                case 165:
                    Log.e(TouPingService.TAG, "Execute ERROR_ACTION");
                    TouPingService.this.broadcastState("投放失败");
                    break;
                case 166:
                    Log.e(TouPingService.TAG, "Execute SEARCH_ACTION");

                    break;
                case 167:
                    Log.i(TouPingService.TAG, "Execute PLAY_ACTION");
                    TouPingService.this.finishCount = 0;
                    TouPingService.this.playController.setState(3);
                    TouPingService.this.broadcastState("投屏播放结束");
                    break;
            }
        }
    }
}
