/*
 * Drives a RecyclerView list of WenDaData entries inside a SuperRefreshLayoutTW, whose base
 * adapter takes the count from getDataCount and calls onCreateItemHolder and onBindItemHolder for
 * each row. Each bound row loads a round avatar and a course picture with Glide. It also shows the
 * name, date, content, course title and lesson title, and nests a TeacherReplyAdapter over the
 * entry's wdhf replies in a WholeListView. Tapping the row's myLayout opens either SheZhi1Activity
 * or GoStudyCourseActivity, with a KeChengData built from the entry's course and lesson. setData
 * replaces the list and addData appends to it; both then refresh the whole list.
 */
package com.obrovik.enterprisestudy.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.activity.GoStudyCourseActivity;
import com.obrovik.enterprisestudy.app.activity.SheZhi1Activity;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GetLessonData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.KeChengData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.WenDaData;
import com.obrovik.enterprisestudy.app.bean1.WoDeCourse;
import com.obrovik.enterprisestudy.app.bean1.WoDeLesson;
import com.obrovik.enterprisestudy.app.data.UserPrefs;
import com.obrovik.enterprisestudy.app.widget.SuperRefreshLayoutTW;
import com.obrovik.enterprisestudy.app.widget.WholeListView;

import java.util.List;

public class WenDaAdapter2 extends SuperRefreshLayoutTW.RecyclerAdapterBase {
    Context context;
    List<WenDaData> wenDaList;
    /**
     * Package-visible, with no setter here; row taps are dropped while it is null.
     */
    ItemClickListener itemClickListener;
    /**
     * Replaced on every bind, so it holds only the adapter of the most recently bound row; each
     * row's list keeps its own instance.
     */
    TeacherReplyAdapter replyAdapter;

    public WenDaAdapter2(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the RecyclerView layout params
        // apply and the RecyclerView attaches the view itself.
        View mView = LayoutInflater.from(context).inflate(R.layout.wode_wenda_item, parent, false);
        WenDaViewHolder wenDaViewHolder = new WenDaViewHolder(mView);
        // Set once per created holder; it passes the tapped item view rather than a position.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick2(v);
                }
            }
        });
        return wenDaViewHolder;
    }

    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        // setData must run before any bind, because wenDaList is read here without a null check.
        final WenDaData wenDaData = wenDaList.get(position);
        final WenDaViewHolder wenDaViewHolder = (WenDaViewHolder) holder;
        // Only the first row hides its divider; the else branch resets recycled holders to
        // visible.
        if (position == 0) {
            wenDaViewHolder.divider.setVisibility(View.GONE);
        } else {
            wenDaViewHolder.divider.setVisibility(View.VISIBLE);
        }
        if (wenDaData != null) {
            // Circle-cropped avatar, with the default person image as both placeholder and error
            // image, cached on disk in original and transformed forms.
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                    .circleCrop()
                    .placeholder(R.mipmap.pic_person_u)
                    .error(R.mipmap.pic_person_u)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
            com.bumptech.glide.Glide.with(context)
                    .load(wenDaData.getAvatar())
                    .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                        // Returning false lets Glide go on to show the error image from options;
                        // the posted load then replaces it with the default avatar run through
                        // circleCrop.
                        @Override
                        public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                            // fall back to the default avatar when loading fails
                            com.bumptech.glide.request.RequestOptions co = new com.bumptech.glide.request.RequestOptions()
                                    .circleCrop()
                                    .placeholder(R.mipmap.pic_person_u);
                            // Posted: Glide refuses a load started from inside its own callback.
                            wenDaViewHolder.avatarIv.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The resource id is boxed as an Integer so that Glide loads
                                    // it as a drawable resource.
                                    com.bumptech.glide.Glide.with(context)
                                            .load(Integer.valueOf(R.mipmap.pic_person_u))
                                            .apply(co)
                                            .into(wenDaViewHolder.avatarIv);
                                }
                            });
                            // Returning false leaves the error handling in Glide's hands instead
                            // of claiming the failure as handled.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide place the loaded avatar into the target
                            // as usual.
                            return false;
                        }
                    })
                    .apply(options)
                    .into(wenDaViewHolder.avatarIv);
            // Course and lesson come straight from the entry and may each be null; these final
            // locals are captured by the myLayout click listener.
            final WoDeCourse course = wenDaData.getCourse();
            final WoDeLesson lesson = wenDaData.getCourse_lesson();
            // Built fresh for each row and handed to the TeacherReplyAdapter. It receives a course
            // id and a lesson id only when those objects are present.
            final GetLessonData data = new GetLessonData();

            // The course views are written only when a course exists; otherwise the icon and title
            // stay as this holder last showed them.
            if (course != null) {
                data.setCourseId(course.getId());
                com.bumptech.glide.request.RequestOptions co = new com.bumptech.glide.request.RequestOptions()
                        .placeholder(R.mipmap.pic_course_u)
                        .error(R.mipmap.pic_course_u)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
                // The course picture uses its own placeholder and error image and no crop.
                com.bumptech.glide.Glide.with(context)
                        .load(course.getAndroidpicture())
                        .apply(co)
                        .into(wenDaViewHolder.courseIconIv);
                wenDaViewHolder.courseNameTv.setText(course.getTitle());
            }
            // The lesson title is likewise left untouched when there is no lesson.
            if (lesson != null) {
                data.setId(wenDaData.getCourse_lesson().getId());
                wenDaViewHolder.lessonNameTv.setText(lesson.getTitle());
                data.setId(lesson.getId());
            }

            wenDaViewHolder.nameTv.setText(wenDaData.getNickname());
            // A null date or content becomes an empty string, so a recycled row does not keep the
            // old text.
            wenDaViewHolder.dateTv.setText(wenDaData.getCreatedAt() == null ? "" : wenDaData.getCreatedAt());
            wenDaViewHolder.contentTv.setText(wenDaData.getContent() == null ? "" : wenDaData.getContent());

            // A new reply adapter is created on each bind, fed the entry's wdhf list, and attached
            // to this row's WholeListView.
            replyAdapter = new TeacherReplyAdapter(context, data);
            replyAdapter.setReplies(wenDaData.getWdhf());
            wenDaViewHolder.replyList.setAdapter(replyAdapter);

            wenDaViewHolder.replyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });
            wenDaViewHolder.replyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            wenDaViewHolder.myLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is read from UserPrefs at tap time, so a change made after the row
                    // was bound still applies.
                    String isStudy = UserPrefs.getInstance(context).getIsStudy();
                    // The value "0" routes to SheZhi1Activity through its getInstance().start call
                    // with two null arguments. Any other value, including null, goes to the course
                    // screen.
                    if ("0".equals(isStudy)) {
                        SheZhi1Activity.getInstance().start(context, null, null);
                    } else {
                        // Course and lesson may each be null; a question without a course opens
                        // nothing, and without a lesson the course opens where the user left off.
                        if (course == null) {
                            return;
                        }
                        // Only the title, id, lesson id, subtitle and fenxianglianjie are copied
                        // into the KeChengData, which is sent under the key "keChengData".
                        Intent it = new Intent(context, GoStudyCourseActivity.class);
                        KeChengData courseData = new KeChengData();
                        courseData.setTitle(course.getTitle());
                        courseData.setId(course.getId());
                        if (lesson != null) {
                            // The lesson id travels as a String, e.g. lesson id 42 becomes "42".
                            courseData.setLessonid(String.valueOf(lesson.getId()));
                        }
                        courseData.setSubtitle(course.getSubtitle());
                        courseData.setFenxianglianjie(course.getFenxianglianjie());
                        it.putExtra("keChengData", courseData);
                        // lessontype is always 1 for launches from this list.
                        it.putExtra("lessontype", 1);
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
                        // Activity.
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(it);
                    }
                }
            });
        }
    }


    /**
     * Replaces the list reference and redraws everything. Later addData calls append to this same
     * object, so it has to be a mutable list.
     */
    public void setData(List<WenDaData> list) {
        this.wenDaList = list;
        notifyDataSetChanged();
    }

    public void addData(List<WenDaData> list) {
        // Appends to the list given to setData; an unset list or a null argument throws.
        wenDaList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getDataCount() {
        // No null check, so a call before setData fails.
        return wenDaList.size();
    }

    /**
     * Looks up the row's child views once per holder, so binding does no lookups.
     */
    static class WenDaViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarIv;
        public View divider;
        public TextView nameTv;
        public TextView dateTv;
        public TextView contentTv;
        public WholeListView replyList;
        public RelativeLayout replyLayout;
        public RelativeLayout myLayout;
        public ImageView courseIconIv;
        public TextView courseNameTv;
        public TextView lessonNameTv;

        public WenDaViewHolder(View itemView) {
            super(itemView);
            avatarIv = (ImageView) itemView.findViewById(R.id.wd_heard_iv);
            divider = itemView.findViewById(R.id.line);
            nameTv = (TextView) itemView.findViewById(R.id.wd_name_iv);
            dateTv = (TextView) itemView.findViewById(R.id.wd_fabushijian_tv);
            contentTv = (TextView) itemView.findViewById(R.id.wd_content_tv);
            replyList = (WholeListView) itemView.findViewById(R.id.huifu_list);
            replyLayout = (RelativeLayout) itemView.findViewById(R.id.wenda_rly);
            myLayout = (RelativeLayout) itemView.findViewById(R.id.woderly);
            courseIconIv = (ImageView) itemView.findViewById(R.id.courseicon_iv);
            courseNameTv = (TextView) itemView.findViewById(R.id.coursename_tv);
            lessonNameTv = (TextView) itemView.findViewById(R.id.lessonname_tv);
        }
    }

    /**
     * Gets the whole tapped item view, not an entry or a position.
     */
    public interface ItemClickListener {
        public void onItemClick2(View v);
    }
}
