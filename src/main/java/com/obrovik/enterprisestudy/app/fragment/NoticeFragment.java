/*
 * Shows a two-page ViewPager under two tab headers with a sliding cursor image. The first page is
 * a TongZhiFragment that receives this fragment's type and flagPop arguments; the second is a
 * NoticeListFragment with no arguments. onCreate reads the arguments, onCreateView wires the tab
 * clicks and builds the pager, and a one-shot global layout listener records the tab text x
 * positions and moves the cursor under the first tab. Tab taps and swipes both reach
 * onPageSelected, which slides the cursor and recolours the headers. On destruction the fragment
 * sends a permission-restricted broadcast.
 */
package com.obrovik.enterprisestudy.app.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import com.obrovik.enterprisestudy.app.R;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class NoticeFragment extends Fragment {
    private static final String TAG = "k";
    private ImageView myPlanIcon, backIcon, cursorIcon;
    private RelativeLayout rootLayout;
    /**
     * Read from the arguments in onCreate and passed only to the first page. An absent key reads
     * as 0.
     */
    private int pageType = 0;
    private int popFlag = 0;
    LinearLayout statusBarLayout, firstTabLayout, secondTabLayout;
    private TextView firstTabText, secondTabText;
    private View firstTabIndicator, secondTabIndicator;
    private TongZhiFragment noticeFragment;
    private NoticeListFragment announcementFragment;
    private List<Fragment> fragments;
    private Bundle args;
    private ViewPager pager;
    private FragmentManager fragmentManager;
    private Resources resources;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        args = new Bundle();
        // getArguments() must be non-null, so this fragment has to be created with an arguments
        // bundle.
        pageType = getArguments().getInt("type");
        popFlag = getArguments().getInt("flagPop");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_tongzhi_gonggao, null, false);
        firstTabLayout = (LinearLayout) rootView.findViewById(R.id.znx_layout);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.rly);
        secondTabLayout = (LinearLayout) rootView.findViewById(R.id.qzx_layout);
        statusBarLayout = (LinearLayout) rootView.findViewById(R.id.status_bar);
        firstTabText = (TextView) rootView.findViewById(R.id.znx_tv);
        secondTabText = (TextView) rootView.findViewById(R.id.qzx_tv);
        pager = (ViewPager) rootView.findViewById(R.id.vpaper);
        firstTabIndicator = rootView.findViewById(R.id.znx_v);
        secondTabIndicator = rootView.findViewById(R.id.qzx_v);
        myPlanIcon = (ImageView) rootView.findViewById(R.id.wodejihua_tv);
        backIcon = (ImageView) rootView.findViewById(R.id.back_iv);
        cursorIcon = (ImageView) rootView.findViewById(R.id.cursor_iv);

        myPlanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Intentionally does nothing
            }
        });

        // Must be set before any tab or page callback runs, because both tab selectors read it for
        // colours.
        resources = getResources();

        firstTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setCurrentItem is skipped when the page is already showing, so a tap on the
                // current tab only recolours the headers and does not animate the cursor.
                selectFirstTab();

                if (pager.getCurrentItem() != 0)
                    pager.setCurrentItem(0);
            }
        });

        secondTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSecondTab();

                if (pager.getCurrentItem() != 1)
                    pager.setCurrentItem(1);
            }
        });

        // Record the tab text positions once laid out, then place the cursor
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] firstTab = new int[2];
                firstTabText.getLocationInWindow(firstTab);
                firstTabX = firstTab[0];
                int[] secondTab = new int[2];
                secondTabText.getLocationInWindow(secondTab);
                secondTabX = secondTab[0];
                // Unregistering first makes this run once per created view rather than on every
                // layout pass.
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                initIndicator();
            }
        });

        // Built before the first layout, so the indicator fields read by the page listener are
        // still 0 when that listener is created.
        initPager();

        return rootView;
    }

    private int indicatorWidth;
    private int currentPosition = 0;
    private int firstTabX = 0, secondTabX = 0, indicatorOffset = 0;

    private void initIndicator() {
        indicatorWidth = 100;
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Fits a 100-pixel indicator into half the screen width. On a 720-pixel-wide display: (360
        // - 100) / 2 = 130.
        indicatorOffset = (metrics.widthPixels / 2 - indicatorWidth) / 2;

        // The window x of the first tab text is applied as a shift from the cursor's laid-out
        // position. fillAfter holds the cursor at the end point after the 500 ms run.
        Animation translateAnimation = new TranslateAnimation(0, firstTabX, 0, 0);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(500);
        cursorIcon.startAnimation(translateAnimation);
    }

    private void initPager() {
        fragments = new ArrayList<>();
        noticeFragment = new TongZhiFragment();
        args.putInt("type", pageType);
        args.putInt("flagPop", popFlag);
        noticeFragment.setArguments(args);
        fragments.add(noticeFragment);
        announcementFragment = new NoticeListFragment();
        fragments.add(announcementFragment);
        // Uses the child fragment manager, so the page fragments are owned by this fragment.
        fragmentManager = getChildFragmentManager();
        pager.setAdapter(new NoticeTabAdapter(fragmentManager));
        // A limit of 2 keeps both pages instantiated, so swiping never destroys either page
        // fragment.
        pager.setOffscreenPageLimit(2);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int tabDistance = indicatorOffset * 2 + indicatorWidth;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.i("onPageSelected", "position:" + position);
                // Positions 0 and 1, the only ones two pages produce, replace these defaults with
                // the recorded tab x values. Selecting page 0 therefore animates from secondTabX
                // back to firstTabX.
                float startX = tabDistance * currentPosition, endX = tabDistance * position;

                if (position == 1) {
                    startX = firstTabX;
                    endX = secondTabX;
                }
                if (position == 0) {
                    startX = secondTabX;
                    endX = firstTabX;
                }

                Animation translateAnimation = new TranslateAnimation(startX, endX, 0, 0);
                translateAnimation.setFillAfter(true);
                translateAnimation.setDuration(200);
                cursorIcon.startAnimation(translateAnimation);

                // Swipes reach only this callback, so the header colours are updated here as well
                // as in the click listeners.
                if (position == 0) {
                    selectFirstTab();
                }
                if (position == 1) {
                    selectSecondTab();
                }
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Each selector hides the plan icon, turns the chosen tab's text white and sets the other tab
     * to the divider colour.
     */
    public void selectFirstTab() {
        myPlanIcon.setVisibility(View.GONE);
        firstTabText.setTextColor(resources.getColor(R.color.white));
        secondTabText.setTextColor(resources.getColor(R.color.divider_color));
    }

    public void selectSecondTab() {
        myPlanIcon.setVisibility(View.GONE);
        secondTabText.setTextColor(resources.getColor(R.color.white));
        firstTabText.setTextColor(resources.getColor(R.color.divider_color));
    }

    /**
     * Hands the pager the two fragments built in initPager, in list order. getCount follows the
     * list size.
     */
    private class NoticeTabAdapter extends FragmentStatePagerAdapter {

        public NoticeTabAdapter(FragmentManager fm) {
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

    /**
     * The broadcast is sent before super.onDestroy, while getActivity() still returns the host.
     * Only receivers holding the named permission receive it.
     */
    @Override
    public void onDestroy() {
        Logger.t(TAG).d("onDestroy CourseFragment");
        Intent intent = new Intent("com.obrovik.enterprisestudy.faxian");
        getActivity().sendBroadcast(intent, "com.obrovik.enterprisestudy.permissions.faxian");
        super.onDestroy();
    }

    /**
     * The remaining overrides only log through Logger under TAG and delegate to the superclass.
     */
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
