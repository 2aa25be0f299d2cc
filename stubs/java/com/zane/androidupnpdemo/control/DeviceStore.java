package com.zane.androidupnpdemo.control;

import com.zane.androidupnpdemo.control.callback.ActionCallback;
import com.zane.androidupnpdemo.control.callback.PositionCallback;
import com.zane.androidupnpdemo.entity.ActionEvent;

/**
 * Stand-in for the casting library's (com.zane.androidupnpdemo) play controller. It keeps the
 * playback state (1 playing, 2 paused, 3 stopped, 4 active); no renderer is connected, so every
 * action answers onFailure at once.
 */
public class DeviceStore {
    private int state = 3;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void play(ActionCallback callback) {
        noRenderer(callback);
    }

    public void play(String url, ActionCallback callback) {
        noRenderer(callback);
    }

    public void pause(ActionCallback callback) {
        noRenderer(callback);
    }

    public void stop(ActionCallback callback) {
        noRenderer(callback);
    }

    public void seek(int position, ActionCallback callback) {
        noRenderer(callback);
    }

    public void getPosition(PositionCallback callback) {
        noRenderer(callback);
    }

    private void noRenderer(ActionCallback callback) {
        if (callback != null) {
            callback.onFailure(new ActionEvent(null));
        }
    }
}
