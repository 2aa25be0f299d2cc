/*
 * Robolectric tests of ApiHelper's local lesson store: saved lessons come back in play order, a
 * repeated save adds no second row, sizes add up to a total, deleting by URL shrinks it, and rows
 * are kept per user id set on TDApp.net.
 */
package com.obrovik.enterprisestudy.app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obrovik.enterprisestudy.app.AppTestRunner;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GetLessonData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.KeChengData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

@RunWith(AppTestRunner.class)
public class ApiHelperTest {

    private final ApiHelper store = new ApiHelper();

    @Before
    public void signIn() {
        // User "7" is set before each test; the second test later switches to "8".
        TDApp.net.setUserId("7");
    }

    private static GetLessonData lesson(int id, int seq, int size) {
        GetLessonData lesson = new GetLessonData();
        lesson.setId(id);
        lesson.setCourseId(3);
        lesson.setType("mp3");
        lesson.setTitle("lesson " + id);
        lesson.setUrl("http://media/" + id + ".mp3");
        lesson.setPlayseq(seq);
        lesson.setSize(size);
        return lesson;
    }

    @Test
    public void savesCourseWithLessonsListsThemInPlayOrderAndAddsUpSizes() {
        KeChengData course = new KeChengData();
        course.setId(3);
        course.setTitle("Safety");
        store.saveCourseAndLesson(course, lesson(12, 2, 5));
        store.saveCourseAndLesson(course, lesson(11, 1, 4));
        // A second save of lesson 11; the count of 2 below shows it was not added again.
        store.saveCourseAndLesson(course, lesson(11, 1, 4));

        List<GetLessonData> lessons = store.getLessons(3);
        assertEquals(2, lessons.size());
        // Lesson 12 was saved first, but play order 1 puts lesson 11 first.
        assertEquals(11, lessons.get(0).getLessonId());
        assertEquals(12, lessons.get(1).getLessonId());
        assertTrue(store.hasLesson("11", "mp3"));
        // Same id but another type is not found, so the type is part of the match.
        assertFalse(store.hasLesson("11", "m3u8"));
        // 4 + 5 = 9; the repeated save of lesson 11 is not counted twice.
        assertEquals(9f, store.getTotalSize(), 0f);
        // Three saves of the same course leave one course row.
        assertEquals(1, new CourseRepository().listCourses().size());
    }

    @Test
    public void eachUserSeesOnlyOwnLessonsAndDeletingOneShrinksTheTotal() {
        KeChengData course = new KeChengData();
        course.setId(3);
        store.saveCourseAndLesson(course, lesson(11, 1, 4));
        store.saveCourseAndLesson(course, lesson(12, 2, 5));

        // One row removed, so the total falls from 9 to 4.
        assertEquals(1, store.deleteLesson("http://media/12.mp3"));
        assertEquals(4f, store.getTotalSize(), 0f);

        // Under user "8", user 7's lessons and sizes are hidden: no lessons, total 0.
        TDApp.net.setUserId("8");
        assertTrue(store.getLessons(3).isEmpty());
        assertEquals(0f, store.getTotalSize(), 0f);
    }
}
