package com.zane.androidupnpdemo.control.callback;

import com.zane.androidupnpdemo.entity.ActionEvent;

/** Stand-in for the casting library's (com.zane.androidupnpdemo) position callback. */
public interface PositionCallback extends ActionCallback {
    void onPosition(ActionEvent event);
}
