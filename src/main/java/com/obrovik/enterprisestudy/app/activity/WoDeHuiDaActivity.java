/*
 * Builds a three-tab screen: a row of text labels sits over a ViewPager of three fragments, and an
 * image cursor slides under the selected label. onCreate finds the views and wires each label to
 * recolor the labels and switch the pager. It also sets the tip icon from shared app state and
 * builds the pager. Cursor positions come later, from a one-shot layout listener that records each
 * label's x in the window. Page changes come back through onPageSelected, which animates the
 * cursor between those recorded x values, recolors the labels and saves the page in
 * currentPosition for the next move.
 */
package com.obrovik.enterprisestudy.app.activity;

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
import android.widget.TextView;

import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.fragment.MyReplyFragment;
import com.obrovik.enterprisestudy.app.fragment.MyReplyFragment2;
import com.obrovik.enterprisestudy.app.fragment.WoDeTiWenFragment;
import com.obrovik.enterprisestudy.app.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的问答页面
 */
public class WoDeHuiDaActivity extends BaseActivity {

    LinearLayout llFirstTab, llSecondTab, llThirdTab;
    private ViewPager viewPager;
    private WoDeTiWenFragment tiwenFragment;
    private MyReplyFragment2 myReplyFragment;
    private MyReplyFragment replyToMeFragment;
    /**
     * Holds the three page fragments in tab order; the adapter reads its count and items straight
     * from this list, so an index here is also the tab index.
     */
    private List<Fragment> fragmentList;
    private FragmentManager fragmentManager;
    private TitleBar titleBar;
    private ImageView cursorIv;
    private ImageView tipIv;
    private TextView tvFirstTab, tvSecondTab, tvThirdTab;
    private Resources resources;
    /**
     * Cursor width in pixels, set to 140 by initCursor; it stays 0 until the first layout pass has
     * run.
     */
    private int cursorWidth;

    private Bundle tiwenArgs;
    private Bundle myReplyArgs;
    private Bundle replyToMeArgs;
    /**
     * The page that was selected before the latest change; onPageSelected reads it to choose where
     * the cursor slides from, then overwrites it.
     */
    private int currentPosition = 0;
    /**
     * Window x of each tab label, read once on the first layout pass and used as translation
     * values for the cursor; all three are 0 before then.
     */
    private int tabXFirst = 0, tabXSecond = 0, tabXThird = 0;
    private int cursorOffset = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = LayoutInflater.from(this).inflate(R.layout.wodewenda, null, false);
        setContentView(rootView);

        resources = getResources();
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle("我的问答");
        titleBar.setTitleColor(resources.getColor(R.color.white));

        llFirstTab = (LinearLayout) findViewById(R.id.wodepinglun_layout);
        llSecondTab = (LinearLayout) findViewById(R.id.wodehuifu_layout);
        llThirdTab = (LinearLayout) findViewById(R.id.huifuwode_layout);

        tvFirstTab = (TextView) findViewById(R.id.wodepinglun_tv);
        tvSecondTab = (TextView) findViewById(R.id.wodehuifu_tv);
        tvThirdTab = (TextView) findViewById(R.id.huifuwode_tv);

        viewPager = (ViewPager) findViewById(R.id.vpapers);
        cursorIv = (ImageView) findViewById(R.id.cursor_iv);
        tipIv = (ImageView) findViewById(R.id.huihutip_iv);

        tiwenArgs = new Bundle();
        replyToMeArgs = new Bundle();
        myReplyArgs = new Bundle();

        // A click recolors the labels at once, but the pager is moved only when it shows another
        // page. That move fires onPageSelected, which animates the cursor, so clicking the tab
        // already shown only recolors.
        llFirstTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectFirstTab();
                if (viewPager.getCurrentItem() != 0) {
                    viewPager.setCurrentItem(0);
                }
            }
        });

        llSecondTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectSecondTab();
                if (viewPager.getCurrentItem() != 1) {
                    viewPager.setCurrentItem(1);
                }
            }
        });

        llThirdTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectThirdTab();
                if (viewPager.getCurrentItem() != 2) {
                    viewPager.setCurrentItem(2);
                }
            }
        });

        // Label positions are unknown until the views are laid out, so they are read in the first
        // global layout callback rather than here.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int loc[] = new int[2];
                tvFirstTab.getLocationInWindow(loc);
                tabXFirst = loc[0];

                tvSecondTab.getLocationInWindow(loc); //获取在当前窗口内的绝对坐标
                tabXSecond = loc[0];

                tvThirdTab.getLocationInWindow(loc); //获取在当前窗口内的绝对坐标
                tabXThird = loc[0];
                // Removing the listener first means the positions are measured only once, and
                // initCursor then works with the values just stored.
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                initCursor();

                viewPager.setCurrentItem(0);
            }

        });

        // The tip state is read once here; a later change needs another call to this public
        // method.
        updateTipVisibility();
        // Runs now, before the layout callback above has measured anything or called initCursor.
        initViewPager();
    }

    /**
     * These three hooks are left empty; all setup is done directly in onCreate.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    private void initViewPager() {
        fragmentList = new ArrayList<Fragment>();
        tiwenFragment = new WoDeTiWenFragment();
        // Each fragment gets an int "op" through its arguments: page 0 gets 0, page 1 gets 2 and
        // page 2 gets 1, following the order in which they are added to the list.
        tiwenArgs.putInt("op", 0);
        tiwenFragment.setArguments(tiwenArgs);
        fragmentList.add(tiwenFragment);

        myReplyFragment = new MyReplyFragment2();
        myReplyArgs.putInt("op", 2);
        myReplyFragment.setArguments(myReplyArgs);
        fragmentList.add(myReplyFragment);

        replyToMeFragment = new MyReplyFragment();
        replyToMeArgs.putInt("op", 1);
        replyToMeFragment.setArguments(replyToMeArgs);
        fragmentList.add(replyToMeFragment);

        fragmentManager = getSupportFragmentManager();
        viewPager.setAdapter(new TabPagerAdapter(fragmentManager));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Evaluated once, when this listener is built during onCreate and before initCursor
            // sets cursorWidth and cursorOffset, so it takes their values at that moment, both 0.
            int startOffset = cursorOffset * 2 + cursorWidth;

            @Override
            public void onPageSelected(int position) {
                Log.i("onPageSelected", "position:" + position);

                // These defaults survive only when position is 1 and currentPosition is neither 0
                // nor 2; every other case below replaces both ends with recorded label x values.
                float startX = startOffset * currentPosition, toX = startOffset * position;

                // Pages 0 and 2 always slide from the second label, whatever the previous page.
                // Page 1 starts from the side it was reached from: currentPosition 2 to position 1
                // gives tabXThird to tabXSecond.
                if (position == 0) {
                    startX = tabXSecond;
                    toX = tabXFirst;
                }
                if (position == 1) {
                    if (currentPosition + 1 == position) {
                        startX = tabXFirst;
                        toX = tabXSecond;
                    }
                    if (currentPosition - 1 == position) {
                        startX = tabXThird;
                        toX = tabXSecond;
                    }
                }
                if (position == 2) {
                    startX = tabXSecond;
                    toX = tabXThird;
                }

                // The x values are offsets from the cursor's laid-out position; fill-after keeps
                // the cursor at toX when the 200 ms run ends, until the next animation replaces
                // it.
                Animation anim = new TranslateAnimation(startX, toX, 0, 0);
                anim.setFillAfter(true);
                anim.setDuration(200);
                cursorIv.startAnimation(anim);


                if (position == 0) {
                    selectFirstTab();
                }

                if (position == 1) {
                    selectSecondTab();
                }

                if (position == 2) {
                    selectThirdTab();
                }

                // Saved last, so the start-point checks above still see the previous page.
                currentPosition = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    /**
     * Serves the prebuilt fragments from fragmentList; getItem hands back those same instances
     * rather than building new ones, and the count follows the list size.
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public Fragment getItem(int i) {
            return fragmentList.get(i);
        }

        /**
         * Only delegates to the parent implementation.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            return super.instantiateItem(container, position);
        }

    }

    /**
     * Called from the layout callback after the tabX values are set. It slides the cursor from its
     * laid-out x to the first label over 500 ms. For a 1080 px wide screen, cursorOffset = (360 -
     * 140) / 2 = 110.
     */
    private void initCursor() {
        cursorWidth = 140;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        cursorOffset = (dm.widthPixels / 3 - cursorWidth) / 2;

        Animation animation = new TranslateAnimation(0, tabXFirst, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(500);
        cursorIv.startAnimation(animation);
    }

    /**
     * The tip is visible only when the reply tip state is 1; any other value hides it with
     * INVISIBLE, which keeps its space in the layout.
     */
    public void updateTipVisibility() {
        tipIv.setVisibility(TDApp.appState.getReplyTipState() == 1 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Gives the first label tv_text_color_course and the other two tv_text_color_course2; the
     * second and third variants do the same for their own label.
     */
    public void selectFirstTab() {
        tvSecondTab.setTextColor(resources.getColor(R.color.tv_text_color_course2));
        tvFirstTab.setTextColor(resources.getColor(R.color.tv_text_color_course));
        tvThirdTab.setTextColor(resources.getColor(R.color.tv_text_color_course2));
    }

    public void selectSecondTab() {
        tvFirstTab.setTextColor(resources.getColor(R.color.tv_text_color_course2));
        tvSecondTab.setTextColor(resources.getColor(R.color.tv_text_color_course));
        tvThirdTab.setTextColor(resources.getColor(R.color.tv_text_color_course2));
    }

    public void selectThirdTab() {
        tvFirstTab.setTextColor(resources.getColor(R.color.tv_text_color_course2));
        tvThirdTab.setTextColor(resources.getColor(R.color.tv_text_color_course));
        tvSecondTab.setTextColor(resources.getColor(R.color.tv_text_color_course2));
    }
}
