/*
 * Handles course listing and deletion by passing each call straight to the shared StudyDao
 * instance, which limits rows to the current user.
 */
package com.obrovik.enterprisestudy.app.data;

import com.obrovik.enterprisestudy.app.bean.w_Bean.KeChengData;

import java.util.List;

public class CourseRepository {

    public List<KeChengData> listCourses() {
        return StudyDao.getInstance().listCourses();
    }

    public void deleteCourse(String id) {
        StudyDao.getInstance().deleteCourse(id);
    }
}
