/*
 * Shows the user's feedback and the replies to it, loaded with one "getfankui" request when the
 * screen opens. The same request runs again each time an "update" broadcast arrives. The list is
 * replaced as a whole each time, with no paging. The broadcast receiver is registered in initData
 * and unregistered in onDestroy, so it lives only as long as the screen. The "fankui_tv" button
 * opens the popup for writing new feedback.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.adapter.FeedbackAdapter;
import com.obrovik.enterprisestudy.app.bean.w_Bean.FangKuiRootBean;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;
import com.obrovik.enterprisestudy.app.widget.TitleBar;

import java.util.HashMap;
import java.util.Map;

import network.ApiHelper;
import network.GsonRequest;
import network.RequestManager;

/**
 * 意见反馈: my feedback and the replies ("getfankui"); new feedback is written in
 * FeedbackPopupWindow, whose "update" broadcast reloads the list.
 */
public class FangKuiActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private FeedbackAdapter adapter;
    private FeedbackPopupWindow feedbackPopup;

    /**
     * Every broadcast reloads the whole list rather than adding a single entry.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadFeedback();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fangkui);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        ((TitleBar) findViewById(R.id.titlebar)).setTitle("意见反馈");
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        adapter = new FeedbackAdapter(this);
        recyclerView.setAdapter(adapter);
        feedbackPopup = new FeedbackPopupWindow(this);
        // Only broadcasters holding the given permission reach this receiver. It must be
        // unregistered in onDestroy, or the registration outlives the activity.
        registerReceiver(updateReceiver, new IntentFilter("com.obrovik.enterprisestudy.update"),
                "com.obrovik.enterprisestudy.permissions.update", null);
        // First load; later loads come only from the receiver.
        loadFeedback();
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.fankui_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored to the bottom of the "lly" view.
                feedbackPopup.showAtLocation((View) findViewById(R.id.lly), Gravity.BOTTOM, 0, 0);
            }
        });
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    private void loadFeedback() {
        Map<String, String> params = new HashMap<>();
        // If building the parameters throws (for example, with no session or device info), the
        // method returns quietly and no request is sent.
        try {
            params.put("shouquanma", TDApp.session.getAuthCode());
            params.put("device", TDApp.deviceInfo.getDeviceId());
            params.put("xiaoyan", "");
        } catch (Exception e) {
            return;
        }
        GsonRequest<FangKuiRootBean> request = new GsonRequest<>(ApiHelper.buildUrl("getfankui", params),
                FangKuiRootBean.class, new Response.Listener<FangKuiRootBean>() {
            @Override
            public void onResponse(FangKuiRootBean response) {
                // Status 1 replaces the shown messages. Status -106 shows the re-login toast. Any
                // other status shows the server's message.
                if (response.getStatus() == 1) {
                    adapter.setMessages(response.getData());
                    adapter.notifyDataSetChanged();
                } else if (response.getStatus() == -106) {
                    ToastUtil.showToastWithLock("网络异常请重新登录,请重新登录");
                } else {
                    ToastUtil.showToast(response.getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and parse failures go to the shared error handler instead of the list.
                ApiHelper.handleError(FangKuiActivity.this, error);
            }
        });
        RequestManager.getInstance(this).addRequest(request, FangKuiActivity.class.getSimpleName());
    }
}
