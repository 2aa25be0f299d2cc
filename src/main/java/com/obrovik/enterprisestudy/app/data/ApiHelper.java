/*
 * Passes study-lesson storage calls straight to the StudyDao singleton: deleting, listing and
 * looking up lessons, saving a course with a lesson, and summing stored sizes. It keeps no state
 * of its own. The alias methods at the end forward to these same calls, so each alias behaves
 * exactly like its target.
 */
package com.obrovik.enterprisestudy.app.data;

import com.obrovik.enterprisestudy.app.bean.w_Bean.GetLessonData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.KeChengData;

import java.util.List;

public class ApiHelper {

    public ApiHelper() {
    }

    public int deleteLesson(String id){
       return  StudyDao.getInstance().deleteLesson(id);
    }

    public List<GetLessonData> getLessonSizes(){
        return StudyDao.getInstance().listLessonSizes();
    }

    public List<GetLessonData> getLessons(int type){
        return StudyDao.getInstance().listLessons(type);
    }
    public void saveCourseAndLesson(KeChengData course, GetLessonData lesson) {
         StudyDao.getInstance().saveCourseAndLessonIfAbsent(course,lesson);
    }
    public boolean hasLesson(String keid, String lessonId) {
        GetLessonData lessonN = StudyDao.getInstance().getLesson(keid, lessonId);
        // A lesson counts as present when the DAO finds a row for the pair of course id and lesson
        // id.
        return lessonN != null;
    }

    public float getTotalSize() {
        float totalSize = 0;
        List<GetLessonData> lessons = getLessonSizes();
        // Only positive sizes are added: sizes 2.5, 0, -1 and 4 give 6.5, and an empty list gives
        // 0.
        if(lessons.size()>0){
            for (int i = 0; i <lessons.size();i++){
                GetLessonData lesson = lessons.get(i);
                if (lesson.getSize() > 0) {
                    totalSize += lesson.getSize();
                }
            }
        }
        return totalSize;
    }
    public GetLessonData getLessonStat(int type) {
        return StudyDao.getInstance().getLessonStats(type);
    }

    // The names the screens call, each joined to the method it means.

    public boolean hasRecord(String keid, String lessonId) { return hasLesson(keid, lessonId); }
    public boolean isDownloaded(String keid, String lessonId) { return hasLesson(keid, lessonId); }
    public void saveRecord(KeChengData course, GetLessonData lesson) { saveCourseAndLesson(course, lesson); }
    public void saveLessonRecord(KeChengData course, GetLessonData lesson) { saveCourseAndLesson(course, lesson); }
    public void save(KeChengData course, GetLessonData lesson) { saveCourseAndLesson(course, lesson); }
    /**
     * The course id is passed on as the type argument of getLessons.
     */
    public List<GetLessonData> listLessonsForCourse(int courseId) { return getLessons(courseId); }
    public List<GetLessonData> getLessonsByCourseId(int courseId) { return getLessons(courseId); }
    /**
     * Returns the per-type stats record from getLessonStat, not a lesson looked up by id.
     */
    public GetLessonData getLessonForCourse(int courseId) { return getLessonStat(courseId); }
    /**
     * Returns the summed size of all stored lessons, not the size of any one lesson.
     */
    public float getSize() { return getTotalSize(); }
    /**
     * Removes the lesson's rows and returns how many there were.
     */
    public int countDownloads(String url) { return deleteLesson(url); }
}
