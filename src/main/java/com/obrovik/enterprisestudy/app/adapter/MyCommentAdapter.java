/*
 * Shows comments in a SuperRefreshLayoutWoDoHuiFu list, reusing CommentAdapter's row layout, view
 * holder and click-listener type, and binds each row the same way: round avatar, course and
 * lesson, text, like count and a ReplyListAdapter of replies. pingLunList has to be supplied by
 * setItems before getDataCount or addItems runs. Each bind packs the course and lesson ids into a
 * GetLessonData that both the reply adapter and the like request use. Liking flips the item's flag
 * first and sends it; toggleLikeUi adjusts the count only on status 1, and the flag is restored
 * otherwise. The course area opens SheZhi1Activity for user type "0" and GoStudyCourseActivity for
 * everyone else.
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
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
import com.obrovik.enterprisestudy.app.data.UserPrefs;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;
import com.obrovik.enterprisestudy.app.widget.SuperRefreshLayoutWoDoHuiFu;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import network.ApiClient;
import network.RequestManager;
import network.GsonRequest;

/**
 * 我的评论适配器
 *
 */
public class MyCommentAdapter extends SuperRefreshLayoutWoDoHuiFu.RefreshAdapterBase {

    /**
     * Null until setItems stores the caller's list itself; addItems then grows that same object.
     */
    List<PingLunDataItem> pingLunList;
    Context context;
    /**
     * Optional row-tap callback; taps are ignored while it is null.
     */
    CommentAdapter.CommentClickListener itemClickListener;
    /**
     * Overwritten by every bind, so it only ever holds the last bound row's reply adapter.
     */
    ReplyListAdapter replyAdapter;

    public MyCommentAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getDataCount() {
        // Throws a NullPointerException if the list is asked for before setItems has run.
        return pingLunList.size();
    }

    // Create new views
    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(context).inflate(R.layout.wodepinglun_items, parent, false);
        CommentAdapter.CommentViewHolder vh = new CommentAdapter.CommentViewHolder(view);
        // Set once per inflated view, so onItemClick3 gets the row view and no position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemClickListener != null) {
                    itemClickListener.onItemClick3(view);
                }
            }
        });
        return vh;
    }

    // Replace the contents of a view
    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        final PingLunDataItem item = pingLunList.get(position);
        final CommentAdapter.CommentViewHolder vh = (CommentAdapter.CommentViewHolder)holder;
        // Both branches are needed because a holder reused from position 0 would otherwise keep
        // its divider hidden.
        if(position==0){
            vh.divider.setVisibility(View.GONE);
        }else{
            vh.divider.setVisibility(View.VISIBLE);
        }
        // For a null item nothing is rebound, so a recycled holder keeps the earlier row's
        // content.
        if (item != null) {
            RequestOptions options = new RequestOptions()
                    .circleCrop()
                    .placeholder(R.mipmap.pic_person_u)
                    .error(R.mipmap.pic_person_u)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            // Round avatar with the person image as both placeholder and error image.
            Glide.with(context)
                    .load(item.getAvatar())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // false leaves it to Glide to set the drawable on the view.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // After a failure, the local person image is loaded by resource id
                            // with circleCrop into the avatar.
                            RequestOptions options = new RequestOptions()
                                    .circleCrop()
                                    .placeholder(R.mipmap.pic_person_u);
                            // Posted: Glide refuses a load started from inside its own callback.
                            vh.avatar.post(new Runnable() {
                                @Override
                                public void run() {
                                    Glide.with(context)
                                            .load(Integer.valueOf(R.mipmap.pic_person_u))
                                            .apply(options)
                                            .into(vh.avatar);
                                }
                            });
                            // false keeps Glide's own error handling, so the error image shows
                            // first.
                            return false;
                        }
                    }).apply(options).into(vh.avatar);
            final WoDeCourse course = item.getCourse();
            final WoDeLesson courseLesson = item.getCourse_lesson();
            // A new GetLessonData per bind, holding the course id only for a non-null course and
            // the lesson id only for a non-null lesson.
            final GetLessonData keChengData = new GetLessonData();
            // Without a course, the course icon and name are left as they were; the lesson name is
            // handled the same way below.
            if(course != null){
                keChengData.setCourseId(course.getId());
                RequestOptions courseOptions = new RequestOptions()
                        .placeholder(R.mipmap.pic_course_u)
                        .error(R.mipmap.pic_course_u)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(context)
                        .load(course.getAndroidpicture())
                        .apply(courseOptions)
                        .into(vh.courseIcon);
                vh.courseNameText.setText(course.getTitle());
            }
            if(courseLesson != null){
                keChengData.setId(item.getCourse_lesson().getId());
                vh.lessonNameText.setText(courseLesson.getTitle());
                keChengData.setId(courseLesson.getId());
            }
            vh.nameText.setText(item.getNickname());
            vh.nameText.setText(item.getNickname());
            // Shown from the item's dianzanshu, which toggleLikeUi updates in place after a
            // successful like.
            vh.likeCountText.setText(String.valueOf(item.getDianzanshu()));
            vh.publishTimeText.setText(item.getCreatedAt());
            vh.contentText.setText(item.getNeirong());
            // This row's GetLessonData and its shuju replies go to a fresh ReplyListAdapter.
            replyAdapter = new ReplyListAdapter(context, keChengData);
            replyAdapter.setReplyList(item.getShuju());
            vh.replyList.setAdapter(replyAdapter);
            vh.replyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View convertView, int position, long id) {
                }
            });
            // Making the container clickable stops its taps from reaching the row listener.
            vh.replyContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            // Needed on each bind because holders are reused across items.
            updateLikeIcon(item, vh);
            vh.likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disables the like area while the request is in flight. It is enabled again on a
                    // response with any status, on network errors and on parameter errors.
                    vh.likeButton.setEnabled(false);
                    sendLikeRequest(item, vh,keChengData);
                }
            });

            vh.courseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // User type "0" is sent to SheZhi1Activity with null arguments instead.
                    if("0".equals(UserPrefs.getInstance(context).getUserType())){
                        SheZhi1Activity.getInstance().start(context,null,null);
                    }else{
                        // This path reads course and courseLesson captured at bind time. Both were
                        // allowed to be null above; without a lesson the course opens where the
                        // user left off.
                        if(course == null){
                            return;
                        }
                        Intent intent = new Intent(context,GoStudyCourseActivity.class);
                        // Built from the bound course; the lesson id is added only when a lesson
                        // was present, then all of it is passed as "keChengData" with lessontype
                        // 1.
                        KeChengData keChengData1 = new KeChengData();
                        keChengData1.setTitle(course.getTitle());
                        keChengData1.setId(course.getId());

                        keChengData1.setSubtitle(course.getSubtitle());
                        keChengData1.setFenxianglianjie(course.getFenxianglianjie());
                        if(courseLesson != null){
                            keChengData1.setLessonid(String.valueOf(courseLesson.getId()));
                        }
                        intent.putExtra("keChengData",keChengData1);
                        intent.putExtra("lessontype",1);
                        // Lets startActivity run from a context that is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }

                }
            });

        }
    }

    /**
     * 修改前端UI，实现点赞和取消点赞
     * @param item
     * @param vh
     */
    public void toggleLikeUi(PingLunDataItem item, CommentAdapter.CommentViewHolder vh) {
        // Reads the flag after sendLikeRequest flipped it: 1 adds one to the count, any other
        // value subtracts one. Example: a count of 3 with the flag now 1 becomes 4 with
        // icon_ranking_5.
        if(item.getIsdianzan()==1)
        {
            item.setDianzanshu(item.getDianzanshu()+1);
            vh.likeCountText.setText(String.valueOf(item.getDianzanshu()));
            vh.likeIcon.setBackgroundResource(R.mipmap.icon_ranking_5);
        }
        else
        {
            item.setDianzanshu(item.getDianzanshu()-1);
            vh.likeCountText.setText(String.valueOf(item.getDianzanshu()));
            vh.likeIcon.setBackgroundResource(R.mipmap.icon_ranking_4);
        }
    }


    /**
     * 一体化处理点赞和取消点赞逻辑
     * @param item
     * @param vh
     */
    public void sendLikeRequest(final PingLunDataItem item, final CommentAdapter.CommentViewHolder vh,GetLessonData keChengData) {
        // Saved so a failed request can put the flag back.
        final int oldState = item.getIsdianzan();
        Map<String, String> pms = new HashMap<String, String>();
        // If building any parameter throws, the like area is re-enabled and no request goes out.
        try {
            pms.put("courseid", String.valueOf(keChengData.getCourseId()));
            pms.put("lessonid", String.valueOf(keChengData.getId()));
            pms.put("shouquanma", TDApp.net.getAuthCode());
            pms.put("pinglunid", String.valueOf(item.getId()));
            // Flipped before the request; for example, an isdianzan of 0 becomes 1 and zhuangtai
            // is sent as "1".
            item.setIsdianzan(item.getIsdianzan()==0?1:0);
            pms.put("zhuangtai",String.valueOf(item.getIsdianzan()));

        } catch (Exception e) {
            vh.likeButton.setEnabled(true);
            return;
        }

        String url = ApiClient.buildUrl("pinglunzan", pms);
        Response.Listener<GetLessonRootBean> reqListener = new Response.Listener<GetLessonRootBean>() {
            @Override
            public void onResponse(GetLessonRootBean loginData) {
                vh.likeButton.setEnabled(true);
                int status = loginData.getStatus();
                // Status 1 is the only success; the count and icon then follow the new flag.
                if (status == 1) {
                    ToastUtil.showToast(loginData.getMsg());
                    toggleLikeUi(item, vh);
                } else {
                    // Other statuses undo the flip without touching the count; -106 gets a fixed
                    // re-login text, and any other status shows the server's msg.
                    item.setIsdianzan(oldState);
                    String errMsg = status == -106 ? "网络异常请重新登录,请重新登录" : loginData.getMsg();
                    ToastUtil.showToast(errMsg);
                }
            }
        };

        // Network and parse errors go to ApiClient.handleError. The like area is enabled again and
        // the like state restored here.
        Response.ErrorListener errListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                vh.likeButton.setEnabled(true);
                item.setIsdianzan(oldState);
                ApiClient.handleError(context, error);
            }
        };

        // Parsed into GetLessonRootBean and queued with the tag "PingLunDanZhan".
        GsonRequest<GetLessonRootBean> request = new GsonRequest<GetLessonRootBean>(url, GetLessonRootBean.class, reqListener, errListener);
        RequestManager.getInstance(context).addRequest(request, "PingLunDanZhan");
    }

    /**
     * Swaps in the caller's list and rebinds all rows.
     */
    public void setItems(List<PingLunDataItem> list) {
        this.pingLunList = list;
        notifyDataSetChanged();
    }

    /**
     * Needs a list from setItems first; every row is rebound after the append.
     */
    public void addItems(List<PingLunDataItem> list) {
        this.pingLunList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 根据点赞状态更新点赞图标显示
     * @param item
     * @param vh
     */
    public void updateLikeIcon(PingLunDataItem item, CommentAdapter.CommentViewHolder vh) {
        // Icon only: 1 shows icon_ranking_5, and any other value shows icon_ranking_4.
        if(item.getIsdianzan()==1)
        {
            vh.likeIcon.setBackgroundResource(R.mipmap.icon_ranking_5);
        }
        else
        {
            vh.likeIcon.setBackgroundResource(R.mipmap.icon_ranking_4);
        }
    }
}
