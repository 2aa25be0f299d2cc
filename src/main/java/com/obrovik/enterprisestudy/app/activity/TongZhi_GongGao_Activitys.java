/*
 * Two-tab screen whose ViewPager holds a TongZhiFragment at index 0 and a NoticeListFragment at
 * index 1. Tapping a header tab moves the pager. Selecting a page recolors the tab labels and
 * slides the cursor image between the labels' window x positions. A one-time layout listener
 * records those positions and then places the cursor for the first time. The back button queues a
 * mark-all-read request and finishes without waiting for the reply, and destroying the activity
 * broadcasts the permission-limited "faxian" action.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.bean.w_Bean.TongZhiRootBean;
import com.obrovik.enterprisestudy.app.fragment.NoticeListFragment;
import com.obrovik.enterprisestudy.app.fragment.TongZhiFragment;
import com.obrovik.enterprisestudy.app.utils.StatusBarUtils2;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TongZhi_GongGao_Activitys extends FragmentActivity {

    private static final String TAG = TongZhi_GongGao_Activitys.class.getSimpleName();
    private RelativeLayout rootLayout;
    private View noticeIndicator;
    private View announceIndicator;
    private ImageView myPlanView;
    private ViewPager viewPager;
    LinearLayout announceTab;
    LinearLayout noticeTab;
    LinearLayout statusBar;
    private ImageView cursorView;
    private TextView noticeText, announceText;
    private List<Fragment> fragments;
    private TongZhiFragment noticeFragment;
    private NoticeListFragment announceFragment;
    private FragmentManager fragmentManager;
    private Resources resources;
    private ImageView backButton;
    /**
     * The tab x values are window coordinates of the two labels. cursorWidth and cursorOffset stay
     * 0 until initCursor runs after the first layout. currentPage is the page the cursor last
     * moved to.
     */
    private int cursorWidth, currentPage = 0, noticeTabX = 0, announceTabX = 0, cursorOffset = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils2.setTransparentStatusBar(this);
        LayoutInflater inflater = LayoutInflater.from(TongZhi_GongGao_Activitys.this);
        final View rootView = inflater.inflate(R.layout.fragment_tongzhi_gonggao, null, false);
        setContentView(rootView);
        noticeTab = (LinearLayout) findViewById(R.id.znx_layout);
        rootLayout = (RelativeLayout) findViewById(R.id.rly);
        announceTab = (LinearLayout) findViewById(R.id.qzx_layout);
        statusBar = (LinearLayout) findViewById(R.id.status_bar);
        noticeText = (TextView) findViewById(R.id.znx_tv);
        announceText = (TextView) findViewById(R.id.qzx_tv);
        viewPager = (ViewPager) findViewById(R.id.vpaper);
        noticeIndicator = findViewById(R.id.znx_v);
        announceIndicator = findViewById(R.id.qzx_v);
        myPlanView = (ImageView) findViewById(R.id.wodejihua_tv);
        backButton = (ImageView) findViewById(R.id.back_iv);
        cursorView = (ImageView) findViewById(R.id.cursor_iv);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The request is queued before finish(), and its queue and error handling use the
                // application context, so they do not depend on this activity once it has
                // finished.
                markAllRead();

                finish();
            }
        });
        myPlanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        resources = getResources();
        noticeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectNoticeTab();
                // The labels are recolored at once, and the page changes only when needed.
                // onPageSelected then recolors them again and animates the cursor.
                if (viewPager.getCurrentItem() != 0) {
                    viewPager.setCurrentItem(0);
                }
            }
        });
        announceTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAnnouncementTab();

                if (viewPager.getCurrentItem() != 1) {
                    viewPager.setCurrentItem(1);
                }
            }
        });

        // Label positions are known only after layout, so they are read in the first global layout
        // pass. The listener then removes itself so later layouts do not reset the cursor or the
        // page.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] noticePos = new int[2];
                noticeText.getLocationInWindow(noticePos);
                noticeTabX = noticePos[0];
                int[] announcePos = new int[2];
                announceText.getLocationInWindow(announcePos);
                announceTabX = announcePos[0];
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                initCursor();
                viewPager.setCurrentItem(0);
            }
        });

        // This runs in onCreate, before the layout callback, so the page listener is built while
        // cursorOffset and cursorWidth are still 0.
        initViewPager();

    }

    private void initCursor() {
        // The cursor width is fixed at 100 px and the offset centres it in half the screen. For
        // example, a 1080 px wide screen gives (540 - 100) / 2 = 220.
        cursorWidth = 100;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        cursorOffset = (screenW / 2 - cursorWidth) / 2;
        // Slides the cursor from its laid-out spot to 30 px right of the notice label's x.
        // setFillAfter keeps it there afterwards, because a TranslateAnimation does not move the
        // view itself.
        Animation animation = new TranslateAnimation(0, noticeTabX + 30, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(500);
        cursorView.startAnimation(animation);
    }

    private void initViewPager() {
        fragments = new ArrayList<>();
        noticeFragment = new TongZhiFragment();
        fragments.add(noticeFragment);
        announceFragment = new NoticeListFragment();
        fragments.add(announceFragment);
        fragmentManager = getSupportFragmentManager();
        viewPager.setAdapter(new TabPagerAdapter(fragmentManager));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // captured once when the listener is created
            int pageOffset = cursorOffset * 2 + cursorWidth;

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {

                Log.i("onPageSelected", "position:" + position);
                // pageOffset is 0 for the reason noted in onCreate, but for the adapter's two
                // pages both values are replaced below. For example, with noticeTabX 100 and
                // announceTabX 600, page 1 animates from 100 to 630 and page 0 from 600 to 130.
                float start = pageOffset * currentPage;
                float end = pageOffset * position;
                if (position == 1) {
                    start = noticeTabX;
                    end = announceTabX + 30;
                }
                if (position == 0) {
                    start = announceTabX;
                    end = noticeTabX + 30;
                }
                Animation animation = new TranslateAnimation(start, end, 0, 0);
                animation.setFillAfter(true);
                animation.setDuration(200);
                cursorView.startAnimation(animation);
                if (position == 0) {
                    selectNoticeTab();
                }
                if (position == 1) {
                    selectAnnouncementTab();
                }
                // Recorded after the animation, so the next selection's default start uses the
                // previous page.
                currentPage = position;
            }

            @Override
            public void onPageScrolled(int arg0, float positionOffset, int positionOffsetPixels) {
            }
        });
    }

    /**
     * 全部已读
     */
    private void markAllRead() {
        Map<String, String> params = new HashMap<>();
        // If the auth code or device id lookup throws, no request is sent, but the back click
        // still finishes the activity.
        try {
            params.put("shouquanma", TDApp.appState.getAuthCode());
            params.put("device", TDApp.deviceInfo.getDeviceId());
            params.put("xiaoyan", "");
        } catch (Exception e) {
            return;
        }
        String url = network.ApiHelper.buildUrl("updatetongzhi", params);
        network.GsonRequest<TongZhiRootBean> request = new network.GsonRequest<>(url,
                TongZhiRootBean.class,
                new Response.Listener<TongZhiRootBean>() {

                    @Override
                    public void onResponse(TongZhiRootBean result) {
                        handleResult(result);
                    }

                    private void handleResult(TongZhiRootBean result) {

                        int status = result.getStatus();
                        if (status == 1) {
                            // Success only clears the shared unread counter and shows no toast.
                            TDApp.appState.setUnreadCount(0);
                        } else if (status == -106) {
                            ToastUtil.showToastWithLock("网络异常请重新登录,请重新登录");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                network.ApiHelper.handleError(TDApp.getContext(), error);
            }
        }
        );

        network.RequestManager.getInstance(TDApp.getContext()).addRequest(request,
                TAG);
    }

    /**
     * Hides the plan icon, shows the notice label in white and dims the other label;
     * selectAnnouncementTab mirrors it for the other tab.
     */
    public void selectNoticeTab() {
        myPlanView.setVisibility(View.GONE);
        noticeText.setTextColor(resources.getColor(R.color.white));
        announceText.setTextColor(resources.getColor(R.color.divider_color));
    }

    public void selectAnnouncementTab() {
        myPlanView.setVisibility(View.GONE);
        announceText.setTextColor(resources.getColor(R.color.white));
        noticeText.setTextColor(resources.getColor(R.color.divider_color));
    }

    /**
     * Serves the two fragments built in initViewPager, and the page count follows that list's
     * size.
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }

    @Override
    public void onDestroy() {
        // The same permission-limited "faxian" broadcast is sent here before super.onDestroy.
        Logger.t(TAG).d("onDestroy CourseFragment");
        Intent intent = new Intent("com.obrovik.enterprisestudy.faxian");

        sendBroadcast(intent, "com.obrovik.enterprisestudy.permissions.faxian");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        Logger.t(TAG).d("onPause CourseFragment");
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger.t(TAG).d("onResume CourseFragment");
        super.onResume();
    }

    @Override
    public void onStop() {
        Logger.t(TAG).d("onStop CourseFragment");
        super.onStop();
    }
}
