package com.zane.androidupnpdemo.entity;

/** Stand-in for the casting library's (com.zane.androidupnpdemo) answer to one renderer action. */
public class ActionEvent {
    private final Object result;

    public ActionEvent(Object result) {
        this.result = result;
    }

    public Object getResult() {
        return result;
    }
}
