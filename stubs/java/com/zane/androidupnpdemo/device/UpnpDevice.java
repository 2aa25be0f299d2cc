package com.zane.androidupnpdemo.device;

/**
 * Stand-in for the DLNA casting library's device (com.zane.androidupnpdemo, not served by any
 * registry): a cast target found on the network. The app keeps the chosen one in AppState.
 */
public class UpnpDevice {
}
