/*
 * Extends the start and error callbacks with delivery of the loaded playlist.
 */
package app.download;

/**
 * 索引文件加载回调
 * @ClassName PlaylistListener
 */
public interface PlaylistListener extends TaskCallback {
	void onPlaylistLoaded(M3u8Playlist m3u8);
}
