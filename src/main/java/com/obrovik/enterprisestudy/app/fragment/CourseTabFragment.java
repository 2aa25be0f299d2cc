/*
 * Hosts a two-page tab screen: a course list page and a plan page, shown in a NoScrollViewPager
 * set with setNoScroll(true), with two header tabs and a sliding cursor image underneath. onCreate
 * copies the "type" and "flagPop" arguments. onCreateView binds the views, makes tab clicks call
 * setCurrentItem, and registers a one-time layout listener that measures both tab labels' window X
 * positions before sliding the cursor under the first tab. Every page selection then goes through
 * the pager's page-change listener, which animates the cursor, recolours the headers and records
 * currentPage.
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
import com.obrovik.enterprisestudy.app.data.UserPrefs;
import com.obrovik.enterprisestudy.app.widget.NoScrollViewPager;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class CourseTabFragment extends Fragment {

    private static final String TAG = CourseListFragment.class
        .getSimpleName();
    private TextView tabOneText, tabTwoText;
    /**
     * Index of the last selected page; onPageSelected reads it for the default cursor start and
     * overwrites it at the end.
     */
    private int currentPage = 0;
    private Resources resources;
    LinearLayout tabOneLayout, tabTwoLayout, statusBarLayout;
    private ImageView backIcon, myPlanIcon, cursorImage;
    private View tabOneLine, tabTwoLine;
    /**
     * Window X of each tab label, recorded by the one-time layout listener; both stay 0 until that
     * listener runs.
     */
    private int tabOneX = 0;
    private int tabTwoX = 0;
    /**
     * Set by animateCursorToStart to half the space left in half the screen once the cursor width
     * is taken out.
     */
    private int cursorOffset = 0;// 动画图片偏移量
    private int cursorWidth = 0;// 动画图片宽度
    private List<Fragment> fragments; // fragment列表
    private NoScrollViewPager viewPager;

    private CourseListFragment2 courseListFragment;
    private MyPlanFragment myPlanFragment;
    private Bundle args;
    private RelativeLayout rootLayout;

    /**
     * Both values are copied from this fragment's arguments in onCreate and passed on to the
     * course list page; a popFlag of 1 also keeps the back icon visible.
     */
    private int type = 0;
    private int popFlag = 0;

    private FragmentManager childFragmentManager;

    /**
     * Serves pages straight from the fragments list by index, so the list must be filled before
     * setAdapter is called.
     */
    private class CoursePagerAdapter extends FragmentStatePagerAdapter {
        public CoursePagerAdapter(FragmentManager fm) {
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
     * Sets cursorWidth to 100 and derives cursorOffset, e.g. (1080/2 - 100)/2 = 220 on a
     * 1080-px-wide screen, then slides the cursor to 30 px past the first label's X over 500 ms;
     * fillAfter keeps it at that end point.
     */
    private void animateCursorToStart() {
        cursorWidth = 100;
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        cursorOffset = (dm.widthPixels / 2 - cursorWidth) / 2;
        Animation animation = new TranslateAnimation(0f, (float) tabOneX + 30f, 0f, 0f);
        animation.setFillAfter(true);
        animation.setDuration(500);
        cursorImage.startAnimation(animation);
    }

    /**
     * Builds the pages in tab order, course list at index 0 and plan at index 1; these indexes
     * must match the tab click handlers and the switch in onPageSelected.
     */
    private void setupViewPager() {
        fragments = new ArrayList<Fragment>();
        courseListFragment = new CourseListFragment2();
        // args is the Bundle made in onCreate, so the course list page receives the same keys and
        // values this fragment was given.
        args.putInt("type", type);
        args.putInt("flagPop", popFlag);
        courseListFragment.setArguments(args);
        fragments.add(courseListFragment);

        myPlanFragment = new MyPlanFragment();
        fragments.add(myPlanFragment);

        // The pages are nested fragments, so they are managed by this fragment's child manager
        // rather than the activity's.
        childFragmentManager = getChildFragmentManager();
        viewPager.setAdapter(new CoursePagerAdapter(childFragmentManager));
        // A limit of 2 covers both pages, so neither page is destroyed while the other one is
        // showing.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            // Evaluated once, when the listener is built; it feeds only the default deltas, and
            // pages 0 and 1 replace both of those.
            int initialOffset = cursorOffset * 2 + cursorWidth;
            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int pageNum) {
                Log.i("onPageSelected", "position:" + pageNum);
                float fromXDelta = (float) initialOffset * currentPage;
                float   toXDelta = (float) initialOffset * pageNum;
                // Moves between the measured label positions with the same +30 end point that
                // animateCursorToStart uses, e.g. with tabOneX 120 and tabTwoX 660, selecting page
                // 1 animates from 120 to 690.
                if (pageNum == 1) {
                    fromXDelta = (float) tabOneX;
                    toXDelta = (float) tabTwoX + 30f;
                }
                if (pageNum == 0) {
                    fromXDelta = (float) tabTwoX;
                    toXDelta = (float) tabOneX + 30f;
                }

                Animation animation = new TranslateAnimation(fromXDelta, toXDelta,
                                                             0f, 0f);
                // A view animation does not move the view itself, so fillAfter is what keeps the
                // cursor drawn at toXDelta after the 200 ms move.
                animation.setFillAfter(true);
                animation.setDuration(200);
                cursorImage.startAnimation(animation);

                switch (pageNum) {
                    case 0:
                        highlightTabOne();
                        break;
                    case 1:
                        highlightTabTwo();
                        break;
                }
                // Updated only after the animation is started, so the next selection can tell
                // which page it came from.
                currentPage = pageNum;
            }
        });

    }

    /**
     * Gives the chosen header white and the other divider_color, and hides the plan icon;
     * highlightTabTwo does the same for the second tab. Both need resources, which onCreateView
     * sets.
     */
    public void highlightTabOne() {
        myPlanIcon.setVisibility(View.GONE);
        tabOneText.setTextColor(resources.getColor(R.color.white));
        tabTwoText.setTextColor(resources.getColor(R.color.divider_color));
    }

    public void highlightTabTwo() {
        myPlanIcon.setVisibility(View.GONE);
        tabTwoText.setTextColor(resources.getColor(R.color.white));
        tabOneText.setTextColor(resources.getColor(R.color.divider_color));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.t(TAG).d("onActivityCreated CourseFragment");
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * getArguments() must be non-null here, so this fragment has to be created with an arguments
     * Bundle; a missing key reads as 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        args = new Bundle();
        type = getArguments().getInt("type");
        popFlag = getArguments().getInt("flagPop");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_course_list, container, false);
        tabOneLayout = (LinearLayout) root.findViewById(R.id.znx_layout);
        rootLayout = (RelativeLayout) root.findViewById(R.id.rly);

        tabTwoLayout = (LinearLayout) root.findViewById(R.id.qzx_layout);
        statusBarLayout = (LinearLayout) root.findViewById(R.id.status_bar);
        
        tabOneText = (TextView) root.findViewById(R.id.znx_tv);
        tabTwoText = (TextView) root.findViewById(R.id.qzx_tv);
        viewPager = (NoScrollViewPager) root.findViewById(R.id.vpapers);
        viewPager.setNoScroll(true);
        tabOneLine = root.findViewById(R.id.znx_v);
        
        tabTwoLine = root.findViewById(R.id.qzx_v);
        myPlanIcon = (ImageView) root.findViewById(R.id.wodejihua_tv);
        backIcon = (ImageView) root.findViewById(R.id.back_iv);
        cursorImage = (ImageView) root.findViewById(R.id.cursor_iv);
        // The back icon shows only when flagPop is 1; INVISIBLE keeps its space in the layout.
        if(popFlag != 1) {
            backIcon.setVisibility(View.INVISIBLE);
        }
        // Sends a broadcast with type -1 that only receivers holding the named permission get,
        // then clears the popped flag in UserPrefs.
        backIcon.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction("com.obrovik.enterprisestudy.course");
                intent.putExtra("type", -1);
                getActivity().sendBroadcast(intent, "com.obrovik.enterprisestudy.course.permissions.MY_BROADCAST");
                UserPrefs.getInstance(getActivity()).setPopped(false);
            }
        });
        myPlanIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });

        // Must be set before any highlight call, and the tab clicks and page selections can only
        // run after this point.
        resources = getResources();
        // Recolours the tab at once and changes page only if needed; the page change then fires
        // onPageSelected, which animates the cursor and recolours again.
        tabOneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                highlightTabOne();
                if (viewPager.getCurrentItem() != 0) {
                    viewPager.setCurrentItem(0);
                }
            }
        });
        tabTwoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                highlightTabTwo();
                if (viewPager.getCurrentItem() != 1) {
                    viewPager.setCurrentItem(1);
                }
            }
        });
        // Label positions are known only after layout. The listener removes itself on its first
        // call, so the measuring and the start animation run once.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                // One array is reused for both labels, and only index 0 (the X coordinate) is
                // kept.
                tabOneText.getLocationInWindow(location);
                tabOneX = location[0];
                tabTwoText.getLocationInWindow(location);
                tabTwoX = location[0];
                root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                animateCursorToStart();
            }
        });
        setupViewPager();
        return root;
    }

    /**
     * These lifecycle overrides only log through the TAG logger and then call super.
     */
    @Override
    public void onDestroy() {
        Logger.t(TAG).d("onDestroy CourseFragment");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Logger.t(TAG).d("onDestroyView CourseFragment");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        Logger.t(TAG).d("onDetach CourseFragment");
        super.onDetach();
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
    public void onStart() {
        Logger.t(TAG).d("onStart CourseFragment");
        super.onStart();
    }

    @Override
    public void onStop() {
        Logger.t(TAG).d("onStop CourseFragment");
        super.onStop();
    }

}
