package com.zane.androidupnpdemo.entity;

/** Stand-in for the casting library's (com.zane.androidupnpdemo) device as its callbacks report it. */
public interface Device {
}
