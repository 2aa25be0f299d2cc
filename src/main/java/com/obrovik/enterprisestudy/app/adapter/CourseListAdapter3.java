/*
 * Feeds a list of course records into the rows of a refreshable RecyclerView through the
 * RefreshAdapter hooks. The item count comes from getDataCount, rows are built once in
 * onCreateItemViewHolder, and they are filled in onBindItemViewHolder. Each row gets a
 * Glide-loaded cover and a lesson count. It then shows either a title, signature and teacher row
 * or a strip of tag chips, chosen per course by its istitle flag. The adapter keeps the caller's
 * list by reference, so setCourses must run before the list is counted or bound, and addCourses
 * appends into that same list.
 */
package com.obrovik.enterprisestudy.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.bean.w_Bean.KeChengData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.TagsBean;
import com.obrovik.enterprisestudy.app.widget.SuperRefreshLayoutWodeCourse;

import java.util.List;

public class CourseListAdapter3 extends SuperRefreshLayoutWodeCourse.RefreshAdapter {

    Context context;
    Resources resources;
    /**
     * Read at click time, so a listener set after rows exist still gets clicks; while it is null,
     * clicks are ignored.
     */
    OnItemClickListener listener;
    List<KeChengData> courses;

    public CourseListAdapter3(Context context) {
        this.context = context;
        resources = this.context.getResources();
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params and leaves attaching to RecyclerView.
        View layout = LayoutInflater.from(context).inflate(R.layout.xuanxiu_item, parent, false);
        CourseViewHolder holder = new CourseViewHolder(layout);
        // Set once per created row, not per bind. It hands back the row view rather than a
        // position, so the receiver has to work out which course was tapped.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(v);
            }
        });
        return holder;
    }


    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        KeChengData course = courses.get(position);
        CourseViewHolder courseHolder = (CourseViewHolder) holder;
        // The list is read first, so a position past the end throws. A null entry returns before
        // any view is set, and the row keeps what it showed last.
        if (course == null) return;

        // One image serves as both placeholder and error image, and DiskCacheStrategy.ALL keeps
        // both the fetched and the resized image on disk.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.yjtp)
                .error(R.mipmap.yjtp)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(course.getAndroidpicture())
                .apply(options)
                .into(courseHolder.picture);
        CourseListAdapter.fadeIn(courseHolder.picture);
        // The count gets a suffix, so 12 becomes "12个".
        courseHolder.countText.setText(course.getLessonNum() + "个");  //课时

        // Only the value 1 picks the title layout; 0 or any other value falls to the tag layout.
        if (course.getIstitle() == 1) {
            courseHolder.titleRow.setVisibility(View.VISIBLE);
            courseHolder.titleText.setText(course.getTitle());
            courseHolder.positionText.setText(course.getSignature());  //签名
            courseHolder.nameText.setText(course.getName()); //老师名字
            // Tags are hidden in title mode so a recycled row that last showed chips does not keep
            // them.
            courseHolder.tagsLayout.setVisibility(View.GONE);
        } else {
            courseHolder.titleRow.setVisibility(View.GONE);
            List<TagsBean> tagsBeans = course.getTags();
            // Hidden first so that with null or empty tags a recycled row drops tags from another
            // course.
            courseHolder.tagsLayout.setVisibility(View.GONE);
            if (tagsBeans != null) {
                if (tagsBeans.size() > 0) {
                    courseHolder.tagsLayout.setVisibility(View.VISIBLE);
                    // Clearing before adding stops recycled rows from piling up chips. A row
                    // rebound from a 3-tag course to a 2-tag course shows 2 chips, not 5.
                    courseHolder.tagsLayout.removeAllViews();
                    for (TagsBean bean : tagsBeans) {
                        // With a null parent the chip's root layout_ attributes are dropped, and
                        // addView gives it the LinearLayout's default params.
                        View view = LayoutInflater.from(context).inflate(R.layout.tags, null, false);
                        ((TextView) view.findViewById(R.id.tag_tv)).setText(bean.getName());
                        courseHolder.tagsLayout.addView(view);
                    }
                }
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.listener = l;
    }

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    @Override
    public int getDataCount() {
        // Reads the list directly, so it throws until setCourses has supplied one.
        return courses.size();
    }

    /**
     * Holds the row's views, looked up once at creation so each bind skips findViewById.
     */
    static class CourseViewHolder extends RecyclerView.ViewHolder {
        public ImageView picture;
        public TextView countText;
        public TextView titleText;
        public TextView positionText;
        public TextView nameText;  //老师名字
        public LinearLayout container;
        public LinearLayout titleRow;
        public LinearLayout tagsLayout;


        public CourseViewHolder(View itemView) {
            super(itemView);
            picture = (ImageView) itemView.findViewById(R.id.pic_iv);
            countText = (TextView) itemView.findViewById(R.id.count_tv);
            titleText = (TextView) itemView.findViewById(R.id.title_tv);
            nameText = (TextView) itemView.findViewById(R.id.name_tv);  //老师名字
            positionText = (TextView) itemView.findViewById(R.id.zhiwu_tv);
            container = (LinearLayout) itemView.findViewById(R.id.lly);
            titleRow = (LinearLayout) itemView.findViewById(R.id.lly_title_name_zhiwu);
            tagsLayout = (LinearLayout) itemView.findViewById(R.id.tags_lly);
        }
    }
    /**
     * Returns the live list, so changes made through it show only after a notify call.
     */
    public List<KeChengData> getCourses() {
        return courses;
    }
    public void setCourses(List<KeChengData> courses) {
        this.courses = courses;
        notifyDataSetChanged();
    }
    /**
     * Appends into the list given to setCourses, so that list must be mutable and the caller's
     * copy grows too. The whole list is then redrawn, not just the new range.
     */
    public void addCourses(List<KeChengData> courses) {
        this.courses.addAll(courses);
        notifyDataSetChanged();
    }

}
