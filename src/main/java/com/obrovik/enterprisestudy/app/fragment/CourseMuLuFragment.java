/*
 * Shows one course's lessons as both a tab strip and a list, together with the PPT pictures of the
 * current lesson and an exam entry. onCreate reads the lessons, current lesson, test, position and
 * course id from the arguments; onCreateView registers a bofangitemupdate receiver and, only when
 * lessons is non-null, builds the list, tabs, listeners and the first picture load. Tab selection
 * is the hub: it restyles tabs, moves the list highlight, records AppState.selectedIndex,
 * broadcasts the lesson on the video action and reloads the pictures, while list clicks are passed
 * to the tab strip. A bofangitemupdate broadcast realigns both views with AppState.currentLesson.
 */
package com.obrovik.enterprisestudy.app.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.UrlBuilder;
import com.obrovik.enterprisestudy.app.activity.PicActivity;
import com.obrovik.enterprisestudy.app.activity.WebActivity;
import com.obrovik.enterprisestudy.app.adapter.ExerciseListAdapter;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GetLessonData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.PPTPicData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.PPTPicRootBean;
import com.obrovik.enterprisestudy.app.bean.w_Bean.TestBean;
import network.ApiHelper;
import network.GsonRequest;
import network.RequestManager;
import com.obrovik.enterprisestudy.app.state.AppState;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;
import com.obrovik.enterprisestudy.app.widget.KyIndicator;
import com.obrovik.enterprisestudy.app.widget.OnTabSelectListener;
import com.obrovik.enterprisestudy.app.widget.ViewPaperIndicatorPPT;
import com.obrovik.enterprisestudy.app.widget.WholeListView;
import com.orhanobut.logger.Logger;
import com.zhy.m.permission.MPermissions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseMuLuFragment extends Fragment {

    /**
     * Tab strip with one tab per lesson; a tab's index matches its list row and its index in
     * lessons.
     */
    private KyIndicator indicator;
    private ViewPaperIndicatorPPT pptIndicator;

    // 课程目录
    private List<GetLessonData> lessons;

    // 考试
    private TestBean test;

    // 课程列表的Adapter
    private ExerciseListAdapter lessonAdapter;

    private int position;


    /**
     * Row-click callback the lesson adapters call; this fragment forwards the row id to the tab
     * strip, and CourseAudioFragment uses the same interface.
     */
    public static interface OnLessonItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * Lesson whose PPT pictures loadPptPics requests; starts from the "data" argument and is
     * replaced on each tab selection, separate from AppState.currentLesson.
     */
    private GetLessonData currentLesson;
    private List<PPTPicData> pptPics;

    private LinearLayout examLayout;

    private WholeListView lessonListView;

    private TextView totalTimeText;
    private TextView pageText;

    private LayoutInflater inflater;
    /**
     * Course id from the "kechengid" argument, given to the list adapter, stamped on lessons sent
     * to PicActivity and used in the exam URL.
     */
    private int courseId;

    private boolean viewCreated = false;

    private void setupIndicatorListener() {
        // Tab selection drives the rest: list highlight, selected tab style, the picture screen
        // for jpg lessons, AppState.selectedIndex, the video broadcast and the PPT reload.
        indicator.setOnSelectedListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(View view, int position) {

                lessonAdapter.setSelectedPosition(position);
                lessonAdapter.notifyDataSetChanged();
                TextView tv = (TextView) view.findViewById(R.id.text);

                tv.setBackgroundResource(R.drawable.button_bg_press);
                tv.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.zhangkaigengduo_bg)));
                //如果是图片则显示一个图片的Activity
                GetLessonData lesson = lessons.get(position);
                // Calling equals on the literal keeps a null lesson type from throwing; such a
                // lesson just skips the picture screen.
                if("jpg".equals(lesson.getLeixing())){
                    Intent intent=new Intent(getActivity(),PicActivity.class);
                    // The course id is set before putExtra so the lesson handed to PicActivity
                    // carries it.
                    lesson.setCourseId(courseId);
                    intent.putExtra("shuju",lesson);
                    startActivity(intent);
                }
                // The video broadcast is sent for every selected lesson, jpg included; only
                // selectedIndex in AppState changes here, not currentLesson.
                AppState.selectedIndex = position;
                Intent intent2 = new Intent();
                intent2.putExtra("isDaPinBack", true);
                intent2.setAction("com.obrovik.enterprisestudy.video");
                // currentLesson must be replaced before loadPptPics, which reads its course and
                // lesson ids.
                currentLesson = lessons.get(position);
                intent2.putExtra("data", currentLesson);
                getActivity().sendBroadcast(
                        intent2,
                        "com.obrovik.enterprisestudy.permissions.video");

                //加载PPT图片
                loadPptPics();
            }

            @Override
            public void onTabUnselected(View view, int position) {
                // Restores the normal background and text colour on the tab being left.
                TextView tv = (TextView) view.findViewById(R.id.text);
                tv.setBackgroundResource(R.drawable.button_bg_normal);
                tv.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.tv_text_color_selected)));
            }
        });
    }


    private void refreshTabs() {
        // With no current lesson nothing is built and the strip stays empty; otherwise the
        // selected index is set before any tab exists, and since playseq counts from 1, playseq 2
        // selects tab 1.
        if (AppState.currentLesson == null)
            return;

        // 设置当前选择的tab
        indicator.setSelectedIndex(AppState.currentLesson.getPlayseq() - 1);
        // The onCreateView parameter shadows this field, so the field is filled here on first use.
        if(inflater==null)
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = null;
        // Tabs are appended to whatever the indicator already holds; an empty or null list adds
        // none after the index was set.
        if (lessons == null || lessons.size() == 0)
            return;

        // 遍历课程目录
        for (int i = 0; i < lessons.size(); i++) {
            GetLessonData lesson = lessons.get(i);
            TextView btn;
            // Only the tab at the current lesson's index gets the pressed background and highlight
            // colour; the others keep the layout's defaults.
            if (i == AppState.currentLesson.getPlayseq() - 1) {
                v = inflater.inflate(R.layout.tab, null);
                indicator.addTab(v);
                //选中状态Text
                btn = (TextView) v.findViewById(R.id.text);
                btn.setText(lesson.getChapter());
                btn.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.zhangkaigengduo_bg)));
                btn.setBackgroundResource(R.drawable.button_bg_press);
            } else {
                v = inflater.inflate(R.layout.tab, null);
                indicator.addTab(v);
                btn = (TextView) v.findViewById(R.id.text);
                btn.setText(lesson.getChapter());
            }
        }
    }



    /**
     * 根据课程和章节ID获取PPT图片的
     */
    public void loadPptPics(){


        Map<String,String> mParams=new HashMap<>();
        // Any exception while collecting parameters, such as a null currentLesson or user config,
        // or getDeviceId throwing for a missing phone-state permission, hides the loading view and
        // sends no request.
        try {
           mParams.put("courseid",String.valueOf(currentLesson.getCourseId()));
           mParams.put("lessonid",String.valueOf(currentLesson.getId()));
           mParams.put("shouquanma", TDApp.userConfig.getShouquanma());
           mParams.put("device", TDApp.telephonyManager.getDeviceId());
           mParams.put("xiaoyan","");
        }catch (Exception e){
            pptIndicator.getPb_Loading().getHide();
            return;
        }

        // The request is queued and answered asynchronously; both callbacks hide the loading view
        // first, as the exception path does.
        GsonRequest<PPTPicRootBean> gsonRequest = new GsonRequest<PPTPicRootBean>(ApiHelper.getUrl("getlessonppt",mParams),
                PPTPicRootBean.class, new Response.Listener<PPTPicRootBean>() {
            @Override
            public void onResponse(PPTPicRootBean response) {
                pptIndicator.getPb_Loading().getHide();
                // Status 1 counts as success: the page label is cleared and the pictures go to the
                // indicator along with that label; any other status shows the server message as a
                // toast.
                if(response.getStatus()==1){
                    pageText.setText("");
                    //获取到了响应数据集合
                    pptPics=response.getData();
                    pptIndicator.setPics(pptPics,pageText);
                }else{
                    ToastUtil.showToast(response.getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pptIndicator.getPb_Loading().getHide();
                // Error reporting is left to ApiHelper.handleError with the application context.
                ApiHelper.handleError(TDApp.getContext(), error);
            }
        });
        // 加入请求队列
        RequestManager.getInstance(TDApp.getContext()).addRequest(gsonRequest);
    }

    /**
     * Called from the bofangitemupdate broadcast. It moves both the tab strip and the list to
     * AppState.currentLesson. lessonAdapter is null when lessons was null in onCreateView, so
     * nothing is synced then.
     */
    public void syncCurrentTab() {
        if (AppState.currentLesson != null && lessonAdapter != null) {
            // Same shift from 1-based playseq to 0-based index as in refreshTabs, applied to both
            // the tab strip and the list.
            indicator.setCurrentTab(AppState.currentLesson.getPlayseq() - 1);

            lessonAdapter.setSelectedPosition(AppState.currentLesson.getPlayseq() - 1);
            lessonAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        Logger.t("MainActivity").d("onActivityCreated MyFragment");

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Logger.t("MainActivity").d("onCreate MyFragment");
        // Without arguments all fields stay null or 0, and onCreateView builds only the bare
        // layout and the receiver.
        Bundle bundle = getArguments();
        if (bundle != null) {

            // Each argument is cast from Serializable; a value of another type under these keys
            // throws ClassCastException here.
            lessons = (List<GetLessonData>) bundle.getSerializable("list");
            currentLesson = (GetLessonData) bundle.getSerializable("data");
            test=(TestBean) bundle.getSerializable("test");
            position = bundle.getInt("pos");
            //得到一个课程id
            courseId=bundle.getInt("kechengid");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //申请读写SD卡权限
        MPermissions.requestPermissions(getActivity(), 2, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        View view = inflater.inflate(R.layout.fragment_mulu, container, false);

        indicator = (KyIndicator) view.findViewById(R.id.kyIndicator);
        pptIndicator = (ViewPaperIndicatorPPT)view.findViewById(R.id.viewpaperindicator_pptpic);

        pageText = (TextView) view.findViewById(R.id.page_tv);
        //总时长
        totalTimeText=(TextView) view.findViewById(R.id.zongshijian_tv);
        //判断是否有考试
        examLayout=(LinearLayout)view.findViewById(R.id.kaoshi_lly);

        // The receiver is registered before the lessons check, so onDestroyView always has one to
        // unregister.
        IntentFilter filter = new IntentFilter();
        itemUpdateReceiver = new BofangItemUpdate();
        filter.addAction("com.obrovik.enterprisestudy.bofangitemupdate");
        getActivity().registerReceiver(itemUpdateReceiver, filter, "com.obrovik.enterprisestudy.permissions.bofangitemupdate", null);

        viewCreated = true;
        // All list, tab, picture and exam setup depends on the lessons argument.
        if (lessons != null) {
            if(currentLesson != null){

                totalTimeText.setText("总时长："+currentLesson.getZongshichang());
            }
            // The tab listener is set here, before refreshTabs adds the tabs; the following
            // loadPptPics uses currentLesson from the arguments, and when that is null no request
            // is sent.
            setupIndicatorListener();
            //加载PPT图片
            loadPptPics();

            lessonListView = (WholeListView) view.findViewById(R.id.zhishijiegou_lv);
            lessonListView.addFooterView(new ViewStub(getActivity()), null, true);
            lessonListView.setFooterDividersEnabled(true);
            // 课程列表的Adapter
            lessonAdapter = new ExerciseListAdapter(getActivity(),courseId);
            lessonAdapter.setLessons(lessons);
            if (AppState.currentLesson != null) {
                // The list highlight comes from AppState.currentLesson, not the lesson passed in
                // arguments; playseq 1 selects row 0.
                lessonAdapter.setSelectedPosition(AppState.currentLesson.getPlayseq() - 1);
            }
            lessonListView.setAdapter(lessonAdapter);
            // refreshTabs runs once per view creation and builds the tabs from
            // AppState.currentLesson, leaving none when it is null.
            refreshTabs();

            lessonAdapter.setChapterListener(new OnLessonItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row id is used as the tab index, so list and tab strip share the same
                    // numbering.
                    indicator.setCurrentTab((int) id);
                }
            });

            //考试界面的跳转
            examLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no test the click does nothing; iskaoshi 0 only shows the server
                    // message, and any other value opens the exam page in WebActivity.
                    if(test!=null){
                        if(test.getIskaoshi() == 0){
                            ToastUtil.showToast(test.getMsg());
                        }else{
                            // The URL is built from the user's shouquanma, the course id, a fixed
                            // 0 and the test id.
                            String url=UrlBuilder.getTestUrl(TDApp.userConfig.getShouquanma(),courseId,0,test.getTestId());
                            Intent intent=new Intent(getActivity(), WebActivity.class);
                            intent.putExtra("url",url);
                            intent.putExtra("title","考试");
                            getActivity().startActivity(intent);
                        }
                    }

                }
            });
        }

        return view;
    }

    /**
     * Runs syncCurrentTab on each bofangitemupdate broadcast; only senders with the matching
     * permission reach it.
     */
    public class BofangItemUpdate extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            syncCurrentTab();
        }
    }

    /**
     * Non-null only while registered; it is cleared after unregistering so a second onDestroyView
     * call does not unregister twice.
     */
    BofangItemUpdate itemUpdateReceiver;

    @Override
    public void onDestroy() {
        Logger.t("MainActivity").d("onDestroy MyFragment");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Logger.t("MainActivity").d("onDestroyView MyFragment");
        super.onDestroyView();
        if (itemUpdateReceiver != null) {
            getActivity().unregisterReceiver(itemUpdateReceiver);
            itemUpdateReceiver = null;
        }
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
        // Forwards the result to MPermissions before the default handling.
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
