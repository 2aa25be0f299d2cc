package com.google.vr.sdk.widgets.video;

/** Stand-in for the Google VR SDK video widget's event listener (sdk-videowidget, not served by any registry). */
public class VrVideoEventListener {
    public void onLoadSuccess() {
    }

    public void onLoadError(String errorMessage) {
    }

    public void onClick() {
    }

    public void onDisplayModeChanged(int newDisplayMode) {
    }

    public void onNewFrame() {
    }

    public void onCompletion() {
    }
}
