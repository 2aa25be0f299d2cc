/*
 * Binds comment items to recycled rows inside a SuperRefreshLayoutFX list, showing each
 * commenter's round avatar, the course and lesson the comment belongs to, the text, the like count
 * and a nested reply list. setItems must run before getDataCount or addItems is used, because
 * pingLunList holds no list until then. Each bind builds a GetLessonData with the course and
 * lesson ids, and both the ReplyListAdapter and the like request use it. A tap on the like area
 * flips the item's like flag and sends it through sendLikeRequest. Only a status of 1 makes
 * toggleLikeUi move the count and icon; every other outcome restores the flag. A tap on the course
 * area opens SheZhi1Activity for user type "0" and GoStudyCourseActivity for any other user type.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.obrovik.enterprisestudy.app.widget.SuperRefreshLayoutFX;
import com.obrovik.enterprisestudy.app.widget.WholeListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import network.ApiClient;
import network.RequestManager;
import network.GsonRequest;

/**
 * 评论适配器
 *
 */
public class CommentAdapter extends SuperRefreshLayoutFX.FxRefreshAdapterBase {

    /**
     * Rows of the adapter, null until setItems stores the caller's list itself (not a copy);
     * addItems appends to that same list object.
     */
    List<PingLunDataItem> pingLunList;
    Context context;
    /**
     * Receives taps on a whole row; while it is null, row taps do nothing.
     */
    CommentClickListener itemClickListener;
    /**
     * Reassigned on every bind, so it refers to the reply adapter of the most recently bound row,
     * not to any particular row.
     */
    ReplyListAdapter replyAdapter;

    public CommentAdapter(Context context) {
        this.context = context;
    }

    /**
     * Row count for the base adapter; this throws a NullPointerException if it is called before
     * setItems has supplied a list.
     */
    @Override
    public int getDataCount() {
        return pingLunList.size();
    }

    // Create new views
    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(context).inflate(R.layout.wodepinglun_items, parent, false);
        CommentViewHolder vh = new CommentViewHolder(view);
        // Attached once per inflated view rather than per bind, so the callback gets the tapped
        // view, not a position.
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
        final CommentViewHolder vh = (CommentViewHolder)holder;
        // Holders are recycled, so the divider is set both ways: hidden above the first row, and
        // shown again for a holder that was last used at position 0.
        if(position==0){
            vh.divider.setVisibility(View.GONE);
        }else{
            vh.divider.setVisibility(View.VISIBLE);
        }
        // A null entry leaves the holder untouched, so the row keeps whatever a previous item put
        // there.
        if (item != null) {
            // circleCrop makes the avatar round; the same person image is used as the placeholder
            // while loading and as the error image.
            RequestOptions options = new RequestOptions()
                    .circleCrop()
                    .placeholder(R.mipmap.pic_person_u)
                    .error(R.mipmap.pic_person_u)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(context)
                    .load(item.getAvatar())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide put the loaded drawable into the avatar
                            // view itself.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // On a failed load, a second Glide request loads the local person
                            // image by resource id, with circleCrop, into the same avatar view.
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
                            // Returning false keeps Glide's default failure handling, so the error
                            // image from options is shown until the posted load replaces it.
                            return false;
                        }
                    }).apply(options).into(vh.avatar);
            final WoDeCourse course = item.getCourse();
            final WoDeLesson courseLesson = item.getCourse_lesson();
            // Created fresh on each bind; its course id and lesson id are set only when course and
            // courseLesson are non-null.
            final GetLessonData keChengData = new GetLessonData();
            // When course is null, courseIcon and courseNameText are not touched, so a recycled
            // row can still show another comment's course; the same holds for the lesson name
            // below.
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
            // The count comes from dianzanshu as stored on the item; toggleLikeUi later changes
            // this same field, so a rebind shows the updated number.
            vh.likeCountText.setText(String.valueOf(item.getDianzanshu()));
            vh.publishTimeText.setText(item.getCreatedAt());
            vh.contentText.setText(item.getNeirong());
            // The reply adapter receives this row's GetLessonData, and the item's shuju list as
            // its rows.
            replyAdapter = new ReplyListAdapter(context, keChengData);
            replyAdapter.setReplyList(item.getShuju());
            vh.replyList.setAdapter(replyAdapter);
            vh.replyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View convertView, int position, long id) {
                }
            });
            // Setting a listener makes the container clickable, so taps on it are consumed here
            // and do not reach the row's click listener.
            vh.replyContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            // Runs on every bind so a recycled holder shows this item's like state, not the
            // previous one's.
            updateLikeIcon(item, vh);
            vh.likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disabled until a response with any status, a network error or a parameter
                    // failure re-enables it.
                    vh.likeButton.setEnabled(false);
                    sendLikeRequest(item, vh,keChengData);
                }
            });

            vh.courseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // User type "0" opens SheZhi1Activity with null arguments instead of the
                    // course.
                    if("0".equals(UserPrefs.getInstance(context).getUserType())){
                        SheZhi1Activity.getInstance().start(context,null,null);
                    }else{
                        // Uses the course and lesson captured at bind time. Both may have been
                        // null there; without a lesson the course opens where the user left off.
                        if(course == null){
                            return;
                        }
                        Intent intent = new Intent(context,GoStudyCourseActivity.class);
                        // Carries the course title, id, subtitle, fenxianglianjie and, when
                        // present, the lesson id as a string; GoStudyCourseActivity receives it
                        // under the key "keChengData", along with lessontype 1.
                        KeChengData keChengData1 = new KeChengData();
                        keChengData1.setTitle(course.getTitle());
                        keChengData1.setId(course.getId());
                        if(courseLesson != null){
                            keChengData1.setLessonid(String.valueOf(courseLesson.getId()));
                        }
                        keChengData1.setSubtitle(course.getSubtitle());
                        keChengData1.setFenxianglianjie(course.getFenxianglianjie());
                        intent.putExtra("keChengData",keChengData1);
                        intent.putExtra("lessontype",1);
                        // Required so startActivity works even when the adapter's context is not
                        // an Activity.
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
    public void toggleLikeUi(PingLunDataItem item, CommentViewHolder vh) {
        // Expects the flag to have been flipped already by sendLikeRequest. A value of 1 means a
        // like was just added, anything else means one was removed. Example: with a count of 5,
        // flag 1 gives 6 and icon_ranking_5, and flag 0 gives 4 and icon_ranking_4.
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
    public void sendLikeRequest(final PingLunDataItem item, final CommentViewHolder vh,GetLessonData keChengData) {
        // Kept so both listeners can undo the flip made below when the request does not succeed.
        final int oldState = item.getIsdianzan();
        Map<String, String> pms = new HashMap<String, String>();
        // Any exception while the parameters are collected re-enables the like area and sends
        // nothing.
        try {
            pms.put("courseid", String.valueOf(keChengData.getCourseId()));
            pms.put("lessonid", String.valueOf(keChengData.getId()));
            pms.put("shouquanma", TDApp.net.getAuthCode());
            pms.put("pinglunid", String.valueOf(item.getId()));
            // The flag is flipped before sending, and zhuangtai carries the new value: 0 becomes 1
            // to like, and 1 (or any other value) becomes 0 to unlike.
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
                // Only status 1 counts as success; toggleLikeUi then brings the count and icon in
                // line with the already flipped flag.
                if (status == 1) {
                    ToastUtil.showToast(loginData.getMsg());
                    toggleLikeUi(item, vh);
                } else {
                    // Any other status restores the flag and leaves the count and icon unchanged;
                    // -106 shows a fixed re-login message instead of the server's msg.
                    item.setIsdianzan(oldState);
                    String errMsg = status == -106 ? "网络异常请重新登录,请重新登录" : loginData.getMsg();
                    ToastUtil.showToast(errMsg);
                }
            }
        };

        // Transport errors are delegated to ApiClient.handleError. The like area is enabled again
        // and the like state restored.
        Response.ErrorListener errListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                vh.likeButton.setEnabled(true);
                item.setIsdianzan(oldState);
                ApiClient.handleError(context, error);
            }
        };

        // The response is parsed into GetLessonRootBean and queued through RequestManager under
        // the tag "PingLunDanZhan".
        GsonRequest<GetLessonRootBean> request = new GsonRequest<GetLessonRootBean>(url, GetLessonRootBean.class, reqListener, errListener);
        RequestManager.getInstance(context).addRequest(request, "PingLunDanZhan");
    }

    /**
     * Replaces the list reference outright and redraws every row.
     */
    public void setItems(List<PingLunDataItem> list) {
        this.pingLunList = list;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list, so setItems must have run first; notifyDataSetChanged rebinds
     * all rows, not only the new ones.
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
    public void updateLikeIcon(PingLunDataItem item, CommentViewHolder vh) {
        // Changes only the icon, never the count: flag 1 shows icon_ranking_5, and any other value
        // shows icon_ranking_4.
        if(item.getIsdianzan()==1)
        {
            vh.likeIcon.setBackgroundResource(R.mipmap.icon_ranking_5);
        }
        else
        {
            vh.likeIcon.setBackgroundResource(R.mipmap.icon_ranking_4);
        }
    }

    /**
     * Static and package-visible, so MyCommentAdapter builds and binds the same row layout with
     * it; each view is looked up once per inflated row.
     */
    static class CommentViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;
        public View divider;//间隔
        public ImageView courseIcon;
        public TextView nameText;
        public TextView courseNameText;
        public TextView lessonNameText;
        public ImageView likeIcon;
        public TextView likeCountText;
        public TextView publishTimeText;
        public TextView contentText;
        public WholeListView replyList;
        public RelativeLayout replyContainer;
        public LinearLayout likeButton;
        public RelativeLayout courseButton;

        public CommentViewHolder(View view) {
            super(view);
            avatar = (ImageView)view.findViewById(R.id.heard_iv);
            divider=view.findViewById(R.id.line);
            likeIcon=(ImageView)view.findViewById(R.id.dianzhang_iv);
            courseIcon=(ImageView)view.findViewById(R.id.courseicon_iv);
            nameText = (TextView)view.findViewById(R.id.name_iv);
            courseNameText=(TextView)view.findViewById(R.id.coursename_tv);
            lessonNameText=(TextView)view.findViewById(R.id.lessonname_tv);
            likeCountText=(TextView)view.findViewById(R.id.dianzhangcount_tv);
            publishTimeText = (TextView)view.findViewById(R.id.fabushijian_tv);
            contentText = (TextView)view.findViewById(R.id.content_tv);
            replyList = (WholeListView)view.findViewById(R.id.huifu_list);
            replyContainer = (RelativeLayout)view.findViewById(R.id.rly);
            // The tap target for liking; it is disabled during a request.
            likeButton = (LinearLayout)view.findViewById(R.id.lly);
            // Tap target that opens the comment's course.
            courseButton = (RelativeLayout)view.findViewById(R.id.woderly);
        }
    }

    /**
     * Gets the root view of the tapped row; MyCommentAdapter reuses this type.
     */
    public interface CommentClickListener {
        public void onItemClick3(View view);
    }
}
