/*
 * Loads an M3U8 index file from local storage on a background thread and reports the parsed
 * playlist back through a Handler. loadPlaylist starts a worker thread that parses the file at
 * path together with url, then sendPlaylist or sendError packs the listener and result into a
 * Message, which the Handler unpacks to call onPlaylistLoaded or onError. One shared instance, and
 * so one Handler, serves every load.
 */
package app.download;

import android.os.Handler;
import android.os.Message;

import com.obrovik.enterprisestudy.app.utils.M3u8Utils;

import java.io.File;

/**
 * 加载M3u8索引文件
 *
 * @ClassName M3u8Loader
 */
public class M3u8Loader {

    private static M3u8Loader instance;
    /**
     * Built with the no-argument constructor, so messages are handled on the looper of the thread
     * that first calls getInstance; what picks the callback.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // The listener of the load that sent the message, then its result.
            Object[] result = (Object[]) msg.obj;
            switch (msg.what) {
                case 1101: // 出错
                    ((PlaylistListener) result[0]).onError((Throwable) result[1]);
                    break;
                case 1102: // 加载成功
                    ((PlaylistListener) result[0]).onPlaylistLoaded((M3u8Playlist) result[1]);
                    break;

            }
        }
    };

    private M3u8Loader() {
    }

    public static M3u8Loader getInstance() {

        synchronized (M3u8Loader.class) {
            if (instance == null) {
                instance = new M3u8Loader();
            }
        }
        return instance;
    }

    private void sendPlaylist(M3u8Playlist playlist, PlaylistListener listener) {
        Message msg = handler.obtainMessage();
        msg.obj = new Object[]{listener, playlist};
        msg.what = 1102;
        handler.sendMessage(msg);
    }

    private void sendError(Throwable t, PlaylistListener listener) {
        Message msg = handler.obtainMessage();
        msg.obj = new Object[]{listener, t};
        msg.what = 1101;
        handler.sendMessage(msg);
    }

    /**
     * onStart runs on the caller's thread; each call starts its own thread, and synchronized
     * covers only starting it, not the parsing.
     */
    public synchronized void loadPlaylist(final String url, final String path, PlaylistListener listener) {
        listener.onStart();

        new Thread() {
            public void run() {
                M3u8Playlist playlist = null;
                try {
                    // 解析本地索引文件
                    File downloadFile = new File(path);
                    // A missing file, or a null parse result, is not an error: null is passed to
                    // onPlaylistLoaded.
                    if (downloadFile.exists()) {
                        playlist = M3u8Utils.parseM3u8File(downloadFile, url);
                        if (playlist != null) {
                            // The size recorded is the index file's own byte length.
                            playlist.setFileSize((int) downloadFile.length());
                        }
                    }
                    sendPlaylist(playlist, listener);
                } catch (Exception e) {
                    sendError(e, listener);
                }
            }
        }.start();

    }
}
