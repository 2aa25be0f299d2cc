/*
 * Shows three question-and-answer pages in a ViewPager below three text tabs, with a cursor image
 * that slides under the selected tab. onCreateView finds the views, creates the argument Bundles,
 * wires tab clicks to setCurrentItem, registers a layout observer and then builds the pager. The
 * page-change listener animates the cursor between measured tab x positions, recolours the tabs
 * and records currentPage. Until a page selection or tab click sets positionsMeasured, the layout
 * observer keeps re-measuring the tabs and re-running initCursor. All of these callbacks share the
 * tab x fields, which hold window coordinates read with getLocationInWindow.
 */
package com.obrovik.enterprisestudy.app.fragment;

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
import com.obrovik.enterprisestudy.app.data.UserPrefs;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class WenDaTabFragment extends Fragment {
    private static final String TAG = "o";
    private TextView myCommentText, replyToMeText, myReplyText;
    private ImageView cursorImage; // 动画图片
    private int cursorWidth; // 动画图片宽度
    LinearLayout myCommentLayout, replyToMeLayout, myReplyLayout;
    private ViewPager viewPager;
    private Resources resources;
    private WoDeTiWenFragment myQuestionFragment;
    private MyReplyFragment2 myReplyFragment;
    private MyReplyFragment replyToMeFragment;
    private List<Fragment> fragments;
    private Bundle myQuestionArgs, myReplyArgs, replyToMeArgs;
    private int currentIndex = 0;
    private FragmentManager childFragmentManager;
    private ImageView replyTipImage;
    /**
     * Gate for the layout observer. While it is false, every global layout re-measures the tabs
     * and restarts the cursor animation.
     */
    private boolean positionsMeasured = false;
    /**
     * The page shown before the latest selection. onPageSelected reads it to pick the animation
     * start and updates it as its last step.
     */
    private int currentPage = 0;

    /**
     * Tab x positions in window pixels, plus the cursor's side margin inside one third of the
     * screen width.
     */
    private int myCommentX = 0, myReplyX = 0, replyToMeX = 0, cursorOffset = 0;

    /**
     * Serves the prebuilt fragment list by index. FragmentStatePagerAdapter may destroy page
     * fragments and later restore them, and getItem always hands back the same instance from the
     * list.
     */
    private class WenDaPagerAdapter extends FragmentStatePagerAdapter {
        public WenDaPagerAdapter(FragmentManager fm) {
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
     * The page order here (my question, my reply, reply to me) fixes the index each tab click and
     * onPageSelected branch relies on, so reordering the list means changing those indices too.
     */
    private void initViewPager() {
        fragments = new ArrayList<>();
        myQuestionFragment = new WoDeTiWenFragment();
        // Each page receives its op value through its arguments: 0, 2 and 1 for pages 0, 1 and 2.
        // onCreateView creates these Bundles, so it must run before this method.
        myQuestionArgs.putInt("op", 0);
        myQuestionFragment.setArguments(myQuestionArgs);
        fragments.add(myQuestionFragment);

        myReplyFragment = new MyReplyFragment2();
        myReplyArgs.putInt("op", 2);
        myReplyFragment.setArguments(myReplyArgs);
        fragments.add(myReplyFragment);

        replyToMeFragment = new MyReplyFragment();
        replyToMeArgs.putInt("op", 1);
        replyToMeFragment.setArguments(replyToMeArgs);
        fragments.add(replyToMeFragment);

        // The child fragment manager scopes the page fragments to this fragment rather than to the
        // activity.
        childFragmentManager = this.getChildFragmentManager();
        viewPager.setAdapter(new WenDaPagerAdapter(childFragmentManager));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // 监听器创建时计算的单个标签宽度
            int tabDistance = cursorOffset * 2 + cursorWidth;

            @Override
            public void onPageSelected(int position) {
                Log.i("onPageSelected", "position:" + position);
                // Fallback start and end positions, used only when no branch below replaces them.
                // Positions 0 and 2 always replace both; position 1 replaces them only when
                // currentPage is 0 or 2.
                float cursorX = tabDistance * currentPage;
                float cursorY = tabDistance * position;

                int[] location = new int[2];

                // The tabs are re-measured on each selection so the animation uses their current
                // on-screen positions.
                myCommentText.getLocationInWindow(location);
                myCommentX = location[0];
                myReplyText.getLocationInWindow(location);
                myReplyX = location[0];
                replyToMeText.getLocationInWindow(location);
                replyToMeX = location[0];
                // Page 0 always animates from the middle tab's x to the first tab's x, whatever
                // page was left.
                if (position == 0) {
                    cursorX = myReplyX;
                    cursorY = myCommentX;
                    positionsMeasured = true;
                }

                if (position == 1) {
                    // Arriving at page 1 from page 0 starts at the first tab; arriving from page 2
                    // starts at the third tab.
                    if (currentPage + 1 == position) {
                        cursorX = myCommentX;
                        cursorY = myReplyX;
                    }
                    if (currentPage - 1 == position) {
                        cursorX = replyToMeX;
                        cursorY = myReplyX;
                    }
                    positionsMeasured = true;
                }

                // Page 2 always starts from the middle tab's x.
                if (position == 2) {
                    cursorX = myReplyX;
                    cursorY = replyToMeX;
                    positionsMeasured = true;
                }

                // TranslateAnimation deltas are offsets from the cursor's laid-out position.
                // Window x values therefore land under a tab only if the cursor is laid out at
                // window x 0. setFillAfter keeps the cursor there after the 200 ms move.
                Animation animation = new TranslateAnimation(cursorX, cursorY, 0, 0);
                animation.setFillAfter(true);// True:图片停在动画结束位置
                animation.setDuration(200);
                cursorImage.startAnimation(animation);

                if (position == 0) {
                    highlightMyComment();
                }

                if (position == 1) {
                    highlightMyReply();
                }

                if (position == 2) {
                    highlightReplyToMe();
                }

                // Stored last so that the direction checks above compare against the page being
                // left.
                currentPage = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }


    /**
     * Derives the cursor margin from the screen width and moves the cursor to the saved start x.
     * On a 1080-pixel-wide screen, a third is 360; minus the 140-pixel cursor that leaves 220,
     * giving a cursorOffset of 110.
     */
    private void initCursor() {

        cursorWidth = 140;

        // 获取分辨率宽度
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        cursorOffset = ((dm.widthPixels / 3) - cursorWidth) / 2;// 计算偏移量

        // Replaces the x measured by observeLayout with the value stored in UserPrefs, so the
        // first animation targets the saved position rather than the measured one.
        myCommentX = UserPrefs.getInstance(getActivity()).getCursorStartX();

        // 调整动画的x坐标
        Animation animation = new TranslateAnimation(0, myCommentX, 0, 0);
        animation.setFillAfter(true);// True:图片停在动画结束位置
        animation.setDuration(500);
        cursorImage.startAnimation(animation);
    }


    /**
     * A flag of 1 shows the tip. Any other value hides it with INVISIBLE, which keeps its layout
     * space.
     */
    public void updateReplyTipVisibility() {
        replyTipImage.setVisibility(TDApp.userInfo.getReplyTipFlag() == 1 ? View.VISIBLE
                : View.INVISIBLE);
    }

    /**
     * The listener is never removed; positionsMeasured alone decides whether a layout pass
     * re-measures the three tabs and calls initCursor. As a result, the cursor's 500 ms slide
     * restarts on every layout until the user picks a page or taps a tab.
     */
    public void observeLayout(View v) {
        v.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {


                        if (!positionsMeasured) {
                            int[] location = new int[2];

                            myCommentText.getLocationInWindow(location);
                            myCommentX = location[0];

                            myReplyText.getLocationInWindow(location);
                            myReplyX = location[0];

                            replyToMeText.getLocationInWindow(location);
                            replyToMeX = location[0];

                            initCursor();
                        }
                    }
                });
    }


    /**
     * The selected tab gets tv_text_color_course and the other two get tv_text_color_course2. The
     * two methods below follow the same pattern for the other tabs.
     */
    public void highlightMyComment() {
        // 改变文字颜色
        myReplyText.setTextColor(resources.getColor(R.color.tv_text_color_course2));
        myCommentText.setTextColor(resources.getColor(R.color.tv_text_color_course));
        replyToMeText.setTextColor(resources.getColor(R.color.tv_text_color_course2));
    }


    public void highlightMyReply() {
        myCommentText.setTextColor(resources.getColor(R.color.tv_text_color_course2));
        myReplyText.setTextColor(resources.getColor(R.color.tv_text_color_course));
        replyToMeText.setTextColor(resources.getColor(R.color.tv_text_color_course2));
    }

    public void highlightReplyToMe() {
        myCommentText.setTextColor(resources.getColor(R.color.tv_text_color_course2));
        replyToMeText.setTextColor(resources.getColor(R.color.tv_text_color_course));
        myReplyText.setTextColor(resources.getColor(R.color.tv_text_color_course2));
    }


    /**
     * This and the later lifecycle overrides only log the event under TAG and delegate to the
     * superclass.
     */
    @Override
    public void onActivityCreated(Bundle arg0) {
        Logger.t(TAG).d("onActivityCreated WenDaFragment");
        super.onActivityCreated(arg0);
    }


    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater arg0, ViewGroup arg1, Bundle arg2) {

        View v = LayoutInflater.from(getActivity()).inflate(
                R.layout.faxian_wenda, null, false);

        myCommentLayout = (LinearLayout) v.findViewById(R.id.wodepinglun_layout);
        myReplyLayout = (LinearLayout) v.findViewById(R.id.wodehuifu_layout);
        replyToMeLayout = (LinearLayout) v.findViewById(R.id.huifuwode_layout);
        myCommentText = (TextView) v.findViewById(R.id.wodepinglun_tv);
        myReplyText = (TextView) v.findViewById(R.id.wodehuifu_tv);
        replyToMeText = (TextView) v.findViewById(R.id.huifuwode_tv);

        viewPager = (ViewPager) v.findViewById(R.id.vpapers);
        cursorImage = (ImageView) v.findViewById(R.id.cursor_iv);
        replyTipImage = (ImageView) v.findViewById(R.id.huihutip_iv);

        // Created before initViewPager, which writes the op values into them.
        myQuestionArgs = new Bundle();
        replyToMeArgs = new Bundle();
        myReplyArgs = new Bundle();

        // Cached for the highlight methods, which run from both clicks and page changes.
        resources = getResources();


        // Highlights the tab at once and switches page only if needed; the resulting
        // onPageSelected highlights again and animates the cursor. Clicking the tab already shown
        // only re-measures it and sets positionsMeasured, which stops the layout observer from
        // re-running initCursor.
        myCommentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                WenDaTabFragment.this.highlightMyComment();

                if (WenDaTabFragment.this.viewPager.getCurrentItem() != 0) {
                    WenDaTabFragment.this.viewPager.setCurrentItem(0);
                }

                int[] location = new int[2];
                myCommentText.getLocationInWindow(location);
                myCommentX = location[0];


                positionsMeasured = true;
            }
        });

        // Same flow for the middle tab and page 1.
        myReplyLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WenDaTabFragment.this.highlightMyReply();
                if (WenDaTabFragment.this.viewPager.getCurrentItem() != 1) {
                    WenDaTabFragment.this.viewPager.setCurrentItem(1);
                }

                int[] location = new int[2];
                myReplyText.getLocationInWindow(location);
                myReplyX = location[0];

                positionsMeasured = true;
            }
        });

        // Same flow for the third tab and page 2.
        replyToMeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WenDaTabFragment.this.highlightReplyToMe();
                if (WenDaTabFragment.this.viewPager.getCurrentItem() != 2) {
                    WenDaTabFragment.this.viewPager.setCurrentItem(2);
                }

                int[] location = new int[2];
                replyToMeText.getLocationInWindow(location);
                replyToMeX = location[0];

                positionsMeasured = true;
            }
        });


        // Registered before the pager is built, so the first layout pass measures the tabs and
        // places the cursor.
        observeLayout(v);

        // Reads the reply tip flag from TDApp.userInfo once each time the view is created.
        updateReplyTipVisibility();
        initViewPager();

        return v;
    }


    @Override
    public void onDestroy() {
        Logger.t(TAG).d("onDestroy WenDaFragment");
        super.onDestroy();
    }


    @Override
    public void onDestroyView() {
        Logger.t(TAG).d("onDestroyView WenDaFragment");
        super.onDestroyView();
    }


    @Override
    public void onDetach() {
        Logger.t(TAG).d("onDetach WenDaFragment");
        super.onDetach();
    }


    @Override
    public void onPause() {
        Logger.t(TAG).d("onPause WenDaFragment");
        super.onPause();
    }


    @Override
    public void onResume() {
        Logger.t(TAG).d("onResume WenDaFragment");
        super.onResume();
    }


    @Override
    public void onStart() {
        Logger.t(TAG).d("onStart WenDaFragment");
        super.onStart();
    }


    @Override
    public void onStop() {
        Logger.t(TAG).d("onStop WenDaFragment");
        super.onStop();
    }

}
