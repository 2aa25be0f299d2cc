package com.zane.androidupnpdemo.service.manager;

/** Stand-in for the casting library's (com.zane.androidupnpdemo) default cast target. */
public class DefaultCastTarget {
}
