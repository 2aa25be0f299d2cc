/*
 * Shows a lesson's comments in a refreshable recycler list, one row per comment with avatar, name,
 * like count, date, text and a nested list of replies. Tapping a row's inner layout opens the
 * reply screen for that comment. Tapping the like area flips the comment's local like state, sends
 * the new state to the pinglunzan endpoint, and either updates the count and icon when the server
 * returns status 1 or restores the old state otherwise. The comment list must be supplied through
 * setComments or replaceComments before the rows are counted; addComments appends to it.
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
import com.obrovik.enterprisestudy.app.activity.PingLunHuiFuActivity;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GetLessonData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GetLessonRootBean;
import com.obrovik.enterprisestudy.app.bean.w_Bean.PingLunDataItem;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;
import com.obrovik.enterprisestudy.app.widget.SuperRefreshLayout;
import com.obrovik.enterprisestudy.app.widget.WholeListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentAdapter3 extends SuperRefreshLayout.RecyclerAdapterBase {

    Context context;
    /**
     * Lesson the comments belong to; its course and lesson ids go into every like request, and it
     * is also handed to each reply adapter and to the reply screen.
     */
    GetLessonData lesson;
    /**
     * Reassigned on every bind, so it only refers to the reply adapter of the row bound most
     * recently.
     */
    HuifuAdapter huifuAdapter;

    /**
     * Backing list read directly by getDataCount and binding, so setComments or replaceComments
     * must run before the list is shown; addComments appends to this same object in place.
     */
    List<PingLunDataItem> comments;

    public interface OnItemClickListener {
        public void onItemClick(View view);
    }

    ;
    /**
     * Receives taps on a whole row's view; while it is null, taps on the row do nothing.
     */
    OnItemClickListener itemClickListener;

    public CommentAdapter3(Context context, GetLessonData aa) {
        this.context = context;
        lesson = aa;
    }

    @Override
    public int getDataCount() {
        return comments.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so that the RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.pinglun_items, parent, false);
        CommentViewHolder viewHolder = new CommentViewHolder(view);

        //绑定点击事件
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(v);
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null entry returns early, leaving whatever a recycled holder showed before.
        final PingLunDataItem dataItem = comments.get(position);
        final CommentViewHolder viewHolder = (CommentViewHolder) holder;
        if (dataItem == null)
            return;
        RequestOptions requestOptions = new RequestOptions();
        // Avatars are cropped to a circle and show the default person image while loading and on
        // error; ALL keeps both the source and the transformed image in the disk cache.
        requestOptions = requestOptions.circleCrop().placeholder(R.mipmap.pic_person_u).error(R.mipmap.pic_person_u);
        requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);

        // 加载失败时改为加载默认头像
        Glide.with(context).load(dataItem.getAvatar())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // The replacement request keeps the circle crop but sets no listener, so a
                        // failure of the default image cannot start another retry.
                        final RequestOptions requestOptions1 = new RequestOptions().circleCrop().placeholder(R.mipmap.pic_person_u);
                        // Posted: Glide refuses a load started from inside its own callback.
                        viewHolder.avatar.post(new Runnable() {
                            @Override
                            public void run() {
                                Glide.with(context).load(Integer.valueOf(R.mipmap.pic_person_u)).apply(requestOptions1).into(viewHolder.avatar);
                            }
                        });

                        // Returning false lets Glide carry on with its normal failure handling,
                        // which sets the error drawable before the posted load replaces it.
                        return false;
                    }
                })
                .apply(requestOptions).into(viewHolder.avatar);

        viewHolder.nameView.setText(dataItem.getNickname());
        // Shown from the item's stored value; after a confirmed toggle, updateLikeState changes
        // both the item and this text.
        viewHolder.likeCount.setText(String.valueOf(dataItem.getDianzanshu()));
        viewHolder.dateView.setText(dataItem.getCreatedAt());
        viewHolder.contentView.setText(dataItem.getNeirong());
        // Each row gets its own reply adapter over this comment's reply list, shown in a list view
        // nested inside the row.
        huifuAdapter = new HuifuAdapter(context, lesson);
        huifuAdapter.setHuifuList(dataItem.getShuju());
        viewHolder.huifuList.setAdapter(huifuAdapter);
        viewHolder.huifuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // Tapping the inner layout opens the reply screen with the lesson, this comment and the
        // flag set to true.
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PingLunHuiFuActivity.class);
                intent.putExtra("getLessonData", lesson);
                intent.putExtra("pingLunDataItem", dataItem);
                intent.putExtra("flag", true);
                context.startActivity(intent);
            }
        });

        //更新点赞图标
        updateLikeIcon(dataItem, viewHolder);
        //设置点赞按钮监听器
        viewHolder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until a response comes back, to stop a second tap sending another
                // request. The error listener enables it again too.
                viewHolder.clickArea.setEnabled(false);
                toggleLike(dataItem, viewHolder);
            }
        });
    }

    /**
     * 切换点赞状态并提交到服务器
     */
    public void toggleLike(final PingLunDataItem dataItem, final CommentViewHolder viewHolder) {
        // oldState holds the value from before the flip so that every failure path can restore it.
        // Example: an unliked comment with 3 likes has isdianzan 0; a tap flips it to 1 and sends
        // zhuangtai=1, and a status-1 reply makes updateLikeState raise the count to 4 and show
        // icon_ranking_5.
        final int oldState = dataItem.getIsdianzan();
        Map<String, String> req = new HashMap<String, String>();

        try {
            req.put("courseid", String.valueOf(lesson.getCourseId()));
            req.put("lessonid", String.valueOf(lesson.getId()));
            req.put("shouquanma", TDApp.prefs.getAuthCode());
            req.put("pinglunid", String.valueOf(dataItem.getId()));
            // The local like state flips before sending, and the new state is what is sent; it is
            // reverted when the server rejects or the request fails.
            dataItem.setIsdianzan(dataItem.getIsdianzan() == 0 ? 1 : 0);
            req.put("zhuangtai", String.valueOf(dataItem.getIsdianzan()));
        } catch (Exception ex) {
            // Re-enabled here so that a failure to build the parameters does not leave the button
            // disabled; in that case no request is sent.
            viewHolder.clickArea.setEnabled(true);
            return;
        }

        // The URL is built from the pinglunzan endpoint with the parameters added, and the reply
        // is parsed into a GetLessonRootBean.
        network.GsonRequest<GetLessonRootBean> jsonRequest = new network.GsonRequest<GetLessonRootBean>(network.ApiClient.buildUrl("pinglunzan", req),
                GetLessonRootBean.class,
                new Response.Listener<GetLessonRootBean>() {
                    public void handleResponse(GetLessonRootBean response) {
                        // Re-enabled on every reply before the status is checked, whatever the
                        // outcome.
                        viewHolder.clickArea.setEnabled(true);
                        int retCode = response.getStatus();
                        if (retCode == 1) {
                            ToastUtil.showToast(response.getMsg());
                            // The item already holds the new state, so updateLikeState moves the
                            // count in the matching direction.
                            updateLikeState(dataItem, viewHolder);
                        } else if (retCode == -106) {
                            dataItem.setIsdianzan(oldState);
                            ToastUtil.showToast("网络异常请重新登录,请重新登录");
                        } else {
                            dataItem.setIsdianzan(oldState);
                            ToastUtil.showToast(response.getMsg());
                        }
                    }

                    @Override
                    public void onResponse(GetLessonRootBean response) {
                        handleResponse((GetLessonRootBean) response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        viewHolder.clickArea.setEnabled(true);
                        dataItem.setIsdianzan(oldState);
                        // Error details are reported by the shared ApiClient handler using this
                        // adapter's context.
                        network.ApiClient.handleError(context, error);
                    }
                }
        );
        // Queued under the PingLunDanZhan tag through the app-wide RequestManager.
        network.RequestManager.getInstance(context).addRequest(jsonRequest, "PingLunDanZhan");
    }

    /**
     * 设置评论数据
     */
    public void setComments(List<PingLunDataItem> comments) {
        this.comments = comments;
    }

    /**
     * 更新点赞数和点赞图标
     */
    public void updateLikeState(PingLunDataItem dataItem, CommentViewHolder viewHolder) {
        // Runs only after a confirmed toggle: isdianzan 1 means the comment was just liked, so the
        // count goes up by one, and 0 means it was just unliked, so the count goes down by one;
        // for example, 5 becomes 4 after unliking.
        if (dataItem.getIsdianzan() == 1) {
            dataItem.setDianzanshu(dataItem.getDianzanshu() + 1);
            viewHolder.likeCount.setText(String.valueOf(dataItem.getDianzanshu()));
            viewHolder.likeIcon.setBackgroundResource(R.mipmap.icon_ranking_5);
        } else {
            dataItem.setDianzanshu(dataItem.getDianzanshu() - 1);
            viewHolder.likeCount.setText(String.valueOf(dataItem.getDianzanshu()));
            viewHolder.likeIcon.setBackgroundResource(R.mipmap.icon_ranking_4);
        }
    }

    /**
     * 更新数据
     */
    public void replaceComments(List<PingLunDataItem> comments) {
        // Swaps the whole list and redraws every row, whereas setComments does not notify.
        this.comments = comments;
        notifyDataSetChanged();
    }

    /**
     * 更新点赞图标
     */
    public void updateLikeIcon(PingLunDataItem dataItem, CommentViewHolder viewHolder) {
        if (dataItem.getIsdianzan() == 1) {
            viewHolder.likeIcon.setBackgroundResource(R.mipmap.icon_ranking_5);
        } else {
            viewHolder.likeIcon.setBackgroundResource(R.mipmap.icon_ranking_4);
        }
    }

    /**
     * 追加更多数据
     */
    public void addComments(List<PingLunDataItem> comments) {
        // Appends to the current list object, so a list passed earlier to setComments or
        // replaceComments is changed as well.
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    /**
     * Looks up each row view once when the holder is created, so binding only sets values and
     * listeners.
     */
    static class CommentViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;
        public ImageView likeIcon;
        public TextView nameView;
        public TextView likeCount;
        public TextView dateView;
        public TextView contentView;
        public WholeListView huifuList;
        public RelativeLayout layout;
        public LinearLayout clickArea;

        public CommentViewHolder(View view) {
            super(view);
            avatar = (ImageView) view.findViewById(R.id.heard_iv);
            likeIcon = (ImageView) view.findViewById(R.id.dianzhang_iv);
            nameView = (TextView) view.findViewById(R.id.name_iv);
            likeCount = (TextView) view.findViewById(R.id.dianzhangcount_tv);
            dateView = (TextView) view.findViewById(R.id.fabushijian_tv);
            contentView = (TextView) view.findViewById(R.id.content_tv);
            huifuList = (WholeListView) view.findViewById(R.id.huifu_list);
            layout = (RelativeLayout) view.findViewById(R.id.rly);
            clickArea = (LinearLayout) view.findViewById(R.id.lly);
        }
    }
}
