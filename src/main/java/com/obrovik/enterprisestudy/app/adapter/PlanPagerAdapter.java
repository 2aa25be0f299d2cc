/*
 * Builds one ViewPager page per course in a study plan, each showing the course title, name and
 * signature, an avatar, a learned-of-total progress bar and a nested list of the course's lessons.
 * instantiateItem inflates and fills the page, sets its side margins from its place among the
 * pages, passes it to the WrapContentHeightViewPager with its position and adds it to the
 * container; destroyItem removes it again. Each page's returned object is its own view, so
 * isViewFromObject compares by identity.
 */
package com.obrovik.enterprisestudy.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.bean.w_Bean.KeChengData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.MyPlanCourses;
import com.obrovik.enterprisestudy.app.widget.WholeListView;
import com.obrovik.enterprisestudy.app.widget.WrapContentHeightViewPager;

import java.util.List;

public class PlanPagerAdapter extends PagerAdapter {
    /**
     * Replaced for every page created, so it only refers to the lessons adapter of the most
     * recently built page.
     */
    private LessonListAdapter lessonAdapter;
    private int position;
    /**
     * Courses of the plan passed to the constructor; a null list gives a page count of 0.
     */
    private List<MyPlanCourses> courses;
    private Context context;
    private WrapContentHeightViewPager pager;
    private MyPlanCourses plan;

    public PlanPagerAdapter(MyPlanCourses myPlanCourses, Context context, WrapContentHeightViewPager pager) {
        courses = myPlanCourses.getMyPlanCourses();
        plan = myPlanCourses;
        this.context = context;
        this.pager = pager;
    }

    /**
     * Width fills the parent and height wraps content; only the left and right margins vary, and
     * LayoutParams margins are in pixels.
     */
    private LinearLayout.LayoutParams createLayoutParams(int left, int right) {
        LinearLayout.LayoutParams layp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layp.leftMargin = left;
        layp.rightMargin = right;
        return layp;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return courses == null ? 0 : courses.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // Inflated with no parent because the view is added to the container by hand at the end of
        // this method.
        View view = LayoutInflater.from(context).inflate(R.layout.keshi_xin_item, null, false);
        PlanItemHolder holder = new PlanItemHolder();
        holder.titleView = (TextView) view.findViewById(R.id.titles_tv);
        holder.nameView = (TextView) view.findViewById(R.id.name_tv);
        holder.positionView = (TextView) view.findViewById(R.id.zhiwu_tv);
        holder.countView = (TextView) view.findViewById(R.id.count_tv);
        holder.progressBar = (ProgressBar) view.findViewById(R.id.pb);
        holder.picView = (ImageView) view.findViewById(R.id.pic_iv);
        holder.listView = (WholeListView) view.findViewById(R.id.list_lv);
        holder.rightLayout = (LinearLayout) view.findViewById(R.id.lly_right);
        holder.leftLayout = (LinearLayout) view.findViewById(R.id.lly_left);
        holder.marginLayout = (LinearLayout) view.findViewById(R.id.lly_margin);
        MyPlanCourses myPlanCoursesses = courses.get(position);
        holder.titleView.setText(myPlanCoursesses.getTitle());
        holder.nameView.setText(myPlanCoursesses.getName() == null ? "" : myPlanCoursesses.getName());
        holder.positionView.setText(myPlanCoursesses.getSignature() == null ? "" : myPlanCoursesses.getSignature());
        // Example: 3 learned of 10 lessons shows "3/10" and fills the progress bar to 3 of a
        // maximum of 10.
        holder.countView.setText(myPlanCoursesses.getLearnedNum() + "/" + myPlanCoursesses.getLessonNum());
        holder.progressBar.setMax(myPlanCoursesses.getLessonNum());
        holder.progressBar.setProgress(myPlanCoursesses.getLearnedNum());
        RequestOptions options = new RequestOptions().circleCrop().placeholder(R.mipmap.pic_person_u).error(R.mipmap.pic_person_u).diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(myPlanCoursesses.getAvatar()).apply(options).into(holder.picView);
        lessonAdapter = new LessonListAdapter(context);
        // A KeChengData is assembled from the plan course's id, avatar, title and share link so
        // that the lessons adapter has the course its lessons belong to; the avatar fills both
        // picture fields.
        KeChengData shuju = new KeChengData();
        shuju.setId(myPlanCoursesses.getId());
        shuju.setAndroidpicture(myPlanCoursesses.getAvatar());
        shuju.setAudiopicture(myPlanCoursesses.getAvatar());
        shuju.setTitle(myPlanCoursesses.getTitle());
        shuju.setFenxianglianjie(myPlanCoursesses.getFenxianglianjie());
        lessonAdapter.setData(myPlanCoursesses.getLessons(), shuju);
        holder.listView.setAdapter(lessonAdapter);
        // The first page gets only a right margin, the last only a left margin and middle pages
        // both, each 50; a plan with one course counts as first, so its page gets the right
        // margin.
        if (position == 0) {
            holder.marginLayout.setLayoutParams(createLayoutParams(0, 50));
            if (myPlanCoursesses.getLessons().size() == 0) {
                holder.marginLayout.setLayoutParams(createLayoutParams(0, 50));
            }
        } else if (courses.size() - 1 == position) {
            holder.marginLayout.setLayoutParams(createLayoutParams(50, 0));
        } else {
            holder.marginLayout.setLayoutParams(createLayoutParams(50, 50));
            holder.marginLayout.setLayoutParams(createLayoutParams(50, 50));
        }
        // Passed to the pager with its position before the view is attached to the container.
        this.pager.setViewForPosition(view, position);
        ((ViewPager) container).addView(view, 0);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * Groups the looked-up views of one page; it is not kept after instantiateItem returns.
     */
    public class PlanItemHolder {
        private ImageView picView;
        private TextView titleView;
        private TextView nameView;
        private TextView positionView;
        private TextView countView;
        private ProgressBar progressBar;
        private WholeListView listView;
        private LinearLayout rightLayout;
        private LinearLayout leftLayout;
        private LinearLayout marginLayout;
    }
}
