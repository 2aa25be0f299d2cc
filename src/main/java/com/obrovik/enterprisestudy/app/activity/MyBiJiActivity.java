/*
 * Shows the user's notes grouped by lesson, one "getmynote" page at a time, in the shared
 * edit-list screen. Each lesson from the server becomes a header row followed by its notes. Every
 * row carries the lesson's course data. Page 0 replaces the adapter's rows and later pages append
 * to them. Selection, editing and deletion are all delegated to NoteAdapter.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.adapter.NoteAdapter;
import com.obrovik.enterprisestudy.app.bean.w_Bean.BiJiLess;
import com.obrovik.enterprisestudy.app.bean.w_Bean.BiJiRootBean;
import com.obrovik.enterprisestudy.app.bean.w_Bean.Note;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;
import com.obrovik.enterprisestudy.app.widget.SuperRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import network.ApiHelper;
import network.GsonRequest;
import network.RequestManager;

/**
 * 我的笔记: paged list of my notes by lesson ("getmynote"), shown as a "less" header row and the notes;
 * edit mode selects notes and deletes them through NoteAdapter.deleteSelectedNotes.
 */
public class MyBiJiActivity extends EditListActivity {

    /**
     * The same adapter that is returned from createAdapter, kept with its concrete type for the
     * note-specific calls.
     */
    private NoteAdapter adapter;

    public MyBiJiActivity() {
        super("我的笔记", "是否删除已选择笔记");
    }

    @Override
    protected SuperRefreshLayout.RecyclerAdapterBase createAdapter(Handler selectionHandler) {
        // Starts the adapter with an empty list, so counts and appends work before the first page
        // arrives.
        adapter = new NoteAdapter(this, selectionHandler);
        adapter.setNotes(new ArrayList<Note>());
        return adapter;
    }

    @Override
    protected void selectAllItems(boolean selected) {
        adapter.selectAll(selected);
    }

    @Override
    protected int selectedCount() {
        return adapter.getSelectedCount();
    }

    @Override
    protected void setItemsEditable(boolean editable) {
        adapter.setEditMode(editable);
    }

    @Override
    protected void deleteSelected() {
        adapter.deleteSelectedNotes();
    }

    @Override
    protected void loadPage(final int page) {
        Map<String, String> params = new HashMap<>();
        try {
            params.put("shouquanma", TDApp.userInfo.getAuthCode());
            params.put("device", TDApp.deviceInfo.getDeviceId());
            params.put("xiaoyan", "");
            params.put("pageno", String.valueOf(page));
            params.put("pagesize", String.valueOf(PAGE_SIZE));
        } catch (Exception e) {
            // If the parameters cannot be built, the spinner stops and no request is sent.
            refreshLayout.setRefreshing(false);
            return;
        }
        GsonRequest<BiJiRootBean> request = new GsonRequest<>(ApiHelper.buildUrl("getmynote", params),
                BiJiRootBean.class, new Response.Listener<BiJiRootBean>() {
            @Override
            public void onResponse(BiJiRootBean response) {
                // The spinner stops on every response, successful or not.
                refreshLayout.setRefreshing(false);
                if (response.getStatus() == 1) {
                    // A missing data field is treated as an empty page, so the page ends paging
                    // and may show the empty hint.
                    List<BiJiLess> lessons = response.getData() == null ? new ArrayList<BiJiLess>() : response.getData();
                    if (page == 0) {
                        adapter.setNotes(toRows(lessons));
                    } else {
                        adapter.addNotes(toRows(lessons));
                    }
                    // Paging counts lessons, not rows. For example, 6 lessons with 3 notes each
                    // give 24 rows and still allow another page, but 5 lessons end paging.
                    onPageLoaded(lessons.size());
                } else if (response.getStatus() == -106) {
                    ToastUtil.showToastWithLock("网络异常请重新登录,请重新登录");
                } else {
                    ToastUtil.showToast(response.getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.setRefreshing(false);
                ApiHelper.handleError(MyBiJiActivity.this, error);
            }
        });
        RequestManager.getInstance(this).addRequest(request, MyBiJiActivity.class.getSimpleName());
    }

    /** One "less" header row per lesson, then its notes, which carry the course data for opening it. */
    private List<Note> toRows(List<BiJiLess> lessons) {
        // Flattens the lessons into rows. For example, a lesson with 2 notes yields 3 rows
        // (header, note, note), and a lesson whose notes are null yields only its header.
        List<Note> rows = new ArrayList<>();
        for (BiJiLess lesson : lessons) {
            List<Note> notes = new ArrayList<>();
            // The blank Note becomes the lesson's header row.
            notes.add(new Note());
            if (lesson.getNote() != null) {
                notes.addAll(lesson.getNote());
            }
            // Copies the lesson's ids, titles, picture and share link onto the header and each
            // note, so any row alone can open its lesson.
            for (Note note : notes) {
                note.setCourseId(lesson.getCourseId());
                note.setLessonId(lesson.getLessonId());
                note.setTitle(lesson.getTitle());
                note.setSubtitle(lesson.getSubtitle());
                note.setKstitle(lesson.getKstitle());
                note.setAndroidpicture(lesson.getAndroidpicture());
                note.setFenxianglianjie(lesson.getFenxianglianjie());
            }
            // Only the first row of each lesson is typed "less"; the notes keep the type the
            // server gave them.
            notes.get(0).setType("less");
            rows.addAll(notes);
        }
        return rows;
    }
}
