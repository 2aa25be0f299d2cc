/*
 * Lists downloaded courses, one row per KeChengData passed to setCourses. Each row shows the
 * course title, a summary of downloaded video and audio counts and sizes, and a cover image loaded
 * by Glide. The summary totals and the full lesson list come from ApiHelper, and both are fetched
 * again each time getView binds a row. Tapping a row opens WorkingDownedManagerXQActivity, passing
 * the course and its lesson list as extras.
 */
package com.obrovik.enterprisestudy.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.activity.WorkingDownedManagerXQActivity;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GetLessonData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.KeChengData;
import com.obrovik.enterprisestudy.app.data.ApiHelper;
import com.obrovik.enterprisestudy.app.utils.StorageUtils;

import java.io.Serializable;
import java.util.List;

public class DownloadedCourseAdapter extends BaseAdapter {
    private Context context;
    private Resources resources;
    private List<KeChengData> courses;
    private Intent intent = new Intent();
    private ApiHelper lessonDao;

    public DownloadedCourseAdapter(Context context) {
        this.context = context;
        this.lessonDao = new ApiHelper();
        this.resources = context.getResources();
    }

    /**
     * The subtitle is built from the aggregate counts and byte totals. A part is added only when
     * its total size is positive, and the full-width comma appears only when both parts are
     * present. For example, 3 videos and 1 audio, both with sizes above zero, give
     * "3个视频、<size>，1个音频、<size>". If the audio total is 0, only the video part is shown. If both
     * totals are 0, the result is an empty string.
     */
    private String buildSizeSummary(GetLessonData data){
        StringBuffer sb = new StringBuffer();
        boolean concat = false;
        if(data.getMp4TotalSize() > 0){
            concat = true;
            sb.append(data.getMp4Count() + "个视频、");
            sb.append(StorageUtils.formatSize(data.getMp4TotalSize()));
        }

        if(data.getMp3TotalSize() > 0){
            if(concat) {
                sb.append("，");
            }
            sb.append(data.getMp3Count() + "个音频、");
            sb.append(StorageUtils.formatSize(data.getMp3TotalSize()));
        }

        return sb.toString();
    }


    /**
     * Only the reference is stored and nothing is redrawn, so the caller must call
     * notifyDataSetChanged afterwards.
     */
    public void setCourses(List<KeChengData> courses) {
        this.courses = courses;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows until setCourses is called.
        return null == courses ? 0 : courses.size();
    }

    @Override
    public Object getItem(int position) {
        return courses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseViewHolder holder;
        // The row layout is inflated and its views looked up only for a new row. Recycled rows
        // reuse the holder stored in their tag.
        if (convertView == null) {
            holder = new CourseViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.workingdownded_item, null);
            holder.cover = convertView.findViewById(R.id.cource_iv);
            holder.titleText = convertView.findViewById(R.id.kecheng_tv);
            holder.countText = convertView.findViewById(R.id.yixizaicount_tv);
            holder.container = convertView.findViewById(R.id.rl);
            convertView.setTag(holder);
        } else {
            holder = (CourseViewHolder) convertView.getTag();
        }

        final KeChengData course = courses.get(position);

        holder.titleText.setText(course.getTitle());

        // The aggregate record feeds the size subtitle. The full lesson list below is fetched
        // separately and used only as a click extra.
        GetLessonData data = lessonDao.getLessonForCourse(course.getId());
        holder.countText.setText(buildSizeSummary(data));

        // Declared final so the click listener below can capture the list that belongs to this
        // row.
        final List<GetLessonData> lessons = lessonDao.listLessonsForCourse(course.getId());

        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .placeholder(R.mipmap.pic_download_u)
                .error(R.mipmap.pic_download_u)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
        // 设置课程封面
        com.bumptech.glide.Glide.with(context).
                load(course.getAndroidpicture()).
                apply(options).
                into(holder.cover);
        // The listener is replaced on every bind, so a recycled row always opens the course
        // currently bound to it.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same intent field is reused for every click, and each click overwrites its
                // target class and extras. FLAG_ACTIVITY_NEW_TASK is needed when the stored
                // context is not an Activity.
                intent.setClass(context, WorkingDownedManagerXQActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // This cast throws ClassCastException if the list returned by ApiHelper does not
                // implement Serializable.
                intent.putExtra("list", (Serializable) lessons);
                intent.putExtra("keChengData", course);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Holds the row's child views in the row's tag, so findViewById runs only when a row is first
     * inflated.
     */
    static class CourseViewHolder {
        ImageView cover;
        TextView titleText;
        TextView countText;
        RelativeLayout container;
    }
}
