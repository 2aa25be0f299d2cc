/*
 * Shows a lesson's comments in a full-width popup, fetching them page by page from the
 * "getlessonpinglun" endpoint and filling a RecyclerView through CommentAdapter3. Pull-to-refresh
 * reloads page 0 and replaces the list. Load-more bumps pageNo, appends the result, and rolls
 * pageNo back if the request fails. While the popup lives, a permission-guarded broadcast receiver
 * restarts the refresh. onClose unregisters that receiver and sends a "refreshdata" broadcast.
 * Tapping the count text opens a reusable CommentPopupWindow at the on-screen position of the
 * anchor layout passed in.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.adapter.CommentAdapter3;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GetLessonData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.PingLunDataItem;
import com.obrovik.enterprisestudy.app.bean.w_Bean.PingLunListRootBean;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;
import com.obrovik.enterprisestudy.app.widget.SuperRefreshLayout;
import com.obrovik.enterprisestudy.app.widget.TitleBar;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PingLunListPopupWindow extends PopupWindow {
    private View rootView;
    private TitleBar titleBar;
    private TextView countView;
    private LinearLayout linearLayout;
    private SuperRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CommentAdapter3 commentAdapter;
    /**
     * Zero-based index of the last page requested. onLoadMore raises it before asking for that
     * page, and a failed next-page load lowers it again.
     */
    private int pageNo = 0;
    /**
     * Sent as "pagesize" with both the first-page and next-page requests, so every page asks for
     * up to 6 comments.
     */
    private int pageSize = 6;
    /**
     * Registered in initView and set to null once onClose unregisters it, which lets onClose run
     * more than once without unregistering twice.
     */
    RefreshBroadCast refreshReceiver;
    private Context context;
    private CommentPopupWindow commentPopup;
    private RelativeLayout anchorLayout;
    private GetLessonData lesson;

    /**
     * The fields are assigned before initView because initView builds the adapter from lesson and
     * starts the first refresh. initView must also run before initWindow, which installs the
     * rootView that initView inflates.
     */
    public PingLunListPopupWindow(Context context, GetLessonData lesson, RelativeLayout layout) {
        super(context);
        this.context = context;
        this.anchorLayout = layout;
        this.lesson = lesson;
        initView(context);
        initWindow();
    }

    private void initWindow() {
        this.setContentView(rootView);
        // 设置弹出窗体的View
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的宽
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的高
        this.setTouchable(true);
        // 设置弹出窗体可点击

        this.setAnimationStyle(R.style.mypopwindow_anim_style);
        // 设置弹出窗体动画效果
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 实例化一个ColorDrawable颜色为全透明
        this.setBackgroundDrawable(dw);

        // The root view must be focusable, including in touch mode, so that key events such as
        // Back reach the listener below.
        rootView.setFocusable(true);
        // 设置触摸点击事件监听类屏蔽下方区域的焦点干扰
        rootView.setFocusableInTouchMode(true);
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back runs the same cleanup as the title bar's close button and consumes the
                // event; other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    onClose();
                    return true;
                }
                return false;
            }
        });
    }

    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.activity_pinlun_list, null);
        IntentFilter filter = new IntentFilter();
        refreshReceiver = new RefreshBroadCast();
        filter.addAction("com.obrovik.enterprisestudy.refresh");
        // Passing the permission means only senders holding "permissions.refresh" can trigger a
        // reload; onClose undoes this registration.
        this.context.registerReceiver(refreshReceiver, filter, "com.obrovik.enterprisestudy.permissions.refresh", null);// 注册广播接收

        titleBar = (TitleBar) rootView.findViewById(R.id.titlebar);
        countView = (TextView) rootView.findViewById(R.id.pinglun_count);
        linearLayout = (LinearLayout) rootView.findViewById(R.id.lly);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv);
        refreshLayout = (SuperRefreshLayout) rootView.findViewById(R.id.srl);
        titleBar.setTitle("全部评论");

        titleBar.getLeftImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onClose runs before dismiss, so the receiver is gone and the "refreshdata"
                // broadcast is sent before the window closes.
                onClose();
                dismiss();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        recyclerView.addItemDecoration(new DividerItemDecoration(this.context, DividerItemDecoration.VERTICAL));
        commentAdapter = new CommentAdapter3(this.context, lesson);

        countView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (lesson != null) {
                    // Created lazily on the first tap and reused afterwards, so the comment editor
                    // keeps its instance across taps.
                    if (commentPopup == null) {
                        commentPopup = new CommentPopupWindow(PingLunListPopupWindow.this.context, lesson, false);
                    }
                    int[] location = new int[2];
                    // getLocationOnScreen fills location with the anchor's screen x and y, and the
                    // comment popup is then placed at those coordinates.
                    anchorLayout.getLocationOnScreen(location);
                    Log.d("x:", "" + location[0]);
                    Log.d("y:", "" + location[1]);
                    commentPopup.showAtLocation(anchorLayout, Gravity.TOP, location[0], location[1]);
                }
            }
        });

        refreshLayout.setOnRefreshHandler(new SuperRefreshLayout.OnRefreshHandler() {
            @Override
            public void onRefresh() {
                // Resetting here keeps pageNo consistent with loadComments, which also always asks
                // for page 0.
                pageNo = 0;
                // A zero delay posts the load to the UI message queue, so it runs after the
                // refresh callback returns instead of inside it.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadComments();
                    }
                }, 0);
            }

            @Override
            public void onLoadMore() {
                super.onLoadMore();
                // With pageNo at 1, a load-more asks for page 2. If that fails, loadNextPage sets
                // pageNo back to 1, so the next load-more asks for page 2 again.
                pageNo++;
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadNextPage();
                    }
                }, 0);
            }
        });
        // Starts a refresh as soon as the view is built, before the window is configured or shown.
        refreshLayout.startRefresh();
    }

    /**
     * Ends the popup's link to the rest of the app: it stops listening for refresh broadcasts and
     * notifies receivers holding the "refreshdata" permission.
     */
    private void onClose() {
        if (refreshReceiver != null) {
            context.unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }

        context.sendBroadcast(new Intent("com.obrovik.enterprisestudy.refreshdata"),
                "com.obrovik.enterprisestudy.permissions.refreshdata");
    }

    /**
     * Fetches the first page. If building the parameters throws (for example when lesson or the
     * user info is null), it stops the spinner and sends no request.
     */
    private void loadComments() {
        pageNo = 0;
        Map<String, String> params = new HashMap<>();
        try {
            params.put("courseid", String.valueOf(this.lesson.getCourseId()));
            params.put("lessonid", String.valueOf(this.lesson.getId()));
            params.put("pageno", String.valueOf(0));
            params.put("shouquanma", TDApp.userInfo.getAuthCode());
            params.put("pagesize", String.valueOf(pageSize));
            // The device id comes from the app-wide TelephonyManager. A failure here lands in the
            // catch below, like any other parameter error.
            params.put("device", TDApp.telephonyManager.getDeviceId());
            params.put("xiaoyan", "");
        } catch (Exception e) {
            refreshLayout.setRefreshing(false);
            return;
        }

        network.GsonRequest<PingLunListRootBean> request = new network.GsonRequest<>(
                network.ApiHelper.buildUrl("getlessonpinglun", params),
                PingLunListRootBean.class,
                new Response.Listener<PingLunListRootBean>() {
                    @Override
                    public void onResponse(final PingLunListRootBean response) {
                        int status = response.getStatus();
                        if (status == 1) {
                            // The total is the server's overall comment count, not the size of
                            // this page.
                            countView.setText(formatCommentCount(response.getTotal()));
                            List<PingLunDataItem> items = response.getData();
                            // The adapter is attached to the refresh layout only when page 0 has
                            // items. An empty first page leaves whatever the adapter already
                            // showed.
                            if (items != null && items.size() > 0) {
                                commentAdapter.setComments(items);
                                refreshLayout.setAdapter(recyclerView, commentAdapter);
                                refreshLayout.setRefreshing(false);
                            }
                        } else if (status == -106) {
                            ToastUtil.showToastWithLock("网络异常请重新登录,请重新登录");
                            onClose();
                            dismiss();
                        } else {
                            ToastUtil.showToast(response.getMsg());
                        }
                        // Runs after every status branch, so the spinner stops even on non-success
                        // responses.
                        refreshLayout.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.setRefreshing(false);
                network.ApiHelper.handleError(context, error);
            }
        });
        // Both loaders queue their requests under the same tag.
        network.RequestManager.getInstance(context).addRequest(request, "PingLunListActivity");
    }

    /**
     * Fetches the page in pageNo and appends it. Unlike loadComments, a parameter failure returns
     * without finishing the load-more or changing pageNo.
     */
    private void loadNextPage() {
        Map<String, String> params = new HashMap<>();
        try {
            params.put("courseid", String.valueOf(this.lesson.getCourseId()));
            params.put("lessonid", String.valueOf(this.lesson.getId()));
            params.put("pageno", String.valueOf(pageNo));
            params.put("shouquanma", TDApp.userInfo.getAuthCode());
            params.put("pagesize", String.valueOf(pageSize));
            params.put("device", TDApp.telephonyManager.getDeviceId());
            params.put("xiaoyan", "");
        } catch (Exception e) {
            return;
        }
        network.GsonRequest<PingLunListRootBean> request = new network.GsonRequest<>(
                network.ApiHelper.buildUrl("getlessonpinglun", params),
                PingLunListRootBean.class,
                new Response.Listener<PingLunListRootBean>() {
                    @Override
                    public void onResponse(final PingLunListRootBean response) {
                        int status = response.getStatus();
                        if (status == 1) {
                            List<PingLunDataItem> items = response.getData();
                            countView.setText(formatCommentCount(response.getTotal()));
                            // A non-empty page is appended and finishLoadMore gets true. An empty
                            // page gets false, and pageNo stays at the page that came back empty.
                            if (items != null && items.size() > 0) {
                                commentAdapter.addComments(items);
                                refreshLayout.finishLoadMore(true);
                            } else {
                                refreshLayout.finishLoadMore(false);
                            }
                        } else if (status == -106) {
                            ToastUtil.showToastWithLock("网络异常请重新登录,请重新登录");
                            onClose();
                            dismiss();
                        } else {
                            // A non-success status other than -106 undoes the increment from
                            // onLoadMore so the same page can be requested again.
                            pageNo--;
                            refreshLayout.finishLoadMore(true);
                            ToastUtil.showToast(response.getMsg());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or parse errors also roll back pageNo. This handler reports through the
                // application context rather than the popup's context.
                pageNo--;
                refreshLayout.finishLoadMore(true);
                network.ApiHelper.handleError(TDApp.getAppContext(), error);
            }
        });
        network.RequestManager.getInstance(TDApp.getAppContext()).addRequest(request, "PingLunListActivity");
    }

    /**
     * For a count of 12, this returns "已有12条评论，快来说说自己的感谢吧", which is shown in countView after each
     * successful page.
     */
    public String formatCommentCount(int count) {
        String result = "已有" + count + "条评论，快来说说自己的感谢吧";
        return result;
    }

    /**
     * A non-static inner class, so it can reach the popup's refreshLayout. Each broadcast restarts
     * the refresh, which reloads from page 0.
     */
    public class RefreshBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.t("PingLunListActivity").d("onReceive");
            refreshLayout.startRefresh();
        }
    }
}
