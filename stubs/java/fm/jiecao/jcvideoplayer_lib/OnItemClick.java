package fm.jiecao.jcvideoplayer_lib;

import com.obrovik.enterprisestudy.app.bean.w_Bean.GetLessonData;

/**
 * Stands in for the listener of the app's modified copy of the jiecao player: a lesson row was
 * picked for playback.
 */
public interface OnItemClick {
    void setOnItemClick(GetLessonData lesson);
}
