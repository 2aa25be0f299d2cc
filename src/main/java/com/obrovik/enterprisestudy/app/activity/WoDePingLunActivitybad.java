/*
 * Shows a title bar, three text tabs and a ViewPager whose pages are three comment fragments, with
 * an image cursor that slides under the selected tab. onCreate wires the tab clicks, then builds
 * the pages in initFragments. A one-shot global layout listener reads each tab label's window x
 * coordinate and then calls initCursor. Tab clicks recolor the tabs and move the pager, and the
 * pager's onPageSelected recolors again and animates the cursor, so both paths end in the same
 * visual state. currentPage keeps the last selected index between page changes.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.fragment.MyCommentFragment;
import com.obrovik.enterprisestudy.app.fragment.MyCommentListFragment2;
import com.obrovik.enterprisestudy.app.fragment.WoDePingLunFragment;
import com.obrovik.enterprisestudy.app.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评论
 */
public class WoDePingLunActivitybad extends BaseActivity {
    /**
     * The three tab pages are built once in initFragments and kept in this order for the pager:
     * comment list at index 0, then myReplyFragment at 1, then replyToMeFragment at 2.
     */
    private WoDePingLunFragment commentFragment;
    private MyCommentListFragment2 myReplyFragment;
    private MyCommentFragment replyToMeFragment;

    /**
     * Each fragment gets its own Bundle, which initFragments fills with an "op" key before calling
     * setArguments.
     */
    private Bundle commentArgs;
    private Bundle replyToMeArgs;
    private Bundle myReplyArgs;

    private List<Fragment> fragments;
    private ViewPager viewPager;
    private FragmentManager fragmentManager;

    private TitleBar titleBar;
    LinearLayout myCommentTab, myReplyTab, replyToMeTab;
    private TextView myCommentText, myReplyText, replyToMeText;
    private ImageView cursorImage;
    /**
     * Cursor width in pixels. It is set to 140 in initCursor and stays 0 until the first layout
     * pass.
     */
    private int cursorWidth;

    /**
     * Index of the page that was selected before the current change, used as the start of the
     * tabStep-based animation.
     */
    private int currentPage = 0;
    /**
     * Window x positions of the three tab labels, filled on the first layout pass. cursorOffset is
     * the margin between a third of the screen width and the cursor, and is set in initCursor.
     */
    private int firstTabX = 0, secondTabX = 0, thirdTabX = 0,cursorOffset=0;
    private Resources resources;

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews() {

    }


    @Override
    protected void initListeners() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated by hand instead of by layout id so the root view is kept for registering the
        // global layout listener below.
        final View wodepinglunLayoutView = LayoutInflater.from(this).inflate(R.layout.wodepinglun, null, false);
        setContentView(wodepinglunLayoutView);
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle("我的评论");
        myCommentTab = (LinearLayout) findViewById(R.id.wodepinglun_layout);
        myReplyTab = (LinearLayout) findViewById(R.id.wodehuifu_layout);
        replyToMeTab = (LinearLayout) findViewById(R.id.huifuwode_layout);
        myCommentText = (TextView) findViewById(R.id.wodepinglun_tv);
        myReplyText = (TextView) findViewById(R.id.wodehuifu_tv);
        replyToMeText = (TextView) findViewById(R.id.huifuwode_tv);

        viewPager = (ViewPager) findViewById(R.id.vpapers);
        cursorImage = (ImageView) findViewById(R.id.cursor_iv);

        commentArgs = new Bundle();
        myReplyArgs = new Bundle();
        replyToMeArgs = new Bundle();

        resources = getResources();

        // Recolors first, then switches only if the pager shows another page. Switching fires
        // onPageSelected, which recolors again and moves the cursor. Clicking the page already
        // shown leaves the cursor where it is.
        myCommentTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMyCommentTab();
                if (viewPager.getCurrentItem() != 0) {
                    viewPager.setCurrentItem(0);
                }
            }
        });
        myReplyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMyReplyTab();
                if (viewPager.getCurrentItem() != 1) {
                    viewPager.setCurrentItem(1);
                }
            }
        });
        replyToMeTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectReplyToMeTab();
                if (viewPager.getCurrentItem() != 2) {
                    viewPager.setCurrentItem(2);
                }
            }
        });
        // Tab positions are only valid once layout has run, so they are read in the first global
        // layout callback.
        wodepinglunLayoutView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                // The same two-element array is reused for all three labels; only index 0, the x
                // coordinate, is kept each time.
                myCommentText.getLocationInWindow(location);
                firstTabX = location[0];
                myReplyText.getLocationInWindow(location);
                secondTabX = location[0];
                replyToMeText.getLocationInWindow(location);
                thirdTabX = location[0];

                // Removing the listener means the measurement and the first cursor animation
                // happen once, not on every later layout.
                wodepinglunLayoutView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                initCursor();

            }
        });

        initFragments();
    }


    /**
     * The selected tab's text turns white and the other two take divider_color. The three select
     * methods differ only in which label is white.
     */
    public void selectMyCommentTab() {
        myCommentText.setTextColor(resources.getColor(R.color.white));
        myReplyText.setTextColor(resources.getColor(R.color.divider_color));
        replyToMeText.setTextColor(resources.getColor(R.color.divider_color));
    }

    public void selectMyReplyTab() {
        myCommentText.setTextColor(resources.getColor(R.color.divider_color));
        myReplyText.setTextColor(resources.getColor(R.color.white));
        replyToMeText.setTextColor(resources.getColor(R.color.divider_color));
    }

    public void selectReplyToMeTab() {
        replyToMeText.setTextColor(resources.getColor(R.color.white));
        myReplyText.setTextColor(resources.getColor(R.color.divider_color));
        myCommentText.setTextColor(resources.getColor(R.color.divider_color));
    }

    /**
     * Pages are added in tab order, and the adapter reads them by index from the fragments list.
     * The "op" argument does not follow the index: page 0 gets 0, page 1 gets 2 and page 2 gets 1.
     */
    private void initFragments() {
        fragments = new ArrayList<Fragment>();
        commentFragment = new WoDePingLunFragment();
        commentArgs.putInt("op", 0);
        commentFragment.setArguments(commentArgs);
        fragments.add(commentFragment);
        myReplyFragment = new MyCommentListFragment2();
        myReplyArgs.putInt("op", 2);
        myReplyFragment.setArguments(myReplyArgs);
        fragments.add(myReplyFragment);
        replyToMeFragment = new MyCommentFragment();
        replyToMeArgs.putInt("op", 1);
        replyToMeFragment.setArguments(replyToMeArgs);
        fragments.add(replyToMeFragment);
        fragmentManager = getSupportFragmentManager();
        viewPager.setAdapter(new CommentPagerAdapter(fragmentManager));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Computed once, when this listener is created during onCreate. That is before
            // initCursor has set cursorWidth and cursorOffset, so tabStep uses the values those
            // fields hold at that moment.
            int tabStep = cursorOffset * 2 + cursorWidth;

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.i("onPageSelected", "position:" + position);
                float fromX = tabStep * currentPage;
                float toX = tabStep * position;
                // For positions 0 to 2, the fixed tab coordinates replace the tabStep values. For
                // example, selecting page 2 animates from secondTabX to thirdTabX, whichever page
                // was shown before.
                if (position == 0) {
                    fromX = secondTabX;
                    toX = firstTabX;
                }
                if (position == 1) {
                    fromX = thirdTabX;
                    toX = secondTabX;
                }
                if (position == 2) {
                    fromX = secondTabX;
                    toX = thirdTabX;
                }
                Animation animation = new TranslateAnimation(fromX, toX, 0, 0);
                // fillAfter keeps the cursor drawn at toX after the 200 ms animation ends, since a
                // TranslateAnimation does not move the view itself.
                animation.setFillAfter(true);
                animation.setDuration(200);
                cursorImage.startAnimation(animation);

                if (position == 0) {
                    selectMyCommentTab();
                }
                if (position == 1) {
                    selectMyReplyTab();
                }
                if (position == 2) {
                    selectReplyToMeTab();
                }
                // Stored last so that the next selection starts from this page.
                currentPage = position;
            }
        });
    }

    /**
     * cursorOffset centres a 140-pixel cursor in one third of the screen. On a display 1080 pixels
     * wide, (360 - 140) / 2 = 110. The cursor then slides from 0 to firstTabX over 500 ms and
     * stays there because of fillAfter.
     */
    private void initCursor() {
        cursorWidth = 140;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        cursorOffset = ((int) (dm.widthPixels / 3) - cursorWidth) / 2;
        Animation animation = new TranslateAnimation(0, firstTabX, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(500);
        cursorImage.startAnimation(animation);
    }


    /**
     * Serves the prebuilt fragments: getItem returns the existing instance instead of creating a
     * new one, and the count is the list size, which is three here.
     */
    private class CommentPagerAdapter extends FragmentPagerAdapter {

        public CommentPagerAdapter(FragmentManager fm) {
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
    }

}
