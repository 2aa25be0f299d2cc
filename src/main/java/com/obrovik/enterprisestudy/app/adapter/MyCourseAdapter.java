/*
 * Backs a refreshable RecyclerView of the user's courses, where tapping a row either opens the
 * course or, in edit mode, toggles that course in a multi-selection. Each course object carries
 * its own chosen flag. selectedCount tracks how many are chosen and is posted to the supplied
 * Handler as the message code on each toggle. setEditMode decides what a row tap does, and
 * selectAll and toggleChoose change the flags. submitSelection sends the chosen ids to the server
 * and, on a status of 1, drops the chosen courses and redraws. setCourses must run before binding,
 * counting, adding or submitting, since those read courses directly.
 */
package com.obrovik.enterprisestudy.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import network.ApiClient;
import network.GsonRequest;
import network.RequestManager;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.activity.GoStudyCourseActivity;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GetKeChengRootBean;
import com.obrovik.enterprisestudy.app.bean.w_Bean.KeChengData;
import com.obrovik.enterprisestudy.app.utils.NetworkUtils;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;
import com.obrovik.enterprisestudy.app.widget.RoundCornersImageView;
import com.obrovik.enterprisestudy.app.widget.SuperRefreshLayoutWode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCourseAdapter extends SuperRefreshLayoutWode.RecyclerAdapterBase {
    Context context;
    List<KeChengData> courses;
    Handler handler;
    OnItemClickListener itemListener; //监听item的点击事件
    /**
     * When true, a row tap flips that course's chosen flag and the choose icon is shown; when
     * false, a row tap opens the course.
     */
    boolean editMode = false;
    /**
     * Kept in step by selectAll, toggleChoose and removeUnselected rather than recounted from the
     * list, so any other change to the chosen flags leaves it stale.
     */
    int selectedCount;

    /**
     * Sets every course's flag to chooseAll, so selectedCount ends as courses.size() when true and
     * 0 when false; with no list it stays 0. Neither the rows nor the Handler are told, so the
     * caller must refresh the adapter.
     */
    public void selectAll(boolean chooseAll) {
        selectedCount = 0;
        if (courses != null) {
            for (KeChengData kecheng : courses) {
                kecheng.setChoose(chooseAll);
                if (chooseAll) {
                    selectedCount++;
                }
            }
        } else {
            return;
        }
    }

    /**
     * Copies the courses whose chosen flag is false into a new list in their original order, so
     * the chosen ones are dropped. For example, five courses with two chosen leave three and a
     * count of 0. It does not notify the view, so callers follow it with notifyDataSetChanged.
     */
    public void removeUnselected() {
        List<KeChengData> keChengs = new ArrayList<>();
        for(int i=0; i < courses.size(); i++) {
            KeChengData kecheng = courses.get(i);
            if (!kecheng.getIsChoose()) {
                keChengs.add(kecheng);
            }
        }
        // After this swap, courses is no longer the list object that was passed to setCourses, and
        // later addCourses calls append to the new one.
        courses = keChengs;
        selectedCount = 0;
    }

    public static interface OnItemClickListener {
        public void onItemClick(View root);
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    /**
     * Caches the views of one mycourse_item row so each bind reuses them without looking them up
     * again.
     */
    static class CourseViewHolder extends RecyclerView.ViewHolder {
        RoundCornersImageView avatar;
        ImageView goIcon;
        ImageView idIcon;
        TextView titleView;
        TextView nameView;
        TextView positionView;
        TextView countView;
        LinearLayout rootLayout;
        LinearLayout layout1;
        LinearLayout layout;

        public CourseViewHolder(View itemView) {
            super(itemView);
            avatar = (RoundCornersImageView) itemView.findViewById(R.id.cource_iv);
            goIcon = (ImageView) itemView.findViewById(R.id.go_iv);
            idIcon = (ImageView) itemView.findViewById(R.id.iv_id);
            titleView = (TextView) itemView.findViewById(R.id.kecheng_tv);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
            positionView = (TextView) itemView.findViewById(R.id.zhiwu_tv);
            countView = (TextView) itemView.findViewById(R.id.count_tv);
            rootLayout = (LinearLayout)itemView.findViewById(R.id.rl);
            layout1 = (LinearLayout)itemView.findViewById(R.id.lly1);
            layout = (LinearLayout)itemView.findViewById(R.id.lly);
        }
    }

    /**
     * The Handler receives the chosen count after each edit-mode toggle; courses stays null until
     * setCourses is called.
     */
    public MyCourseAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.mycourse_item, parent, false);
        final CourseViewHolder holder = new CourseViewHolder(v);
        // Taps on the row view itself go to itemListener when one is set; taps on rootLayout get
        // their own listener in onBindItemViewHolder.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemListener != null) {
                    itemListener.onItemClick(v); //响应item点击
                }
            }
        });
        return holder;
    }

    public List<KeChengData> getCourses() {
        return  courses;
    }

    @Override
    public void onBindItemViewHolder(final RecyclerView.ViewHolder hd, final int position) {
        // position indexes courses directly, so the list must match the count that
        // getDataItemCount reports.
        final KeChengData kecheng = courses.get(position);
        final CourseViewHolder holder = (CourseViewHolder) hd;
        if (kecheng != null) {
            holder.countView.setText(kecheng.getLessonNum());
            // The course picture shows the course placeholder while loading and on failure, and is
            // disk-cached in both its source and its transformed form.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.pic_course_u)
                    .error(R.mipmap.pic_course_u)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(context).load(kecheng.getAndroidpicture()).apply(options).into(holder.avatar);
            holder.titleView.setText(kecheng.getTitle());
            holder.positionView.setText(kecheng.getSignature());
            holder.nameView.setText(kecheng.getName());
            // Because setEditMode does not notify, a change of mode shows on a row only when that
            // row is bound again.
            holder.idIcon.setVisibility(editMode ? View.VISIBLE : View.GONE);
            // The icon is set from the flag on every bind so a recycled holder does not show
            // another course's state.
            if (kecheng.getIsChoose()) {
                markSelected(holder, kecheng);
            } else {
                markUnselected(holder, kecheng);
            }
            // A new listener is set on each bind, and it captures this course and its bound
            // position.
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!editMode) {
                        // Outside edit mode, the tap re-reads the course at the bound position and
                        // passes it to GoStudyCourseActivity with a lesson type of 1.
                        KeChengData data = getCourses().get(position);
                        Intent intent = new Intent(context, GoStudyCourseActivity.class);
                        intent.putExtra("keChengData", data);
                        intent.putExtra("lessontype", 1);
                        context.startActivity(intent);
                    } else {
                        toggleChoose(holder, kecheng);
                    }
                }
            });
        }
    }

    /**
     * Keeps the caller's list object itself, then redraws every row.
     */
    public void setCourses(List<KeChengData> courses) {
        this.courses = courses;
        notifyDataSetChanged();
    }

    public void setEditMode(boolean isEditMode) {
        this.editMode = isEditMode;
    }

    /**
     * Appends to whatever list courses currently refers to, so setCourses must have run first.
     */
    public void addCourses(List<KeChengData> courses) {
        this.courses.addAll(courses);
        notifyDataSetChanged();
    }

    /**
     * Flips one course's flag and icon, moves selectedCount by one and sends the new count as the
     * message code. For example, with two chosen, a tap on an unchosen row sends 3.
     */
    public void toggleChoose(CourseViewHolder holder, KeChengData kecheng) {
        if (kecheng.getIsChoose()) {
            markUnselected(holder, kecheng);
            selectedCount--;
        } else {
            markSelected(holder, kecheng);
            selectedCount++;
        }
        handler.sendEmptyMessage(selectedCount);
    }
    /**
     * The icon and the data flag change together, so what the row shows matches what
     * getSelectedIds and removeUnselected read.
     */
    public void markSelected(CourseViewHolder holder, KeChengData kecheng) {
        holder.idIcon.setBackgroundResource(R.mipmap.selector_choose);
        kecheng.setChoose(true);
    }

    public void markUnselected(CourseViewHolder holder, KeChengData kecheng) {
        holder.idIcon.setBackgroundResource(R.mipmap.selector_un_choose);
        kecheng.setChoose(false);
    }

    /**
     * Joins the ids of chosen courses in list order, each followed by a comma. For example, ids 4
     * and 9 build "4,9," and the final delete strips the last comma to give "4,9".
     */
    public String getSelectedIds() {
        StringBuilder sb = new StringBuilder();
        for (KeChengData kecheng : courses) {
            if (kecheng.getIsChoose()) {
                sb.append(kecheng.getId())
                        .append(",");
            }
        }
        sb.delete(sb.length() - 1, sb.length());
        return sb.toString();
    }

    @Override
    public int getDataItemCount() {
        return courses.size();
    }

    private static final String requestTag = "";

    /**
     * Sends the chosen ids to the server. When no network is available, it shows a short toast and
     * returns without sending anything.
     */
    public void submitSelection() {
        if (!NetworkUtils.isNetworkAvailable(TDApp.getContext())) {
            Toast.makeText(TDApp.getContext(), "\u65e0\u6cd5\u8fde\u63a5\u5230\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u914d\u7f6e", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> requestParams = new HashMap<String, String>();
        // Any exception while reading the selected ids, the auth code or the device id ends the
        // call with no request and no message.
        try {
            requestParams.put("courseid", getSelectedIds());
            requestParams.put("classroomid", "");
            requestParams.put("shouquanma", TDApp.userInfo.getAuthCode());
            requestParams.put("device", TDApp.telephonyManager.getDeviceId());
            requestParams.put("", "");
        } catch(Exception e) {
            return;
        }
        String url = ApiClient.buildUrl("", requestParams);
        // Volley parses the reply into GetKeChengRootBean and passes it to the first listener, or
        // passes a failure to the second.
        GsonRequest<GetKeChengRootBean> request = new GsonRequest<GetKeChengRootBean>(url, GetKeChengRootBean.class,
                new Response.Listener<GetKeChengRootBean>() {
                    @Override
                    public void onResponse(GetKeChengRootBean response) {
                        String toastText = "";
                        // Only a status of 1 removes the chosen courses. The explicit notify is
                        // needed because removeUnselected swaps the list without telling the view.
                        if (response.getStatus() == 1) {
                            removeUnselected();
                            notifyDataSetChanged();
                        }
                        ToastUtil.showToast(toastText);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures go to ApiClient's shared error handling, and the list is left
                        // as it was.
                        ApiClient.handleError(TDApp.getContext(), error);
                    }
                });
        // The request is queued under requestTag through the shared RequestManager instance.
        RequestManager.getInstance(TDApp.getContext()).add(request, requestTag);
    }
}
