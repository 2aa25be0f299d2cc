/*
 * Hosts a three-page comment screen with header tabs and a sliding cursor image. onCreateView
 * binds the views and makes one argument Bundle per page. It then registers the tab clicks and
 * calls waitForLayout, updateTipVisibility and setupViewPager in that order. setupViewPager builds
 * the pages at indexes 0, 1 and 2 to match the three tabs and serves them through a
 * FragmentStatePagerAdapter on the child fragment manager. A global layout listener, guarded by
 * layoutDone, records the three labels' window X positions once, moves the cursor under the first
 * label and selects page 0. After that, onPageSelected animates the cursor between the recorded
 * positions and recolours the headers.
 */
package com.obrovik.enterprisestudy.app.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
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

public class FindFragment extends Fragment {
    private static final String TAG = FindFragment.class.getSimpleName();
    private TextView myCommentsText, myRepliesText, replyToMeText;
    LinearLayout myCommentsLayout, myRepliesLayout, replyToMeLayout;
    /**
     * Index of the last selected page; when page 1 is chosen, onPageSelected compares it with the
     * new index to pick the label the cursor starts from.
     */
    private int currentPage = 0;
    /**
     * Window X of each header label, recorded by the first layout pass; these stay 0 until then.
     */
    private int myCommentsX = 0;
    private int myRepliesX = 0;
    private int replyToMeX = 0;
    private int cursorOffset = 0;// 动画图片偏移量
    private int cursorWidth = 0;// 动画图片宽度

    private ImageView cursorImage, tipImage;

    private List<Fragment> fragments; // fragment列表

    private WoDePingLun1Fragment myCommentsFragment;
    private MyCommentPagedListFragment myRepliesFragment;
    private MyCommentListFragment replyToMeFragment;
    private Bundle commentArgs, repliesArgs, replyToMeArgs;
    private FragmentManager childFragmentManager;
    private ViewPager viewPager;
    private Resources resources;
    /**
     * Set to 1 by the first layout pass. It stops the layout listener from running its body again
     * and controls whether setupViewPager calls initCursor itself.
     */
    private int layoutDone = 0;

    /**
     * Returns pages straight from the fragments list by index, so setupViewPager fills the list
     * before calling setAdapter.
     */
    private class CommentPagerAdapter extends FragmentStatePagerAdapter{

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

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }

    /**
     * Builds the three pages in tab order and attaches them. It needs the three Bundles and
     * viewPager that onCreateView sets up first.
     */
    private void setupViewPager() {
        fragments = new ArrayList<Fragment>();
        myCommentsFragment = new WoDePingLun1Fragment();
        commentArgs.putInt("", 0);
        myCommentsFragment.setArguments(commentArgs);
        fragments.add(myCommentsFragment);

        myRepliesFragment = new MyCommentPagedListFragment();
        repliesArgs.putInt("", 2);
        myRepliesFragment.setArguments(repliesArgs);
        fragments.add(myRepliesFragment);

        replyToMeFragment = new MyCommentListFragment();
        replyToMeArgs.putInt("", 1);
        replyToMeFragment.setArguments(replyToMeArgs);
        fragments.add(replyToMeFragment);

        // Called from onCreateView, this comes after waitForLayout has only registered its
        // listener, so layoutDone is still 0 and the listener calls initCursor later instead.
        if(layoutDone >= 1) {
            initCursor();
        }
        childFragmentManager = getChildFragmentManager();
        viewPager.setAdapter(new CommentPagerAdapter(childFragmentManager));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Computed once, when the listener is built. It feeds only the default deltas, which
            // pages 0 and 2 always replace and page 1 replaces when it is reached from page 0 or
            // page 2.
            int initialOffset = cursorOffset * 2 + cursorWidth;
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int status) {}

            @Override
            public void onPageSelected(int pageNum) {
                float fromXDelta = (float) initialOffset * currentPage;
                float   toXDelta = (float) initialOffset * pageNum;
                
                // Page 0 and page 2 both start the move from the middle label's X. Page 1 starts
                // from the side it came from, e.g. going from page 2 (currentPage 2) to page 1
                // moves from replyToMeX to myRepliesX.
                if (pageNum == 0) {
                    fromXDelta = (float) myRepliesX;
                      toXDelta = (float) myCommentsX;
                }
                if (pageNum == 1) {
                    if (currentPage + 1 == pageNum) {
                        fromXDelta = (float) myCommentsX;
                          toXDelta = (float) myRepliesX;
                    }
                    if (currentPage - 1 == pageNum) {
                        fromXDelta = (float) replyToMeX;
                          toXDelta = (float) myRepliesX;
                    }
                }
                if (pageNum == 2) {
                    fromXDelta = (float) myRepliesX;
                    toXDelta = (float) replyToMeX;
                }
                Animation animation = new TranslateAnimation(fromXDelta, toXDelta,
                                                             0f, 0f);
                // fillAfter keeps the cursor drawn at toXDelta once the 200 ms move ends, because
                // a view animation leaves the view's real position unchanged.
                animation.setFillAfter(true);
                animation.setDuration(200);
                cursorImage.startAnimation(animation);
                switch (pageNum) {
                    case 0:
                        highlightMyComments();
                        break;
                    case 1:
                        highlightMyReplies();
                        break;
                    case 2:
                        highlightReplyToMe();
                        break;
                }
                // Recorded last so that the page-1 branch can compare against the page it is
                // leaving.
                currentPage = pageNum;
            }
        });
    }

    /**
     * Sets cursorWidth to 140 and cursorOffset to half the spare space in a third of the screen,
     * e.g. (1080/3 - 140)/2 = 110 on a 1080-px screen. It then stores myCommentsX through
     * UserPrefs and slides the cursor to it over 500 ms, so the label positions must already be
     * recorded.
     */
    private void initCursor() {
        cursorWidth = 140;
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        cursorOffset = (dm.widthPixels / 3 - cursorWidth) / 2;
        UserPrefs.getInstance(getActivity()).setCursorX(myCommentsX);
        Animation animation = new TranslateAnimation(0, (float) myCommentsX, 0,
                                                     0);
        animation.setFillAfter(true);
        animation.setDuration(500);
        cursorImage.startAnimation(animation);
    }

    /**
     * Shows the tip image when the user's comment tip flag is 1, and otherwise hides it while
     * keeping its space; TDApp.userInfo must be non-null.
     */
    public void updateTipVisibility() {
        tipImage.setVisibility(TDApp.userInfo.getCommentTipFlag() == 1 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The listener does its work only on the first layout pass: it sets layoutDone, reads each
     * label's window X, places the cursor and selects page 0. Every later pass returns at once.
     */
    public void waitForLayout(View view) {
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        viewTreeObserver
            .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if(1 == layoutDone) {
                        return;
                    }
                    layoutDone = 1;
                    int[] location = new int[2];
                    myCommentsText.getLocationInWindow(location);
                    myCommentsX = location[0];
                    myRepliesText.getLocationInWindow(location);
                    myRepliesX = location[0];
                    replyToMeText.getLocationInWindow(location);
                    replyToMeX = location[0];

                    initCursor();
                    viewPager.setCurrentItem(0);
                }
            });
    }

    /**
     * Each highlight method gives the chosen label tv_text_color_course and the other two
     * tv_text_color_course2. They rely on resources, which onCreateView sets before the click
     * handlers are registered.
     */
    public void highlightMyComments() {
        myRepliesText.setTextColor(resources.getColor(R.color.tv_text_color_course2));
        myCommentsText.setTextColor(resources.getColor(R.color.tv_text_color_course));
        replyToMeText.setTextColor(resources.getColor(R.color.tv_text_color_course2));
    }

    public void highlightMyReplies() {
        myCommentsText.setTextColor(resources.getColor(R.color.tv_text_color_course2));
        myRepliesText.setTextColor(resources.getColor(R.color.tv_text_color_course));
        replyToMeText.setTextColor(resources.getColor(R.color.tv_text_color_course2));
    }
    
    public void highlightReplyToMe() {
        myCommentsText.setTextColor(resources.getColor(R.color.tv_text_color_course2));
        replyToMeText.setTextColor(resources.getColor(R.color.tv_text_color_course));
        myRepliesText.setTextColor(resources.getColor(R.color.tv_text_color_course2));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.t(TAG).d("onActivityCreated FindFragment");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent view, so the root's layout params are not resolved against any
        // container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.faxian_pinglun, null, false);
        myCommentsLayout = (LinearLayout) view.findViewById(R.id.wodepinglun_layout);
        myRepliesLayout = (LinearLayout) view.findViewById(R.id.wodehuifu_layout);
        replyToMeLayout = (LinearLayout) view.findViewById(R.id.huifuwode_layout);
        
        myCommentsText = (TextView) view.findViewById(R.id.wodepinglun_tv);
        myRepliesText = (TextView) view.findViewById(R.id.wodehuifu_tv);
        replyToMeText = (TextView) view.findViewById(R.id.huifuwode_tv);
        viewPager = (ViewPager) view.findViewById(R.id.vpapers);
        cursorImage = (ImageView) view.findViewById(R.id.cursor_iv);
        tipImage = (ImageView) view.findViewById(R.id.wodepinglunTip_iv);
        // Each page gets a Bundle of its own because each one is passed to a different fragment's
        // setArguments.
        commentArgs = new Bundle();
        repliesArgs = new Bundle();
        replyToMeArgs = new Bundle();
        resources = getResources();
        // Each tab recolours itself at once and changes page only if needed; that change fires
        // onPageSelected, which moves the cursor.
        myCommentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightMyComments();
                if (viewPager.getCurrentItem() != 0) {
                    viewPager.setCurrentItem(0);
                }
            }
        });
        myRepliesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightMyReplies();
                if (viewPager.getCurrentItem() != 1) {
                    viewPager.setCurrentItem(1);
                }
            }
        });
        replyToMeLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                highlightReplyToMe();
                if (viewPager.getCurrentItem() != 2) {
                    viewPager.setCurrentItem(2);
                }
            }
        });
        // The layout listener must be registered before the view is laid out, so that the label
        // positions can be captured on the first pass.
        waitForLayout(view);
        updateTipVisibility();
        setupViewPager();

        return view;
    }

    /**
     * These lifecycle overrides only log through the TAG logger and then call super.
     */
    @Override
    public void onDestroy() {
        Logger.t(TAG).d("onDestroy FindFragment");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Logger.t(TAG).d("onDestroyView FindFragment");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        Logger.t(TAG).d("onDetach FindFragment");
        super.onDetach();
    }

    @Override
    public void onPause() {
        Logger.t(TAG).d("onPause FindFragment");
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger.t(TAG).d("onResume FindFragment");
        super.onResume();
    }

    @Override
    public void onStart() {
        Logger.t(TAG).d("onStart MyFragment");
        super.onStart();
    }
    
    @Override
    public void onStop() {
        Logger.t(TAG).d("onStop FindFragment");
        super.onStop();
    }

}
