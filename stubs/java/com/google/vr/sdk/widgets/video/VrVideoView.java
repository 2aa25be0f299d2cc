package com.google.vr.sdk.widgets.video;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * Stand-in for the Google VR SDK 360° video view (sdk-videowidget with native libgvr, not served by
 * any registry). There is no VR renderer here: loadVideo reports onLoadError on the main thread,
 * and the playback calls do nothing.
 */
public class VrVideoView extends FrameLayout {
    private VrVideoEventListener eventListener;

    public VrVideoView(Context context) {
        super(context);
    }

    public VrVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEventListener(VrVideoEventListener listener) {
        this.eventListener = listener;
    }

    public void loadVideo(Uri uri, Options options) throws IOException {
        final VrVideoEventListener listener = eventListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoadError("No VR video renderer");
                }
            });
        }
    }

    public void playVideo() {
    }

    public void pauseVideo() {
    }

    public void seekTo(long positionMs) {
    }

    /**
     * Always 0 in this stub, as is getCurrentPosition, unlike the VR SDK view, which reports the
     * loaded video's length and play position.
     */
    public long getDuration() {
        return 0;
    }

    public long getCurrentPosition() {
        return 0;
    }

    public void setVolume(float volume) {
    }

    public void setFullscreenButtonEnabled(boolean enabled) {
    }

    public void setInfoButtonEnabled(boolean enabled) {
    }

    public void setStereoModeButtonEnabled(boolean enabled) {
    }

    public void setTouchTrackingEnabled(boolean enabled) {
    }

    public void setTransitionViewEnabled(boolean enabled) {
    }

    public void setDisplayMode(int mode) {
    }

    public void pauseRendering() {
    }

    public void shutdown() {
    }

    /** How the video is stored. */
    public static class Options {
        public static final int TYPE_MONO = 1;
        public static final int FORMAT_DEFAULT = 1;
        public static final int FORMAT_HLS = 2;

        public int inputType = TYPE_MONO;
        public int inputFormat = FORMAT_DEFAULT;
    }
}
