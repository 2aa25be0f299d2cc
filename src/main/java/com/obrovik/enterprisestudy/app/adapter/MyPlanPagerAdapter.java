/*
 * Shows study plans as an expandable list. Each group header carries the plan's learning
 * statistics and an optional exam entry, and each child hands one MyPlanCourses item to a
 * MyPlanViewPaperIndicator. plans and childList are parallel lists indexed by group position. A
 * header shows its study-time block only while expanded. It shows the exam entry only when the
 * plan has learning data and a positive test id, and tapping that entry opens the exam page in
 * WebActivity.
 */
package com.obrovik.enterprisestudy.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.UrlBuilder;
import com.obrovik.enterprisestudy.app.activity.WebActivity;
import com.obrovik.enterprisestudy.app.bean.w_Bean.LearnBean;
import com.obrovik.enterprisestudy.app.bean.w_Bean.MyPlanCourses;
import com.obrovik.enterprisestudy.app.bean.w_Bean.MyPlanData;
import com.obrovik.enterprisestudy.app.widget.MyPlanViewPaperIndicator;

import java.util.List;

public class MyPlanPagerAdapter extends BaseExpandableListAdapter{
    private Context context;
    private List<MyPlanData> plans;
    private List<List<MyPlanCourses>> childList;
    public MyPlanPagerAdapter(Context context, List<MyPlanData> plans, List<List<MyPlanCourses>> list){
        this.context = context;
        this.plans = plans;
        this.childList = list;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        PlanPagerViewHolder holder;
        // Child rows are inflated once and reuse the cached holder through the tag afterwards.
        if (convertView == null) {
            holder = new PlanPagerViewHolder();
            convertView = View.inflate(context, R.layout.my_plan_viewpaper, null);
            holder.indicator = convertView.findViewById(R.id.vpager);
            holder.container = convertView.findViewById(R.id.lly);
            convertView.setTag(holder);
        } else {
            holder = (PlanPagerViewHolder)convertView.getTag();
        }
        MyPlanCourses _myCourses = (MyPlanCourses)getChild(groupPosition, childPosition);
        if (_myCourses != null){
            // The item's size is taken from its own course list before setData, so the indicator
            // gets the count with the data; four courses give a size of 4.
            _myCourses.setSize(_myCourses.getMyPlanCourses().size());
            holder.indicator.setData(_myCourses);
        }
        // The loading indicator is hidden on every bind, whether or not an item was present.
        holder.indicator.getPb_Loading().getHide();
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A plan whose child list is null counts as having no children.
        return childList.get(groupPosition) == null ? 0 : childList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return plans.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // With no plans list there are no groups.
        return plans == null ? 0 : plans.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        PlanGroupDetailHolder holder;
        // Group headers are inflated once and reuse the cached holder through the tag afterwards.
        if (convertView == null) {
            holder = new PlanGroupDetailHolder();
            convertView = View.inflate(context, R.layout.myplanxinheard, null);
            holder.nameView = convertView.findViewById(R.id.name_tv);
            holder.examView = convertView.findViewById(R.id.kaoshi_tv);
            holder.dateView = convertView.findViewById(R.id.riqi_tv);
            holder.arrowView = convertView.findViewById(R.id.iv);
            holder.headerLayout = convertView.findViewById(R.id.rly);
            holder.examLayout = convertView.findViewById(R.id.kaoshi_rly);
            holder.dateLayout = convertView.findViewById(R.id.rq_rly);
            holder.studyTimeLayout = convertView.findViewById(R.id.zsc_lly);
            holder.studyTimeView = convertView.findViewById(R.id.shichang_tv);
            holder.studyMinView = convertView.findViewById(R.id.fenzhong_tv);
            holder.weekTimeView = convertView.findViewById(R.id.bzshichang_tv);
            holder.weekMinView = convertView.findViewById(R.id.bzfenzhong_tv);
            holder.rankView = convertView.findViewById(R.id.bjpm_tv);
            holder.progressBar = convertView.findViewById(R.id.pb);
            convertView.setTag(holder);
        } else {
            holder = (PlanGroupDetailHolder) convertView.getTag();
        }
        final MyPlanData plan = (MyPlanData) getGroup(groupPosition);
        holder.nameView.setText(plan.getTitle());
        // Start and end values must both be non-null; their toString forms are joined with a
        // hyphen.
        holder.dateView.setText(plan.getKaishishijian().toString()+"-"+plan.getJieshushijian().toString());
        LearnBean bean = plan.getLearn();
        if (bean != null) {
            // Total and weekly study time each come as separate hour and minute values, filling a
            // pair of views apiece.
            holder.studyTimeView.setText(bean.getLearnTime().getHour());
            holder.studyMinView.setText(bean.getLearnTime().getMin());
            holder.weekTimeView.setText(bean.getWeekTime().getHour());
            holder.weekMinView.setText(bean.getWeekTime().getMin());
            // The maximum comes first: a reused row's old maximum would clamp the progress.
            holder.progressBar.setMax(bean.getLessonNum());
            holder.progressBar.setProgress(bean.getFinishNum());
            holder.rankView.setText(bean.getRank());
            // A test id above 0 marks a plan with an exam; 0 or below hides the entry.
            if(plan.getTestId() > 0){
                holder.examLayout.setVisibility(View.VISIBLE);
                // A new listener is set on each bind and captures this plan, so a reused header
                // opens the exam of the plan it now shows.
                holder.examLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The exam URL is built when the entry is tapped, from the user's auth
                        // code, the plan id and the test id.
                        String examUrl = UrlBuilder.buildTestUrl(TDApp.userInfo.getAuthCode(),plan.getId(),plan.getTestId());
                        Intent intent = new Intent(context, WebActivity.class);
                        intent.putExtra("url", examUrl);
                        intent.putExtra("title", "");
                        // NEW_TASK lets startActivity work when context is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
            } else {
                holder.examLayout.setVisibility(View.GONE);
            }
        } else {
            // A reused row must not keep another plan's exam.
            holder.examLayout.setVisibility(View.GONE);
        }
        // The study-time block shows only on an expanded header, and both branches set the arrow
        // and backgrounds so reused headers are reset.
        if(isExpanded){
            holder.arrowView.setBackgroundResource(R.mipmap.btn_back_up);
            holder.headerLayout.setBackgroundResource(R.drawable.ysjb_bg);
            holder.dateLayout.setBackgroundResource(R.drawable.text_riqi_bg);
            holder.studyTimeLayout.setVisibility(View.VISIBLE);
        }else {
            holder.arrowView.setBackgroundResource(R.mipmap.btn_back_down);
            holder.headerLayout.setBackgroundResource(R.color.block_bg);
            holder.dateLayout.setBackgroundResource(R.drawable.text_riqi_bg1);
            holder.studyTimeLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row is selectable, so the list delivers child clicks for it.
        return true;
    }

    /**
     * Cached views of one my_plan_viewpaper child row.
     */
    public class PlanPagerViewHolder {
        private MyPlanViewPaperIndicator indicator;
        private LinearLayout container;
    }
    /**
     * Cached views of one myplanxinheard group header, including the exam entry and the study
     * statistics.
     */
    class PlanGroupDetailHolder {
        private TextView nameView;
        private TextView examView;
        private TextView dateView;
        private ImageView arrowView;
        private RelativeLayout headerLayout;
        private RelativeLayout examLayout;
        private LinearLayout studyTimeLayout;
        private RelativeLayout dateLayout;
        private TextView studyTimeView;
        private TextView studyMinView;
        private TextView weekTimeView;
        private TextView weekMinView;
        private TextView rankView;
        private ProgressBar progressBar;
    }
}
