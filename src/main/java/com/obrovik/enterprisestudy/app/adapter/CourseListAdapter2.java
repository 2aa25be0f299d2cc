/*
 * Shows a list of courses in a refreshable recycler list, each row with a cover, title, subtitle
 * and lesson count, plus a delete button when showDelete is set. Deleting asks for confirmation in
 * a dialog, checks the network, sends a request to the shanchuxuanxiu endpoint and, when the
 * server returns status 1, removes that course from the list and redraws. Row taps go to the
 * registered OnItemClickListener. The list comes from setCourses and is shared with callers
 * through getCourses.
 */
package com.obrovik.enterprisestudy.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GetKeChengRootBean;
import com.obrovik.enterprisestudy.app.bean.w_Bean.KeChengData;
import com.obrovik.enterprisestudy.app.utils.NetworkUtils;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;
import com.obrovik.enterprisestudy.app.widget.RoundCornersImageView;
import com.obrovik.enterprisestudy.app.widget.SuperRefreshLayoutWode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜搜标示界面课件列表
 */
public class CourseListAdapter2 extends SuperRefreshLayoutWode.RecyclerAdapterBase {

    Context context;
    /**
     * Tag under which delete requests are queued in the RequestManager.
     */
    private static final String TAG = "v";
    /**
     * Null until setCourses runs; getDataCount reports 0 in that case.
     */
    List<KeChengData> courses;
    OnItemClickListener listener;
    /**
     * While false, which is the default, each row's delete button is hidden.
     */
    boolean showDelete = false;


    public CourseListAdapter2(Context context) {
        this.context = context;
    }

    private void deleteCourse(final KeChengData sousuoData, final int position) {
        // Checked first, so no parameters are built and nothing is queued while offline; the
        // message uses the application context.
        if (!NetworkUtils.isNetworkAvailable(TDApp.getContext())) {
            Toast.makeText(TDApp.getContext(), "无法连接到网络，请检查网络配置", Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> req = new HashMap<>();
        try {
            // The course id and classroom id identify the course, and the auth code from
            // preferences identifies the user.
            req.put("courseid", String.valueOf(sousuoData.getId()));

            req.put("classroomid", String.valueOf(sousuoData.getClassroomId()));
            req.put("shouquanma", TDApp.prefs.getAuthCode());
            // getDeviceId can throw without phone permission; any such failure drops the request
            // and shows a failure message.
            req.put("device", TDApp.telephonyManager.getDeviceId());
            req.put("xiaoyan", "");
        } catch (Exception ex) {
            ToastUtil.showToast(sousuoData.getTitle() + "删除失败");
            return;
        }

        network.GsonRequest<GetKeChengRootBean> jsonRequest = new network.GsonRequest<>(
                network.ApiClient.buildUrl("shanchuxuanxiu", req),
                GetKeChengRootBean.class,
                new Response.Listener<GetKeChengRootBean>() {
                    public void handleResponse(GetKeChengRootBean response) {
                        // Only status 1 counts as success; any other status shows a failure
                        // message and leaves the list unchanged.
                        if (response.getStatus() == 1) {
                            // Removes the confirmed item itself, so changes to the list since
                            // binding do not affect which item is removed.
                            courses.remove(sousuoData);
                            notifyDataSetChanged();
                            ToastUtil.showToast(sousuoData.getTitle() + "删除成功");
                        } else {
                            ToastUtil.showToast(sousuoData.getTitle() + "删除失败");
                        }
                    }

                    @Override
                    public void onResponse(GetKeChengRootBean response) {
                        handleResponse(response);
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and server errors leave the list unchanged and are reported by
                        // the shared ApiClient handler.
                        network.ApiClient.handleError(context, error);
                    }
                }
        );
        network.RequestManager.getInstance(context).addRequest(jsonRequest, TAG);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sousou_course_item, parent, false);
        final CourseViewHolder viewHolder = new CourseViewHolder(view);
        // The listener field is read at tap time, so a listener registered after the row was
        // created still receives taps.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(v);
            }
        });
        return viewHolder;
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it appear after the next
     * notify.
     */
    public List<KeChengData> getCourses() {
        return courses;
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        final KeChengData course = courses.get(position);
        CourseViewHolder viewHolder = (CourseViewHolder) holder;
        // A null entry is skipped, leaving a recycled row's previous content in place.
        if (course != null) {
            viewHolder.countView.setText(course.getLessonNum());

            RequestOptions requestOptions = new RequestOptions();
            requestOptions = requestOptions.placeholder(R.mipmap.pic_course_u).error(R.mipmap.pic_course_u);
            requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
            // Covers fall back to the course placeholder while loading and on error, and both the
            // source and the transformed image are kept in the disk cache.
            Glide.with(context).load(course.getAndroidpicture()).apply(requestOptions).into(viewHolder.cover);

            viewHolder.titleView.setText(course.getTitle());
            viewHolder.nameView.setText(course.getSubtitle());

            //如果可以删除 显示删除按钮
            if (showDelete)
                viewHolder.delView.setVisibility(View.VISIBLE);
            else
                viewHolder.delView.setVisibility(View.GONE);

            // Set on every bind because recycled holders move between courses; the listener
            // captures this row's course.
            viewHolder.delView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Because the dialog is not cancelable, back presses cannot dismiss it and one
                    // of its two buttons must be chosen; only the 删除 button calls deleteCourse.
                    new AlertDialog.Builder(context).setMessage("是否删除" + course.getTitle()).setCancelable(false).setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteCourse(course, position);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).create().show();

                }
            });


        }
    }

    @Override
    public int getDataCount() {
        return courses == null ? 0 : courses.size();
    }

    public interface OnItemClickListener {
        public void onItemClick(View view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list reference and redraws all rows; passing null empties the view.
     */
    public void setCourses(List<KeChengData> courses) {
        this.courses = courses;
        notifyDataSetChanged();
    }

    /**
     * Looks up each row view once per inflated layout, so binding only sets values.
     */
    static class CourseViewHolder extends RecyclerView.ViewHolder {
        RoundCornersImageView cover;
        ImageView  goIcon;
        TextView delView;
        TextView titleView;
        TextView nameView;
        TextView positionView;
        TextView countView;
        RelativeLayout layout;


        public CourseViewHolder(View view) {
            super(view);
            cover = (RoundCornersImageView) view.findViewById(R.id.cource_iv);

            goIcon = (ImageView) view.findViewById(R.id.go_iv);
            delView = (TextView) view.findViewById(R.id.del_iv);
            titleView = (TextView) view.findViewById(R.id.kecheng_tv);
            nameView = (TextView) view.findViewById(R.id.name_tv);
            positionView = (TextView) view.findViewById(R.id.zhiwu_tv);
            countView = (TextView) view.findViewById(R.id.count_tv);
            layout = (RelativeLayout)view.findViewById(R.id.rl);

        }
    }
}
