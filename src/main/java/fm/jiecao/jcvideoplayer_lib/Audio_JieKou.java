/*
 * Contract for player controls: start, next, pre, BeiShu, and seeking or reporting play time in
 * milliseconds.
 */
package fm.jiecao.jcvideoplayer_lib;

public interface Audio_JieKou {
    public void start();

    public void next();

    public void pre();

    public void BeiShu(int beiShu);
    public void seek(int MSec);//SeekBar跳到这个时间点
    public void broadSeekBarProgress(int MSec);//通知当前的播放时间
}
