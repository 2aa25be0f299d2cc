package fm.jiecao.jcvideoplayer_lib;

/**
 * Stands in for the interface of the app's modified copy of the jiecao player: the screen's answers
 * to the player's own buttons (VR, download, audio, share, notes, casting) and to playback events.
 */
public interface JC_JieKou {
    void playVr();

    void downAudio();

    void next();

    void closeAudio();

    void shareAudio();

    void startAudio();

    void biJi(boolean isPlaying);

    void TouPing();

    void TuiChuTouPing();

    void HuanSheBei();
}
