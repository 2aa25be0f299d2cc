/*
 * Shows the user's study plans as an expandable list, with one plan per group row and that plan's
 * courses as its children. plans and childCourses are parallel, so childCourses.get(i) holds the
 * courses of plans.get(i). The adapter keeps the caller's lists and reads them on every call. Each
 * course row shows its progress and avatar and hosts a nested list. That list gets a new
 * LessonListAdapter on every bind, built from the course's lessons and a KeChengData assembled
 * from the course.
 */
package com.obrovik.enterprisestudy.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.bean.w_Bean.KeChengData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.MyPlanCourses;
import com.obrovik.enterprisestudy.app.bean.w_Bean.MyPlanData;
import com.obrovik.enterprisestudy.app.widget.WholeListView;

import java.util.List;

public class MyPlanCourseAdapter extends BaseExpandableListAdapter{
    private Context context;

    private List<MyPlanData> plans;
    private List<List<MyPlanCourses>> childCourses;
    /**
     * Holds only the adapter made by the most recent getChildView call; each course row keeps its
     * own instance through its nested list view.
     */
    private LessonListAdapter childAdapter;
    public MyPlanCourseAdapter(Context context, List<MyPlanData> plans, List<List<MyPlanCourses>> courses){
        this.context = context;
        this.plans = plans;
        this.childCourses = courses;
    }

    @Override
    public Object getChild(int groupPos, int childPos) {
        // The list only asks for child indices below getChildrenCount, which is 0 when a plan's
        // course list is null, so this lookup reaches only non-null lists.
        return childCourses.get(groupPos).get(childPos);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions and hasStableIds returns false, so the list does not rely on
        // them across data changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        PlanCourseViewHolder holder;
        // A row is inflated and its views cached in the tag only once; a reused row takes the
        // holder back from the tag.
        if (convertView == null) {
            holder = new PlanCourseViewHolder();
            convertView = View.inflate(context, R.layout.keshiitem, null);
            holder.titleView = convertView.findViewById(R.id.titles_tv);
            holder.nameView = convertView.findViewById(R.id.name_tv);
            holder.positionView = convertView.findViewById(R.id.zhiwu_tv);
            holder.countView = convertView.findViewById(R.id.count_tv);
            holder.progressBar = convertView.findViewById(R.id.pb);
            holder.picture = convertView.findViewById(R.id.pic_iv);
            holder.listView = convertView.findViewById(R.id.list_lv);
            convertView.setTag(holder);
        } else {
            holder = (PlanCourseViewHolder) convertView.getTag();
        }
        MyPlanCourses course = (MyPlanCourses) getChild(groupPosition, childPosition);
        holder.titleView.setText(course.getTitle());
        holder.nameView.setText(course.getName()==null?"":course.getName());
        holder.positionView.setText(course.getSignature()==null?"":course.getSignature());
        // Progress reads as learned over total, e.g. 3 of 10 lessons shows "3/10" and a bar filled
        // to 3 of 10. The maximum is set first so a smaller maximum left by a reused row cannot
        // clip the new progress.
        holder.countView.setText(course.getLearnedNum()+"/"+course.getLessonNum());
        holder.progressBar.setMax(course.getLessonNum());
        holder.progressBar.setProgress(course.getLearnedNum());

        // The avatar is cropped to a circle, with the person placeholder while loading and on
        // failure.
        RequestOptions options = new RequestOptions()
                .circleCrop()
                .placeholder(R.mipmap.pic_person_u)
                .error(R.mipmap.pic_person_u)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(course.getAvatar()).
                apply(options).
                into(holder.picture);
        // The KeChengData gets the course's id, title and share link, plus its avatar as both the
        // Android and the audio picture, and goes to setData together with the lessons.
        childAdapter = new LessonListAdapter(context);
        KeChengData keChengData = new KeChengData();
        keChengData.setId(course.getId());
        keChengData.setAndroidpicture(course.getAvatar());
        keChengData.setAudiopicture(course.getAvatar());
        keChengData.setTitle(course.getTitle());
        keChengData.setFenxianglianjie(course.getFenxianglianjie());
        childAdapter.setData(course.getLessons(), keChengData);
        holder.listView.setAdapter(childAdapter);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A plan whose course list is null counts as having no children.
        return childCourses.get(groupPosition) == null ? 0 : childCourses.get(groupPosition).size();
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
        PlanGroupViewHolder holder;
        if (convertView == null) {
            holder = new PlanGroupViewHolder();
            convertView = View.inflate(context, R.layout.myplanheard, null);
            holder.nameView = convertView.findViewById(R.id.name_tv);
            holder.dateView = convertView.findViewById(R.id.riqi_tv);
            holder.arrowView = convertView.findViewById(R.id.iv);
            holder.headerLayout = convertView.findViewById(R.id.rly);
            holder.dateLayout = convertView.findViewById(R.id.rq_rly);
            convertView.setTag(holder);
        } else {
            holder = (PlanGroupViewHolder) convertView.getTag();
        }
        MyPlanData plan = (MyPlanData) getGroup(groupPosition);
        holder.nameView.setText(plan.getTitle());
        // Start and end values must both be non-null; their toString forms are joined with a
        // hyphen.
        holder.dateView.setText(plan.getKaishishijian().toString()+"-"+plan.getJieshushijian().toString());
        // Both branches set the arrow, header and date backgrounds, so a reused row always matches
        // its current expanded state.
        if (isExpanded) {
            holder.arrowView.setBackgroundResource(R.mipmap.btn_back_up);
            holder.headerLayout.setBackgroundResource(R.color.titlebar_bg_color);
            holder.dateLayout.setBackgroundResource(R.drawable.text_riqi_bg);
        } else {
            holder.arrowView.setBackgroundResource(R.mipmap.btn_back_down);
            holder.headerLayout.setBackgroundResource(R.color.block_bg);
            holder.dateLayout.setBackgroundResource(R.drawable.text_riqi_bg1);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every course row is selectable, so the list delivers child clicks for it.
        return true;
    }

    /**
     * Cached views of one myplanheard group row.
     */
    class PlanGroupViewHolder {
        private TextView nameView;
        private TextView dateView;
        private ImageView arrowView;
        private RelativeLayout headerLayout;
        private RelativeLayout dateLayout;
    }
    /**
     * Cached views of one keshiitem course row, including the nested lesson list.
     */
    public class PlanCourseViewHolder {
        private TextView titleView;
        private TextView nameView;
        private TextView positionView;
        private ImageView picture;
        private TextView countView;
        private ProgressBar progressBar;
        private WholeListView listView;
    }
}
