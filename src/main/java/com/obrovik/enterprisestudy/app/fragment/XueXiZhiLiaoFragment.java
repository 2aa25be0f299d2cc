/*
 * Shows the study material of the lesson now playing: its title, its summary and the user's notes
 * on it. The lesson is AppState.currentLesson when that is set, else the "data" argument, and it
 * is re-read on every refresh so the tab follows lesson switches. refresh runs once in
 * onCreateView and again on each refreshdata broadcast, handled by a receiver registered there and
 * unregistered in onDestroyView. Tapping the comment or Q&A entry opens the matching popup over
 * the activity's rrl layout, and tapping a note broadcasts its time on the video action.
 */
package com.obrovik.enterprisestudy.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.activity.PingLunListPopupWindow;
import com.obrovik.enterprisestudy.app.activity.WenDaListPopupWindow;
import com.obrovik.enterprisestudy.app.adapter.BiJiAdapter;
import com.obrovik.enterprisestudy.app.bean.w_Bean.BiJiLess;
import com.obrovik.enterprisestudy.app.bean.w_Bean.BiJiRootBean;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GetLessonData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.Note;
import com.obrovik.enterprisestudy.app.state.AppState;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;
import com.obrovik.enterprisestudy.app.widget.WholeListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import network.ApiClient;
import network.GsonRequest;
import network.RequestManager;

/**
 * Study material tab of a lesson: its summary, entries to its comments and Q&A, and the user's notes
 * on it. Reloads on the refreshdata broadcast (tab shown, note saved, comments or Q&A closed);
 * tapping a note plays the lesson from its time.
 */
public class XueXiZhiLiaoFragment extends Fragment {
    private static final String TAG = XueXiZhiLiaoFragment.class.getSimpleName();

    private GetLessonData argLesson;
    private TextView titleView;
    private TextView summaryView;
    private TextView emptyView;
    private BiJiAdapter noteAdapter;
    private BroadcastReceiver refreshReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_xuexiziliao, container, false);
        // Arguments may be absent. argLesson then stays null, and refresh does nothing until
        // AppState supplies a lesson.
        if (getArguments() != null) {
            argLesson = (GetLessonData) getArguments().getSerializable("data");
        }
        titleView = (TextView) view.findViewById(R.id.title_tv);
        summaryView = (TextView) view.findViewById(R.id.summary_tv);
        emptyView = (TextView) view.findViewById(R.id.tv_zwnr);
        noteAdapter = new BiJiAdapter(getActivity());
        ((WholeListView) view.findViewById(R.id.biji_lv)).setAdapter(noteAdapter);
        noteAdapter.setOnPlayClickListener(new BiJiAdapter.PlayClickListener() {
            @Override
            public void onPlayClick(int length) {
                // GoStudyCourseActivity seeks to "length" (ms) and plays.
                Intent intent = new Intent("com.obrovik.enterprisestudy.video");
                intent.putExtra("length", length);
                // The broadcast carries a receiver permission, so only receivers that hold the
                // video permission get the seek.
                getActivity().sendBroadcast(intent, "com.obrovik.enterprisestudy.permissions.video");
            }
        });

        View.OnClickListener openList = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popups anchor to rrl in the hosting activity, not in this fragment's view,
                // so the activity must contain that layout.
                RelativeLayout layout = (RelativeLayout) getActivity().findViewById(R.id.rrl);
                // One listener serves both entries: the pinglun_tv id picks the comment list and
                // any other id picks the Q&A list. Both popups get the lesson that is current at
                // tap time.
                PopupWindow list = v.getId() == R.id.pinglun_tv ? new PingLunListPopupWindow(getActivity(), lesson(), layout)
                        : new WenDaListPopupWindow(getActivity(), lesson(), layout);
                list.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
            }
        };
        view.findViewById(R.id.pinglun_tv).setOnClickListener(openList);
        view.findViewById(R.id.wenda_tv).setOnClickListener(openList);

        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refresh();
            }
        };
        // Only senders holding the refreshdata permission can trigger a reload. The receiver is
        // registered per view, so onDestroyView has to unregister it.
        getActivity().registerReceiver(refreshReceiver, new IntentFilter("com.obrovik.enterprisestudy.refreshdata"),
                "com.obrovik.enterprisestudy.permissions.refreshdata", null);
        // Initial load, run as soon as the views exist.
        refresh();
        return view;
    }

    @Override
    public void onDestroyView() {
        // The null check and the reset keep a second onDestroyView from unregistering the receiver
        // again, which would throw IllegalArgumentException.
        if (refreshReceiver != null) {
            getActivity().unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
        super.onDestroyView();
    }

    /** The lesson now playing; the argument until the player switched lessons. */
    private GetLessonData lesson() {
        // currentLesson wins whenever it is set, so the tab stops showing the argument lesson once
        // the player has moved on.
        return AppState.currentLesson != null ? AppState.currentLesson : argLesson;
    }

    private void refresh() {
        final GetLessonData lesson = lesson();
        // With no lesson there is no request, and the views keep their old text.
        if (lesson == null) return;
        titleView.setText(lesson.getTitle());
        summaryView.setText(lesson.getSummary());

        Map<String, String> params = new HashMap<>();
        try {
            params.put("courseid", String.valueOf(lesson.getCourseId()));
            params.put("lessonid", String.valueOf(lesson.getId()));
            // These parameters ask only for page 0 with a page size of 100, and nothing here asks
            // for later pages.
            params.put("pageno", "0");
            params.put("pagesize", "100");
            params.put("shouquanma", TDApp.net.getAuthCode());
            params.put("device", TDApp.deviceInfo.getDeviceId());
        } catch (Exception e) {
            // If the auth code or device id cannot be read, the note load is skipped silently. The
            // title and summary are already set by this point.
            return;
        }
        GsonRequest<BiJiRootBean> request = new GsonRequest<>(ApiClient.buildUrl("getmynote", params), BiJiRootBean.class,
                new Response.Listener<BiJiRootBean>() {
                    @Override
                    public void onResponse(BiJiRootBean response) {
                        // Any status other than 1 leaves the current notes in place. Only -106 is
                        // shown to the user, as a locked toast.
                        if (response.getStatus() != 1) {
                            if (response.getStatus() == -106) ToastUtil.showToastWithLock("网络异常请重新登录,请重新登录");
                            return;
                        }
                        // Only this lesson's notes.
                        List<Note> notes = new ArrayList<>();
                        if (response.getData() != null) {
                            for (BiJiLess less : response.getData()) {
                                // The reply can hold note groups for several lessons. With groups
                                // for lessons 4 and 9 and a lesson id of 9, only lesson 9's notes
                                // are kept. The comparison uses the lesson captured when the
                                // request was made, not the one current when the reply arrives.
                                if (less.getLessonId() == lesson.getId() && less.getNote() != null) notes.addAll(less.getNote());
                            }
                        }
                        // The new list replaces the old one, and notifyDataSetChanged redraws it.
                        noteAdapter.setData(notes);
                        noteAdapter.notifyDataSetChanged();
                        emptyView.setVisibility(notes.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the notes and the empty view stay as they were.
                ApiClient.handleError(TDApp.getContext(), error);
            }
        });
        // The request is queued in the shared RequestManager under this class's simple name.
        RequestManager.getInstance(TDApp.getContext()).addRequest(request, TAG);
    }
}
