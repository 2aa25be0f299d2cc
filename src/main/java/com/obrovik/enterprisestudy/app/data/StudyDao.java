/*
 * Reads and writes the course (KeCheng), lesson (Lesson) and download-progress (DownLoadInfo)
 * tables of the local SQLite database through one shared instance. Every public instance method is
 * synchronized on that instance, so calls from different threads run one at a time, and
 * saveCourseAndLessonIfAbsent can check and then save with no other DAO call in between. Most
 * methods limit rows to the user id from TDApp.userInfo; getDownloadInfos and isDownloadInfoAbsent
 * take it as an argument instead. The download-table and delete methods catch and print
 * exceptions. The course and lesson reads skip work when the database is not open and do not catch
 * query exceptions.
 */
package com.obrovik.enterprisestudy.app.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GetLessonData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.KeChengData;
import com.obrovik.enterprisestudy.app.state.AppState;

import app.download.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

public class StudyDao {
    /**
     * Set once in the constructor; every query in this class runs on the database it opens.
     */
    private StudyDbHelper dbHelper;
    /**
     * Built when the class loads, so TDApp's application context must already be available the
     * first time StudyDao is touched.
     */
    private static StudyDao instance = new StudyDao();

    private StudyDao() {
        super();
        dbHelper = StudyDbHelper.getInstance(TDApp.getAppContext());
    }

    /**
     * Static synchronized locks the class object, which is a different lock from the one the
     * instance methods use.
     */
    public synchronized static StudyDao getInstance() {
        if (instance == null)
            instance = new StudyDao();
        return instance;
    }

    /**
     * Deletes the current user's Lesson rows whose url matches and returns how many were removed.
     * The result stays 0 when nothing matches or the delete throws.
     */
    public synchronized int deleteLesson(String url) {
        int i = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            i = db.delete("Lesson",
                    "url=? and yhwybs=?",
                    new String[]{url, TDApp.userInfo.getYhwybs()});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * Sets Compelete_Size on the DownLoadInfo row of one download thread of the lesson, type and
     * current user. Errors are printed and otherwise ignored.
     */
    public synchronized void updateCompleteSize(String lessonid, int threadId,
                                                int compelete_size, String type) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String yhwybs = TDApp.userInfo.getYhwybs();
        try {
            // Values bind to the placeholders in order, so threadId, last in the array, fills
            // Thread_Id. A call that matches no row changes nothing and raises no error.
            db.execSQL(
                    "update DownLoadInfo set Compelete_Size=? where LessonId=? and type=? and Yhwybs=? and Thread_Id=?",
                    new Object[]{compelete_size, lessonid, type,
                            yhwybs, threadId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts one row per element, each with its own statement and no enclosing transaction. The
     * catch sits outside the loop, so an error on one element keeps the rows already inserted and
     * skips the rest. An empty list writes nothing.
     */
    public synchronized void insertDownloadInfos(List<DownloadInfo> infos) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            for (DownloadInfo info : infos) {
                // The thirteen values bind by position to the thirteen listed columns. KeChengId
                // and State are not in the list, so they stay NULL on these rows.
                db.execSQL(
                        "insert into DownLoadInfo(Thread_Id,Start_Pos,End_Pos,Compelete_Size,LocalUrl,Yhwybs,FileSize,Title,LessonTitle,ZhaoPian,Url,LessonId,type) values (?,?,?,?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{
                                info.getThreadId(), info.getStartPos(),
                                info.getEndPos(), info.getCompleteSize(),
                                info.getToken(), info.getName(),
                                info.getBlockCount(), info.getUrl(),
                                info.getFileName(), info.getSign(),
                                info.getPath(), info.getMd5(),
                                info.getExtra()
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the query succeeds and finds no row for this type, user and lesson.
     * If the query throws, count keeps its starting -1 and the result is false, the same as when
     * rows exist. Two rows give count 2 and false; zero rows give true.
     */
    public synchronized boolean isDownloadInfoAbsent(String type, String yhwybs,
                                                     String lessonid) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = null;
        DownloadInfo info;
        List<DownloadInfo> infos = new ArrayList<DownloadInfo>();
        int count = -1;
        try {
            cursor = db.query("DownLoadInfo", null,
                    "type = ? and Yhwybs = ? and LessonId = ?", new String[]{
                            type, yhwybs, lessonid
                    }, null, null, null);
            // Each row only adds an empty DownloadInfo, so the list size is the row count.
            while (cursor.moveToNext()) {
                info = new DownloadInfo();
                infos.add(info);
            }
            count = infos.size();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return (count == 0 ? true : false);
    }

    /**
     * Returns the current user's courses, highest local id first, with only KeChengId, title and
     * both picture columns filled in. The list is empty when the database is not open or has no
     * rows.
     */
    public synchronized List<KeChengData> listCourses() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        KeChengData data;
        List<KeChengData> list = new ArrayList<KeChengData>();
        if (db.isOpen()) {
            cursor = db.query("KeCheng", null,
                    "yhwybs = ? ", new String[]{TDApp.userInfo.getYhwybs()},
                    null, null, "id desc");
            while (cursor.moveToNext()) {
                data = new KeChengData();
                data.setId(cursor.getInt(cursor
                        .getColumnIndex("KeChengId")));
                data.setTitle(cursor.getString(cursor
                        .getColumnIndex("title")));
                data.setAudiopicture(cursor.getString(cursor
                        .getColumnIndex("audiopicture")));
                data.setAndroidpicture(cursor.getString(cursor
                        .getColumnIndex("androidpicture")));
                list.add(data);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Lists the current user's Lesson rows with only size set on each object. The column is
     * declared TEXT and is read back as an int.
     */
    public synchronized List<GetLessonData> listLessonSizes() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        GetLessonData data;
        List<GetLessonData> list = new ArrayList<GetLessonData>();
        if (db.isOpen()) {
            cursor = db.query("Lesson", null, "yhwybs = ? ",
                    new String[]{TDApp.userInfo.getYhwybs()}, null, null, null);
            while (cursor.moveToNext()) {
                data = new GetLessonData();
                data.setSize(cursor.getInt(cursor
                        .getColumnIndex("size")));
                list.add(data);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns every download-thread row for one lesson, type and user. If an exception occurs, the
     * rows read before it are returned, which may be none.
     */
    public synchronized List<DownloadInfo> getDownloadInfos(String type,
                                                            String yhwybs, String lessonid) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<DownloadInfo> infos = new ArrayList<DownloadInfo>();
        Cursor cursor = null;
        DownloadInfo info;
        try {
            // The where clause lists Yhwybs, LessonId and type in that order, so the argument
            // array reorders the method's parameters to match. Changing one order without the
            // other would compare values against the wrong columns.
            cursor = db.query("DownLoadInfo", null,
                    "Yhwybs = ? and LessonId = ?  and type = ? ", new String[]{
                            yhwybs, lessonid, type
                    }, null, null, null);
            while (cursor.moveToNext()) {
                // The constructor is positional: LocalUrl, which insertDownloadInfos writes from the
                // token, comes before KeChengId, here and in listAllDownloadInfos.
                info = new DownloadInfo(
                        cursor.getInt(cursor.getColumnIndex("Thread_Id")),
                        cursor.getInt(cursor.getColumnIndex("Start_Pos")),
                        cursor.getInt(cursor.getColumnIndex("End_Pos")),
                        cursor.getInt(cursor.getColumnIndex("Compelete_Size")),
                        cursor.getString(cursor.getColumnIndex("Url")),
                        cursor.getString(cursor.getColumnIndex("Title")),
                        cursor.getString(cursor.getColumnIndex("LessonTitle")),
                        cursor.getString(cursor.getColumnIndex("ZhaoPian")),
                        cursor.getInt(cursor.getColumnIndex("FileSize")),
                        cursor.getInt(cursor.getColumnIndex("State")),
                        cursor.getString(cursor.getColumnIndex("LocalUrl")),
                        cursor.getString(cursor.getColumnIndex("KeChengId")),
                        cursor.getString(cursor.getColumnIndex("Yhwybs")),
                        cursor.getString(cursor.getColumnIndex("LessonId")),
                        cursor.getString(cursor.getColumnIndex("type")));
                infos.add(info);
                info = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return infos;
    }

    /**
     * Maps rows the same way as getDownloadInfos, but over every DownLoadInfo row of the current
     * user. DownloadRepository.getCompleteSize sums this list.
     */
    public synchronized List<DownloadInfo> listAllDownloadInfos() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<DownloadInfo> infos = new ArrayList<DownloadInfo>();
        Cursor cursor = null;
        DownloadInfo info;
        try {
            cursor = db.query("DownLoadInfo", null, "Yhwybs = ? ",
                    new String[]{TDApp.userInfo.getYhwybs()}, null, null, null);
            while (cursor.moveToNext()) {
                info = new DownloadInfo(
                        cursor.getInt(cursor.getColumnIndex("Thread_Id")),
                        cursor.getInt(cursor.getColumnIndex("Start_Pos")),
                        cursor.getInt(cursor.getColumnIndex("End_Pos")),
                        cursor.getInt(cursor.getColumnIndex("Compelete_Size")),
                        cursor.getString(cursor.getColumnIndex("Url")),
                        cursor.getString(cursor.getColumnIndex("Title")),
                        cursor.getString(cursor.getColumnIndex("LessonTitle")),
                        cursor.getString(cursor.getColumnIndex("ZhaoPian")),
                        cursor.getInt(cursor.getColumnIndex("FileSize")),
                        cursor.getInt(cursor.getColumnIndex("State")),
                        cursor.getString(cursor.getColumnIndex("LocalUrl")),
                        cursor.getString(cursor.getColumnIndex("KeChengId")),
                        cursor.getString(cursor.getColumnIndex("Yhwybs")),
                        cursor.getString(cursor.getColumnIndex("LessonId")),
                        cursor.getString(cursor.getColumnIndex("type")));
                infos.add(info);
                info = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return infos;
    }

    /**
     * Removes every DownLoadInfo row of the current user whose Url matches, which covers all
     * thread rows stored under that Url. The number of rows removed is not returned.
     */
    public synchronized void deleteDownloadInfo(String url) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            db.delete("DownLoadInfo", "Url=? and Yhwybs=?",
                    new String[]{url, TDApp.userInfo.getYhwybs()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up one lesson of the current user by lessonid, with nameExtension compared against the
     * type column. The loop overwrites data on each row, so under the 'id desc' order the object
     * kept is the matching row with the smallest id. Null means there was no match or the database
     * was closed.
     */
    public synchronized GetLessonData getLesson(String lessonId, String nameExtension) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        GetLessonData data = null;
        if (db.isOpen()) {
            cursor = db.query(
                    "Lesson",
                    null,
                    "yhwybs = ? and type = ?  and lessonid = ? ",
                    new String[]{TDApp.userInfo.getYhwybs(), nameExtension,
                            lessonId}, null, null, "id desc");

            while (cursor.moveToNext()) {
                data = new GetLessonData();
                data.setCourseId(cursor.getInt(cursor
                        .getColumnIndex("kechengid")));
                data.setTitle(cursor.getString(cursor
                        .getColumnIndex("title")));
                data.setType(cursor.getString(cursor
                        .getColumnIndex("type")));
                data.setSize(cursor.getInt(cursor
                        .getColumnIndex("size")));
                data.setAndroidpicture(cursor.getString(cursor
                        .getColumnIndex("androidpicture")));
                data.setAudiopicture(cursor.getString(cursor
                        .getColumnIndex("audiopicture")));
                data.setUrl(cursor.getString(cursor
                        .getColumnIndex("url")));
                data.setWybs(cursor.getString(cursor
                        .getColumnIndex("yhwybs")));
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Gathers the current user's lessons of one course into a single GetLessonData. The result is
     * never null; with no rows its fields keep the values the constructor gave them.
     */
    public synchronized GetLessonData getLessonStats(int courseId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        GetLessonData data = new GetLessonData();
        if (db.isOpen()) {
            cursor = db.query("Lesson", null,
                    "yhwybs = ?  and kechengid = ?  ",
                    new String[]{TDApp.userInfo.getYhwybs(), String.valueOf(courseId)}, null, null,
                    "id DESC");
            // The same object is reused for every row, so courseId, title, size and type end up as
            // the last row's values, which is the lowest id under 'id DESC'. The counters add up
            // across rows.
            while (cursor.moveToNext()) {
                data.setCourseId(cursor.getInt(cursor
                        .getColumnIndex("kechengid")));
                data.setTitle(cursor.getString(cursor
                        .getColumnIndex("title")));
                data.setSize(cursor.getInt(cursor
                        .getColumnIndex("size")));
                data.setType(cursor.getString(cursor
                        .getColumnIndex("type")));
                // Rows whose type equals AppState.mp3Extension count as mp3, and every other type
                // counts as mp4. Starting from counters of 0, rows mp3 size 10, another type size
                // 20 and mp3 size 5 give mp3Count 2, mp3TotalSize 15, mp4Count 1 and mp4TotalSize
                // 20.
                if (data.getType().equals(
                        AppState.mp3Extension)) {
                    data.setMp3Count(data.getMp3Count() + 1);
                    data.setMp3TotalSize(data.getMp3TotalSize() + data.getSize());
                } else {
                    data.setMp4Count(data.getMp4Count() + 1);
                    data.setMp4TotalSize(data.getMp4TotalSize() + data.getSize());
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Lists the current user's lessons of one course in ascending seq, the value saveLesson writes
     * from getPlayseq. lessontitle is read into title, shichang into length and beiyong1 into
     * isvr.
     */
    public synchronized List<GetLessonData> listLessons(int courseId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        GetLessonData data;
        List<GetLessonData> list;
        list = new ArrayList<GetLessonData>();
        if (db.isOpen()) {
            cursor = db.query("Lesson", null,
                    "yhwybs = ?  and kechengid = ?  ",
                    new String[]{TDApp.userInfo.getYhwybs(), String.valueOf(courseId)}, null, null,
                    "seq ASC");
            while (cursor.moveToNext()) {
                data = new GetLessonData();
                data.setCourseId(cursor.getInt(cursor
                        .getColumnIndex("kechengid")));
                data.setLessonId(cursor.getInt(cursor
                        .getColumnIndex("lessonid")));
                data.setTitle(cursor.getString(cursor
                        .getColumnIndex("lessontitle")));
                data.setSize(cursor.getInt(cursor
                        .getColumnIndex("size")));
                data.setType(cursor.getString(cursor
                        .getColumnIndex("type")));
                data.setUrl(cursor.getString(cursor
                        .getColumnIndex("url")));
                data.setFileName(cursor.getString(cursor
                        .getColumnIndex("filename")));
                data.setLength(cursor.getString(cursor
                        .getColumnIndex("shichang")));
                data.setPlayseq(cursor.getInt(cursor
                        .getColumnIndex("seq")));
                data.setIsvr(cursor.getInt(cursor
                        .getColumnIndex("beiyong1")));
                list.add(data);
            }
            if (cursor != null) {
                cursor.close();
            }
            return list;
        }
        return list;
    }

    /**
     * 保存lesson
     *
     * @param lesson
     */
    public synchronized void saveLesson(GetLessonData lesson) {
        // replace inserts a new row here because the table's only key is the autoincrement id,
        // which cv does not set. Calling this twice for one lesson stores two rows;
        // saveCourseAndLessonIfAbsent checks with getLesson before calling it. yhwybs always comes
        // from the current user, not from the lesson object.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("kechengid", lesson.getCourseId());
        cv.put("lessonid", lesson.getId());
        cv.put("type", lesson.getType());
        cv.put("androidpicture", lesson.getAndroidpicture());
        cv.put("url", lesson.getUrl());
        cv.put("yhwybs", TDApp.userInfo.getYhwybs());
        cv.put("audiopicture", lesson.getAudiopicture());
        cv.put("size", lesson.getSize());
        cv.put("seq", lesson.getPlayseq());
        cv.put("shichang", lesson.getLength());
        cv.put("lessontitle", lesson.getTitle());
        cv.put("filename", lesson.getFileName());
        cv.put("beiyong1", lesson.getIsvr());
        // The values are built before this check, so a closed database skips the write without
        // raising an error.
        if (db.isOpen()) {
            db.replace("Lesson", null, cv);
        }
    }

    /**
     * 保存课程
     *
     * @param obj
     */
    public synchronized void saveCourse(KeChengData obj) {
        // As in saveLesson, replace adds a new KeCheng row on each call because id is not set.
        // count is always stored as 0, and yhwybs comes from the current user.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("KeChengId", obj.getId());
        cv.put("title", obj.getTitle());
        cv.put("androidpicture", obj.getAndroidpicture());
        cv.put("audiopicture", obj.getAudiopicture());
        cv.put("yhwybs", TDApp.userInfo.getYhwybs());
        cv.put("count", 0);
        if (db.isOpen()) {
            db.replace("KeCheng", null, cv);
        }
    }

    /**
     * 保存课程和课件，如果课程或课件不存在
     *
     * @param course  课程
     * @param lesson  课件
     */
    public synchronized void saveCourseAndLessonIfAbsent(KeChengData course,
                                                         GetLessonData lesson) {
        // Runs while holding this instance's lock, and the nested synchronized calls reenter that
        // lock, so no other StudyDao call can run between the check and the save. The course is
        // found by KeChengId and user, and the lesson by id and type through getLesson.
        KeChengData keCheng = getCourse(String.valueOf(course.getId()));
        if (keCheng == null)
            saveCourse(course);
        GetLessonData data = getLesson(String.valueOf(lesson.getId()), lesson.getType());
        if (data == null)
            saveLesson(lesson);
    }

    /**
     * Finds the current user's course row by KeChengId. As in getLesson, the last row read wins,
     * and audiopicture is left unset. Returns null when nothing matches or the database is closed.
     */
    public synchronized KeChengData getCourse(String keChengId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        KeChengData data = null;
        if (db.isOpen()) {
            cursor = db.query(
                    "KeCheng",
                    null,
                    "yhwybs = ? and KeChengId = ?",
                    new String[]{TDApp.userInfo.getYhwybs(),
                            keChengId}, null, null, "id desc");
            while (cursor.moveToNext()) {
                data = new KeChengData();
                data.setId(cursor.getInt(cursor
                        .getColumnIndex("KeChengId")));
                data.setTitle(cursor.getString(cursor
                        .getColumnIndex("title")));
                data.setAndroidpicture(cursor.getString(cursor
                        .getColumnIndex("androidpicture")));
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Deletes the current user's KeCheng rows with this KeChengId and returns how many were
     * removed, or 0 on no match or an exception. Lesson rows with that kechengid are left in
     * place.
     */
    public synchronized int deleteCourse(String id) {
        int i = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            i = db.delete("KeCheng",
                    "KeChengId=?" + " and yhwybs=?",
                    new String[]{id, TDApp.userInfo.getYhwybs()});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }
}
