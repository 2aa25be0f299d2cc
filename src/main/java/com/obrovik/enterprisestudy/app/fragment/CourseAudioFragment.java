/*
 * Shows the lesson list of the course held in AppState, highlights the lesson being played, and
 * keeps that highlight and AppState in step. onCreate takes the lesson list and course from
 * AppState; onCreateView builds the adapter, registers a receiver for the GET_AUDIOZ_DATA
 * broadcast and sets a click listener. A click writes the chosen lesson into AppState and
 * broadcasts GET_DATA, while an incoming GET_AUDIOZ_DATA re-reads AppState.currentLesson to move
 * the highlight. The receiver lives from onCreateView to onDestroyView; the remaining lifecycle
 * overrides only log.
 */
package com.obrovik.enterprisestudy.app.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.adapter.LessonDownloadAdapter;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GetLessonData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.KeChengData;
import com.obrovik.enterprisestudy.app.data.ApiHelper;
import com.obrovik.enterprisestudy.app.state.AppState;
import com.obrovik.enterprisestudy.app.widget.WholeListView;
import com.orhanobut.logger.Logger;
import com.zhy.m.permission.MPermissions;

import java.util.List;

public class CourseAudioFragment extends Fragment {


    private WholeListView listView;
    private List<GetLessonData> lessons;
    private LessonDownloadAdapter adapter;
    private KeChengData course;
    private GetAudioDataReceiver audioDataReceiver;
    private ApiHelper audioPlayer;

    private TextView totalTimeText;

    /**
     * Moves the highlight to AppState.currentLesson; playseq counts from 1 and rows from 0, so
     * playseq 3 selects row 2.
     */
    public class GetAudioDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            adapter.selectPosition(AppState.currentLesson.getPlayseq() - 1);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        Logger.t("MainActivity").d("onActivityCreated MyFragment");

        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both are references taken once, before super.onCreate; if AppState later points to a new
        // list, this fragment keeps the old one.
        lessons = AppState.lessonList;
        course= AppState.currentCourse;

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //申请读写SD卡权限
        MPermissions.requestPermissions(getActivity(), 2, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        View view = inflater.inflate(R.layout.fragment_audiomulu, container, false);



        audioDataReceiver = new GetAudioDataReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obrovik.worklearning.GET_AUDIOZ_DATA");
        // Only senders holding this permission can reach the receiver. The receiver is registered
        // on every onCreateView and unregistered in onDestroyView.
        getActivity().registerReceiver(audioDataReceiver, filter, "com.obrovik.enterprisestudy.permissions.GET_AUDIOZ_DATA", null);

        //总时长
        totalTimeText=(TextView) view.findViewById(R.id.zongshijian_tv);
        if(AppState.currentLesson != null){
            // Without a current lesson the label keeps the layout's own text.
            totalTimeText.setText("总时长："+AppState.currentLesson.getZongshichang());
        }
        audioPlayer=new ApiHelper();

        listView = (WholeListView) view.findViewById(R.id.zhishijiegou_lv);
        // 课程列表的Adapter
        adapter = new LessonDownloadAdapter(getActivity());
        // The adapter works on the same list object that the click handler below indexes into.
        adapter.setLessons(lessons, course);

        // Like the check above, this skips the selection when AppState.currentLesson is null.
        if(AppState.currentLesson != null){
            adapter.selectPosition(AppState.currentLesson.getPlayseq() - 1);
        }

        listView.setAdapter(adapter);

        adapter.setChapterListener(new CourseMuLuFragment.OnLessonItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The lesson is found by row id, while the highlight and AppState.selectedIndex
                // use the row position.
                GetLessonData lesson = lessons.get((int) id);

                adapter.selectPosition(position);
                adapter.notifyDataSetChanged();
                // AppState is updated before the broadcast so any receiver of GET_DATA that reads
                // AppState sees the newly chosen lesson.
                AppState.selectedIndex = position;
                AppState.currentLesson = lesson;
                Intent intent2 = new Intent();
                intent2.setAction("com.obrovik.enterprisestudy.GET_DATA");
                // Only receivers holding the GET_DATA permission get this broadcast.
                getActivity().sendBroadcast(
                        intent2,
                        "com.obrovik.enterprisestudy.permissions.GET_DATA");
            }
        });

        return view;
    }

    /**
     * Like most lifecycle overrides here, this only logs under the MainActivity tag and defers to
     * the superclass.
     */
    @Override
    public void onDestroy() {
        Logger.t("MainActivity").d("onDestroy MyFragment");

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Logger.t("MainActivity").d("onDestroyView MyFragment");

        // This matches the register call in onCreateView.
        getActivity().unregisterReceiver(audioDataReceiver);

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        Logger.t("MainActivity").d("onDetach MyFragment");

        super.onDetach();
    }

    @Override
    public void onPause() {
        Logger.t("MainActivity").d("onPause MyFragment");


        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the permission result to MPermissions first, then to the default handling.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        Logger.t("MainActivity").d("onResume MyFragment");
        super.onResume();
    }

    @Override
    public void onStart() {
        Logger.t("MainActivity").d("onStart MyFragment");
        super.onStart();
    }

    @Override
    public void onStop() {
        Logger.t("MainActivity").d("onStop MyFragment");
        super.onStop();
    }
}
