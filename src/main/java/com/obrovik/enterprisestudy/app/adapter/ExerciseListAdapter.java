/*
 * Binds a list of lessons to rows that show title, chapter, duration, a type icon, a sector
 * progress view and an optional exercise button. setLessons stores the list and caches whether any
 * lesson has status "finished"; getView reads that cached flag to choose the chapter label's left
 * margin for every row. Each row's progress is read from UserPrefs under a key built from the
 * course id, lesson id and current user id, with a suffix for "jpg" lessons. Progress is computed
 * one way for "video" lessons and another for all others. Row taps go to the listener set by
 * setChapterListener, while the exercise icon opens WebActivity on a URL from UrlBuilder.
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
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.UrlBuilder;
import com.obrovik.enterprisestudy.app.activity.WebActivity;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GetLessonData;
import com.obrovik.enterprisestudy.app.data.UserPrefs;
import com.obrovik.enterprisestudy.app.fragment.CourseMuLuFragment;
import com.obrovik.enterprisestudy.app.widget.SectorProgressView;

import fm.jiecao.jcvideoplayer_lib.JCUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class ExerciseListAdapter extends BaseAdapter {
    private Context context;
    private List<GetLessonData> lessons;
    private int courseId;
    Resources resources;
    /**
     * Index of the highlighted row. It starts at the int default 0, so the first row is
     * highlighted until setSelectedPosition is called, and the setter does not redraw rows by
     * itself.
     */
    private int selectedPosition;

    CourseMuLuFragment.OnLessonItemClickListener chapterListener;

    private Intent intent = new Intent();

    /**
     * Formats ratios with exactly six decimals using US symbols, so the decimal separator is '.'
     * and Float.parseFloat can read the string back whatever the device locale is.
     */
    DecimalFormat formatter;
    /**
     * Cached result of hasFinishedLesson, refreshed only in setLessons; status changes inside the
     * same list take effect only after another setLessons call.
     */
    private boolean hasFinished;

    public ExerciseListAdapter(Context context, int courseId) {
        resources = context.getResources();
        this.context = context;
        this.courseId = courseId;
        formatter = new DecimalFormat("0.000000", new DecimalFormatSymbols(Locale.US));
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * The view's layout params must be RelativeLayout.LayoutParams or the cast throws
     * ClassCastException; the margin is in pixels and the other three margins are reset to 0.
     */
    public void setLeftMargin(TextView v, int margin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
        params.setMargins(margin, 0, 0, 0);
        v.setLayoutParams(params);
    }

    public void setChapterListener(CourseMuLuFragment.OnLessonItemClickListener chapterListener) {
        this.chapterListener = chapterListener;
    }

    public void setLessons(List<GetLessonData> lessons) {
        this.lessons = lessons;
        hasFinished = hasFinishedLesson();
    }

    /**
     * Returns true as soon as one lesson has status "finished"; a null list, an empty list or null
     * statuses (treated as "") give false.
     */
    public boolean hasFinishedLesson() {
        if (lessons == null) {
            return false;
        }

        for (GetLessonData lesson : lessons) {
            String status = lesson.getStatus() == null ? "" : lesson.getStatus();
            if ("finished".equals(status)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int getCount() {
        return lessons != null ? lessons.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return lessons.get(i);
    }


    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ExerciseViewHolder holder;
        if (view == null) {
            holder = new ExerciseViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.w_xiazai_item, null);
            holder.layout = (RelativeLayout) view.findViewById(R.id.rly);
            holder.titleTv = (TextView) view.findViewById(R.id.jie_tv);
            holder.chapterTv = (TextView) view.findViewById(R.id.sunxu_tv);
            holder.timeTv = (TextView) view.findViewById(R.id.shijian_tv);
            holder.exerciseIcon = (ImageView) view.findViewById(R.id.lianxi_iv);
            holder.typeIcon=(ImageView)view.findViewById(R.id.st_tv);
            holder.progressView=(SectorProgressView)view.findViewById(R.id.spv);
            view.setTag(holder);
        } else {
            holder = (ExerciseViewHolder) view.getTag();
        }
        final GetLessonData data = lessons.get(position);
        if (data != null) {
            // TDApp.userInfo must be set before rows are drawn. Lessons whose getLeixing() is
            // "jpg" get "wd" appended, so their saved position is kept apart from other entries
            // for the same lesson id.
            String key = JCUtils.setStr( courseId,data.getId(), TDApp.userInfo.getUserId());
            if ("jpg".equals(data.getLeixing())){
                key+="wd";
            }
            holder.exerciseIcon.setVisibility(data.getTestId() > 0 ? View.VISIBLE : View.INVISIBLE);
            holder.titleTv.setText(data.getTitle());
           if ("video".equals(data.getLeixing())){
               int currentPos=  UserPrefs.getInstance(this.context).getMaxPos(key+"maxp");
               int total = UserPrefs.getInstance(this.context).getTotalTime(key + "sptotaltime");
               // A zero saved position or zero total shows empty progress, which also avoids
               // dividing by zero. Otherwise the ratio is rounded to six decimals: currentPos 45
               // and total 180 give 0.25, formatted "0.250000" and parsed back as 0.25f, while 1
               // of 3 gives 0.333333.
               if (currentPos==0||total==0){
                   holder.progressView.setProgerss(0);
               }else {
                   float progress=Float.parseFloat(formatter.format((float)currentPos/total));
                   holder.progressView.setProgerss(progress);
               }
                holder.typeIcon.setBackgroundResource(R.mipmap.video);
               holder.timeTv.setText(data.getLength());
           }else {
               int currentPos=UserPrefs.getInstance(this.context).getMaxPos(key+"maxp");
               if (currentPos==0||data.getLength(). length()<=0){
                   holder.progressView.setProgerss(0);
               }else {
                   // Here getLength() must be non-null and, when non-empty, hold a plain decimal
                   // integer, since Integer.parseInt throws NumberFormatException for other text;
                   // an empty length shows empty progress.
                   int total =Integer.parseInt(data.getLength());
                   float progress=Float.parseFloat(formatter.format((float)currentPos/total));
                   holder.progressView.setProgerss(progress);
               }
               holder.typeIcon.setBackgroundResource(R.mipmap.wd);
               holder.timeTv.setText("");

           }

           holder.titleTv.setTextColor(selectedPosition == position ? resources.getColor(R.color.zhangkaigengduo_bg) : resources
                    .getColor(R.color.tv_text_color_selected));
            holder.chapterTv.setText(data.getChapter());
            // Every row gets the same margin, 10 px when any lesson in the list is finished and 56
            // px otherwise, because the flag covers the whole list.
            if (hasFinished) {
                setLeftMargin(holder.chapterTv, 10);
            } else {
                setLeftMargin(holder.chapterTv, 56);
            }

            // Listeners are set again on each bind because a recycled view would otherwise keep
            // the position and lesson of the row it showed before; the listener receives null in
            // place of the AdapterView.
            holder.layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (chapterListener != null) {
                        chapterListener.onItemClick(null, v, position, getItemId(position));
                    }
                }
            });

            holder.exerciseIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String exerciseUrl = UrlBuilder.buildExerciseUrl(TDApp.userInfo.getUserToken(), courseId, data.getId(), data
                            .getTestId());
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("url", exerciseUrl);
                    intent.putExtra("title", "练习");
                  context.startActivity(intent);

                }
            });
        }
        return view;
    }

    static class ExerciseViewHolder {
        RelativeLayout layout;
        TextView titleTv;
        TextView chapterTv;
        ImageView exerciseIcon;
        TextView timeTv;
        ImageView typeIcon;
        SectorProgressView progressView;
    }
}
