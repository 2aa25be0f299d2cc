package com.zane.androidupnpdemo.control.callback;

import com.zane.androidupnpdemo.entity.ActionEvent;

/** Stand-in for the casting library's (com.zane.androidupnpdemo) action callback. */
public interface ActionCallback {
    void onSuccess(ActionEvent event);

    void onFailure(ActionEvent event);
}
