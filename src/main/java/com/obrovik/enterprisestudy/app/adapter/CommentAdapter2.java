/*
 * Shows a user's own comments in a RecyclerView. Each row has an avatar, the course and lesson the
 * comment belongs to, the like count and state, the text, and a nested reply list. Binding a row
 * fills a GetLessonData with the course and lesson ids. The like request and the reply adapter
 * both use those ids. A like tap flips the item's state first and sends that new state. The count
 * and icon change only once the server confirms, and a failed request restores the old state.
 * setComments must be called before the list is shown, because the row count is read from that
 * list.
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.activity.GoStudyCourseActivity;
import com.obrovik.enterprisestudy.app.activity.SheZhi1Activity;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GetLessonData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GetLessonRootBean;
import com.obrovik.enterprisestudy.app.bean.w_Bean.KeChengData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.PingLunDataItem;
import com.obrovik.enterprisestudy.app.bean1.WoDeCourse;
import com.obrovik.enterprisestudy.app.bean1.WoDeLesson;
import network.ApiClient;
import network.GsonRequest;
import network.RequestManager;
import com.obrovik.enterprisestudy.app.data.UserPrefs;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;
import com.obrovik.enterprisestudy.app.widget.SuperRefreshLayoutWode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentAdapter2 extends SuperRefreshLayoutWode.RecyclerAdapterBase{

    /**
     * Also used to build the row's child adapters and to start activities, so it must be able to
     * inflate layouts and launch intents.
     */
    Context context;
    List<PingLunDataItem> comments;
    /**
     * Holds only the reply adapter of the row bound most recently, because each bind creates a new
     * one.
     */
    ReplyListAdapter lessonAdapter;
    CommentAdapter.CommentClickListener listener;

    public CommentAdapter2(Context context){
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wodepinglun_items, parent, false);
        final CommentAdapter.CommentViewHolder commentHolder = new CommentAdapter.CommentViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onItemClick3(v);
            }
        });
        return commentHolder;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PingLunDataItem item = comments.get(position);
        final CommentAdapter.CommentViewHolder commentHolder = (CommentAdapter.CommentViewHolder)holder;
        // Hides the divider on the first row so the list does not start with a separator line.
        commentHolder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        if (item != null) {
            //头像
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().circleCrop()  ;
            options.placeholder(R.mipmap.pic_person_u);
            options.error(R.mipmap.pic_person_u)  ;
            options.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);

            com.bumptech.glide.Glide.with(context).load(item.getAvatar()).listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                    // 加载失败时改用默认头像
                    com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().circleCrop()  ;
                    options.placeholder(R.mipmap.pic_person_u);
                    // On failure the default avatar is loaded into the same view as a resource id,
                    // replacing the placeholder set in options.
                    // Posted: Glide refuses a load started from inside its own callback.
                    commentHolder.avatar.post(new Runnable() {
                        @Override
                        public void run() {
                            com.bumptech.glide.Glide.with(context).load(Integer.valueOf(R.mipmap.pic_person_u)).apply(options).into(commentHolder.avatar);
                        }
                    });
                    return false;
                }
            }).apply(options).into(commentHolder.avatar);

            // Either the course or the lesson may be null. Whichever is missing leaves its id
            // unset in lessonData and its text views untouched.
            final WoDeCourse course = item.getCourse();
            final WoDeLesson courseLesson = item.getCourse_lesson();
            // lessonData is final so the like and course click listeners below can capture it for
            // this row.
            final GetLessonData lessonData = new GetLessonData(); //保存courseid 和 lessonid的javabean
            if(course!=null){
                lessonData.setCourseId(course.getId());
                com.bumptech.glide.request.RequestOptions options2 = new com.bumptech.glide.request.RequestOptions()  ;
                options2.placeholder(R.mipmap.pic_course_u);
                options2.error(R.mipmap.pic_course_u)  ;
                options2.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);

                com.bumptech.glide.Glide.with(context).load(course.getAndroidpicture()).apply(options2).into(commentHolder.courseIcon);
                commentHolder.courseNameText.setText(course.getTitle());
            }
            if(courseLesson!=null){  //如果有lesson,将数据都取出来
                lessonData.setId(item.getCourse_lesson().getId()); //保存lessonid
                commentHolder.lessonNameText.setText(courseLesson.getTitle());
                lessonData.setId(courseLesson.getId());
            }
            commentHolder.nameText.setText(item.getNickname());
            commentHolder.nameText.setText(item.getNickname());
            // The count comes from the item, so it reflects the local changes made by toggleLike.
            commentHolder.likeCountText.setText(String.valueOf(item.getDianzanshu()));
            commentHolder.publishTimeText.setText(item.getCreatedAt());
            commentHolder.contentText.setText(item.getNeirong());
            //回复列表
            lessonAdapter = new ReplyListAdapter(context,lessonData);
            lessonAdapter.setReplyList(item.getShuju());

            commentHolder.replyList.setAdapter(lessonAdapter);
            commentHolder.replyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });
            commentHolder.replyContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // Sets only the icon from the current state. The count is left as bound above.
            updateLikeIcon(item, commentHolder);

            commentHolder.likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The like area stays disabled until the request answers, which blocks repeated
                    // taps while one is in flight.
                    commentHolder.likeButton.setEnabled(false);
                    likeComment(item, commentHolder,lessonData);
                }
            });

            //进入课程
            commentHolder.courseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A login state of "0" sends the user to the login screen instead of opening
                    // the course.
                    if("0".equals(UserPrefs.getInstance(context).getLoginState())){
                        SheZhi1Activity.getInstance().start(context,null,null);
                        return ;
                    }
                    Intent intent = new Intent(context,GoStudyCourseActivity.class);
                    KeChengData keChengData = new KeChengData();
                    // course and courseLesson may be null; without a lesson the course opens where
                    // the user left off.
                    if(course==null){
                        return ;
                    }
                    keChengData.setTitle(course.getTitle());
                    keChengData.setId(course.getId());
                    if(courseLesson!=null){
                        keChengData.setLessonid(String.valueOf(courseLesson.getId()));
                    }
                    keChengData.setSubtitle(course.getSubtitle());
                    keChengData.setFenxianglianjie(course.getFenxianglianjie());
                    // lessontype 1 marks an entry from a comment. LessonListAdapter passes 0 for
                    // the same activity.
                    intent.putExtra("keChengData",keChengData);
                    intent.putExtra("lessontype",1);
                    // NEW_TASK lets the activity start from a context that is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });

        }
    }

    /**
     * Runs only after the server accepts a like change, when likeComment has already flipped the
     * state. A state of 1 means the comment was just liked: for example a count of 5 becomes 6
     * with the filled icon. A state of 0 means it was just unliked: 6 becomes 5 with the plain
     * icon.
     */
    public void toggleLike(PingLunDataItem item, CommentAdapter.CommentViewHolder commentHolder){
        if (item.getIsdianzan() == 1) {
            item.setDianzanshu(item.getDianzanshu() + 1);
            commentHolder.likeCountText.setText(String.valueOf(item.getDianzanshu()));
            commentHolder.likeIcon.setBackgroundResource(R.mipmap.icon_ranking_5);
        } else {
            item.setDianzanshu(item.getDianzanshu() - 1);
            commentHolder.likeCountText.setText(String.valueOf(item.getDianzanshu()));
            commentHolder.likeIcon.setBackgroundResource(R.mipmap.icon_ranking_4);
        }
    }

    /**
     * 评论点赞
     */
    public void likeComment(final PingLunDataItem item, final CommentAdapter.CommentViewHolder holder, GetLessonData data) {
        // The state before the flip is kept so that both failure paths can restore it.
        final int oldState = item.getIsdianzan();
        Map<String, String> map = new HashMap<String, String>();
        try {
            map.put("courseid", String.valueOf(data.getCourseId()));
            map.put("lessonid", String.valueOf(data.getId()));
            // Sends the app-wide authorization code, so the request acts as the signed-in user.
            map.put("shouquanma", TDApp.instance.getAuthCode());
            map.put("pinglunid", String.valueOf(item.getId()));
            // 先切换点赞状态,再提交新的状态
            item.setIsdianzan( item.getIsdianzan() == 0 ? 1 : 0);
            // The parameter carries the new state, 1 to like and 0 to unlike, not the old one.
            map.put("zhuangtai", String.valueOf(item.getIsdianzan()));
        } catch (Exception e) {
            // If building the parameters throws, the like area is enabled again so the user can try again.
            holder.likeButton.setEnabled(true);
            return;
        }
        // The parameters go into the URL for the "pinglunzan" endpoint. The reply is parsed as
        // GetLessonRootBean, whose status field decides success.
        GsonRequest request = new GsonRequest<GetLessonRootBean>(ApiClient.buildUrl("pinglunzan", map), GetLessonRootBean.class, new Response.Listener<GetLessonRootBean>() {
            @Override
            public void onResponse(GetLessonRootBean response) {
                holder.likeButton.setEnabled(true);
                int status = response.getStatus();
                // Status 1 means accepted. Only then do the count and icon change. Any other
                // status puts back the old state without touching the view.
                if (status == 1) {
                    ToastUtil.showToast(response.getMsg());
                    toggleLike(item, holder);
                } else {
                    item.setIsdianzan(oldState);
                    // Status -106 gets a fixed re-login message. Every other failure shows the
                    // server's own message.
                    ToastUtil.showToast(status==-106?"网络异常请重新登录,请重新登录":response.getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                holder.likeButton.setEnabled(true);
                // On a network or parse error, the old state is restored and error reporting is
                // left to ApiClient.handleError.
                item.setIsdianzan(oldState);
                ApiClient.handleError(context, error);
            }
        });
        // The request is queued under the tag "PingLunDanZhan" through the shared RequestManager.
        RequestManager.getInstance(context).addRequest(request, "PingLunDanZhan");
    }

    @Override
    public int getDataItemCount() {
        // Reads the list set by setComments and does not check for null.
        return comments.size();
    }

    /**
     * Replaces the whole list and redraws every row.
     */
    public void setComments(List<PingLunDataItem> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    /**
     * Used at bind time so that recycled rows show the like state of their own item.
     */
    public void updateLikeIcon(PingLunDataItem item, CommentAdapter.CommentViewHolder commentHolder){
        if (item.getIsdianzan() == 1) {
            commentHolder.likeIcon.setBackgroundResource(R.mipmap.icon_ranking_5);
        } else {
            commentHolder.likeIcon.setBackgroundResource(R.mipmap.icon_ranking_4);
        }
    }

    /**
     * Appends to the list already set, so setComments must have supplied a list that accepts
     * addAll.
     */
    public void addComments(List<PingLunDataItem> data) {
        comments.addAll(data);
        notifyDataSetChanged();
    }
}
