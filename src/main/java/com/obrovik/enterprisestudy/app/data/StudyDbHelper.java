/*
 * Opens the app's local SQLite database through one shared helper. On the first creation of the
 * file it creates three tables: KeCheng, Lesson and DownLoadInfo. StudyDao gets the helper through
 * getInstance and runs all its queries on it. The schema version is 1 and onUpgrade leaves the
 * database as it is, so raising DB_VERSION alone changes no table.
 */
package com.obrovik.enterprisestudy.app.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StudyDbHelper extends SQLiteOpenHelper {
    private final static String       DB_NAME = "worklearning.db";   //数据库名称

    /**
     * Set on the first getInstance call using that call's Context; Contexts passed in later calls
     * are ignored.
     */
    private static StudyDbHelper instance;

    private static int DB_VERSION = 1;

    private StudyDbHelper(Context context) {
        super(context, getDbName(context), null, DB_VERSION);
    }


    public static StudyDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new StudyDbHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "";
        // Each table's only key is its autoincrement id, with no unique columns, so StudyDao's
        // replace calls always insert rows. Of the beiyong columns, StudyDao reads and writes only
        // Lesson.beiyong1, which holds the isvr value.
        sql = "CREATE TABLE "
                + "KeCheng"
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "KeChengId" + " TEXT, " + "title"
                + " TEXT, " + "androidpicture" + " TEXT, "
                + "audiopicture" + " TEXT, "
                + "yhwybs" + " TEXT, " + "count"
                + " INTEGER, " + "beiyong1" + " TEXT, "
                + "beiyong2" + " TEXT, " + "beiyong3"
                + " TEXT" + "); ";
        db.execSQL(sql);
        // Lesson.size is declared TEXT, but StudyDao stores and reads it as an int; SQLite's
        // column affinity converts between the two.
        sql = "CREATE TABLE "
                + "Lesson"
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "kechengid"
                + " TEXT, "
                + "url"
                + " TEXT, "
                + "lessontitle"
                + " TEXT, "
                + "yhwybs"
                + " TEXT, "
                + "lessonid"
                + " INTEGER, "
                + "title"
                + " TEXT, " + "size" + " TEXT, "
                + "type" + " TEXT, " + "seq"
                + " INTEGER, " + "shichang" + " TEXT, "
                + "androidpicture" + " TEXT, "
                + "filename" + " TEXT, "
                + "audiopicture" + " TEXT, "
                + "beiyong1" + " TEXT, " + "beiyong2"
                + " TEXT, " + "beiyong3" + " TEXT" + "); ";
        db.execSQL(sql);
        // StudyDao writes one row per download thread, keyed by Thread_Id, and updates
        // Compelete_Size on it. It never writes KeChengId, State, AudioZhaoPian, changth, seq or
        // the Beiyong columns.
        sql = "CREATE TABLE "
                + "DownLoadInfo"
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "KeChengId"
                + " INTEGER, "
                + "Start_Pos"
                + " INTEGER, "
                + "End_Pos"
                + " INTEGER, "
                + "Yhwybs"
                + " TEXT, "
                + "Thread_Id"
                + " INTEGER, "
                + "FileSize"
                + " INTEGER, "
                + "State"
                + " INTEGER, "
                + "ZhaoPian"
                + " TEXT, "
                + "LessonId"
                + " INTEGER, "
                + "type"
                + " TEXT, "
                + "Title"
                + " TEXT, "
                + "LessonTitle"
                + " TEXT, "
                + "Compelete_Size"
                + " INTEGER, "
                + "Url"
                + " TEXT, "
                + "LocalUrl" + " TEXT, " + "AudioZhaoPian" + " TEXT, "
                + "changth" + " TEXT, " + "seq" + " INTEGER, " + "Beiyong1"
                + " TEXT, " + "Beiyong2" + " TEXT, " + "Beiyong3" + " TEXT"
                + "); ";
        db.execSQL(sql);
    }

    @java.lang.Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static String getDbName(Context context) {
        return DB_NAME;
    }
}
