package com.zane.androidupnpdemo.store;

/** Stand-in for the casting library's (com.zane.androidupnpdemo) device store; the app only creates one. */
public class DeviceStore {
}
