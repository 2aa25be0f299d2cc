/*
 * Feeds a RecyclerView from one KeChengData list, where each entry's tag string picks its row
 * kind: banner carousel, category grid, tag tabs, task list or course row. Carousel, tag, category
 * and task data sit in separate fields set by their own setters, and those section rows bind from
 * those fields, not from their list entry. A course row shows either a category heading with an
 * "all" link or a course body. Tapping a body records the course in selectedCourse, then either
 * calls the login check or opens a screen chosen by the user's role.
 */
package com.obrovik.enterprisestudy.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.activity.CourseTypeListActivity;
import com.obrovik.enterprisestudy.app.activity.GoStudyCourseActivity;
import com.obrovik.enterprisestudy.app.activity.SheZhi1Activity;
import com.obrovik.enterprisestudy.app.activity.TongZhi_GongGao_Activitys;
import com.obrovik.enterprisestudy.app.bean.w_Bean.Category;
import com.obrovik.enterprisestudy.app.bean.w_Bean.KeChengData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.Maxdata;
import com.obrovik.enterprisestudy.app.bean.w_Bean.RenWuBean;
import com.obrovik.enterprisestudy.app.bean.w_Bean.Tag;
import com.obrovik.enterprisestudy.app.bean.w_Bean.TagsBean;
import com.obrovik.enterprisestudy.app.data.UserPrefs;
import com.obrovik.enterprisestudy.app.widget.KyIndicatorType;
import com.obrovik.enterprisestudy.app.widget.OnTabSelectListener;
import com.obrovik.enterprisestudy.app.widget.RoundCornersImageView;
import com.obrovik.enterprisestudy.app.widget.ViewPaperIndicatorMaxData3;
import com.obrovik.enterprisestudy.app.widget.WholeGridView;
import com.obrovik.enterprisestudy.app.widget.WholeListView;

import java.util.List;

public class CourseListAdapter extends RecyclerView.Adapter {
    private Context           context;
    /**
     * Defines both the number of rows and their order; course rows read their data from it by
     * position.
     */
    List<KeChengData>         keChengList;
    /**
     * Together with the three lists below, stays null until its setter runs; binding skips the
     * related section while the field is null.
     */
    List<Maxdata>             maxDataList;
    List<Tag>                 tagList;
    List<Category>            categoryList;
    List<RenWuBean>            renWuList;


    /**
     * One field shared by all rows, set on each course tap and read by openGoStudyCourse, so it
     * holds the course tapped last.
     */
    KeChengData selectedCourse;
    private int selectedTab = 0;

    public List<RenWuBean> getRenWuList() {
        return renWuList;
    }

    public void setTasks(List<RenWuBean> renWuList) {
        this.renWuList = renWuList;
    }

    public CourseListAdapter(Context context) {
        this.context = context;
    }



    /**
     * Sets the show flag to false on every entry. keChengList must already be set, and it runs
     * after a category heading's "all" link starts its screen.
     */
    public void clearShowFlags(){
        for (int i = 0; i <keChengList.size() ; i++) {
            keChengList.get(i).setShow(false);
        }

    }

    public void setData(List<KeChengData> keChengList) {
        this.keChengList = keChengList;
    }

    public List<KeChengData> getData() {
        return keChengList;
    }

    /**
     * Fades from 10% to full opacity over 1000 ms. Fill-after holds full opacity once the fade
     * ends, and startNow starts it at once instead of at the next draw.
     */
    public static void fadeIn(ImageView v) {
        // 透明度 融合
        AlphaAnimation aa = new AlphaAnimation(0.1f, 1.0f);
        aa.setDuration(1000);
        aa.setFillEnabled(true);
        aa.setFillAfter(true);

        v.setAnimation(aa);
        aa.startNow();
    }


    public void setCarouselData(List<Maxdata> maxDataList) {
        this.maxDataList = maxDataList;
    }

    public void setTags(List<Tag> tagList) {
        this.tagList = tagList;
    }

    public void setCategories(List<Category> categoryList) {
        this.categoryList = categoryList;
    }

    @Override
    public int getItemCount() {
        // There is no null guard, so setData must be called before the RecyclerView first
        // asks for the count.
        return keChengList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Each entry needs a non-null tag, since a switch on a null String throws
        // NullPointerException. "content" and any unknown tag both map to 2, which
        // onCreateViewHolder's default turns into a course row. For example, tag "foo" gives 2 and
        // then a CourseViewHolder.
        switch (keChengList.get(position).getTag()){
            case "header":
                return 0;
            case  "category":
                return -2;
            case  "tag":
                return -1;
            case "content":
                return 2;
            case "msg":
                return -3;
            default:
                return 2;
        }

    }




    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int pos) {
        // Dispatch goes by holder class, not view type; each class is created for only one type in
        // onCreateViewHolder, so the two stay aligned.
        if (holder instanceof BannerViewHolder) {
            BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
            // With an empty or null carousel list the pager is not touched and keeps whatever it
            // last showed.
            if (maxDataList != null && maxDataList.size() > 0) {
                bannerViewHolder.bannerPager.setData(maxDataList);
            }
        }else if (holder instanceof GridViewHolder){
            GridViewHolder gridViewHolder = (GridViewHolder) holder;
            if (categoryList != null){
                // A fresh CategoryAdapter is built on every bind. Setting truncated to false
                // passes the whole category list to the grid.
                CategoryAdapter adapter = new CategoryAdapter(categoryList, context);
                adapter.setTruncated(false);
                gridViewHolder.gridView.setAdapter(adapter);
            }
        }

        else if (holder instanceof MsgViewHolder) {
            MsgViewHolder tvp = (MsgViewHolder) holder;

            // While the task list is null the row gets no adapter and its "all" layout gets no
            // click listener.
            if (renWuList != null){
                TaskListAdapter adapter = new TaskListAdapter(context);
                adapter.setTasks(renWuList);
                tvp.msgList.setAdapter(adapter);
                tvp.allLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent =new Intent(context,TongZhi_GongGao_Activitys.class);
                        context.startActivity(intent);
                    }
                });
            }
        } else if (holder instanceof IndicatorViewHolder) {
            final IndicatorViewHolder vp = (IndicatorViewHolder) holder;
            //先进行清理，再配置label
            vp.indicator.removeAllViewsInLayout();
            if(vp.indicator.getTabs() != null){
                vp.indicator.getTabs().clear();
            }
            // The listener reads the adapter's tagList field at tap time, so a later setTags
            // changes which tag a tab index opens.
            bindIndicatorListener(vp.indicator);
            if (tagList != null) {
                populateTabs(tagList, vp.indicator);
            }
        }else if (holder instanceof CourseViewHolder){
            final CourseViewHolder vp = (CourseViewHolder) holder;
            // Read by position from the same list that getItemViewType used, so it is the entry
            // that made this a course row.
            final KeChengData keChengData = keChengList.get(pos);
            if (keChengData != null){
                // A heading row hides the course body and shows the category title, and its "all"
                // link opens that category.
                if (keChengData.getIsType()){//为分类行
                    vp.bodyContainer.setVisibility(View.GONE);
                    vp.typeLayout.setVisibility(View.VISIBLE);
                    vp.typeTitleTv.setText(keChengData.getTypeName());
                    vp.allLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, CourseTypeListActivity.class);
                            // Filters by this entry's type id, with id and tagid fixed at 0, the
                            // same extras CategoryAdapter2 sends.
                            intent.putExtra("type", keChengData.getTypeId());
                            intent.putExtra( "id", 0);
                            intent.putExtra("tagid",0 );
                            intent.putExtra("TypeName", keChengData.getTypeName());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            // Runs after the activity has been started, so the reset applies to
                            // the list that this screen keeps.
                            clearShowFlags();

                        }
                    });
                }else{//显示内容行
                    vp.bodyContainer.setVisibility(View.VISIBLE);
                    vp.typeLayout.setVisibility(View.GONE);
                    Log.i("URL","当前："+"----------------"+"pos"+pos);

                    bindCourseItem(vp,keChengData);
                }

                // The divider shows only under the last content row of a category. isLastItem true
                // with isType false shows it; a heading row flagged as last still hides it, and so
                // does any row that is not last.
                if(keChengData.isLastItem() && !keChengData.getIsType() ){//是该分类最后一行并且不是分类行
                    vp.lineView.setVisibility(View.VISIBLE);
                }else{
                    vp.lineView.setVisibility(View.GONE);
                }

            }
        }
    }


    /**
     * Relies on selectedCourse having been set by a course tap first. Passing KeChengData as an
     * extra compiles only because it is Serializable or Parcelable. lessontype is fixed at 1.
     */
    private void openGoStudyCourse(){
        Intent goStudyCourseIntet = new Intent(context, GoStudyCourseActivity.class);
        goStudyCourseIntet.putExtra("keChengData", selectedCourse);
        goStudyCourseIntet.putExtra("lessontype", 1);
        context.startActivity(goStudyCourseIntet);
    }



    /**
     * Glide loads the course picture, showing the yjtp image while loading and on error, and
     * caches both the source and the transformed image on disk.
     */
    public void bindCourseItem(CourseViewHolder vp, final KeChengData keChengData) {

        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .placeholder(R.mipmap.yjtp)
                .error(R.mipmap.yjtp)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
        com.bumptech.glide.Glide.with(context).load(keChengData.getAndroidpicture()).apply(options).into(vp.picIv);
        // Runs on every bind, so even a cached image fades in again when its row is rebound.
        fadeIn(vp.picIv);

        // Shows the lesson count with the "个" counter suffix; for example, 12 becomes "12个".
        vp.countTv.setText(keChengData.getLessonNum()+"个");


       // When istitle is 1 the row shows the title, name and signature and hides the tag chips.
       // Any other value hides the title and name rows and shows chips instead.
       if (keChengData.getIstitle() == 1){
           vp.titleLayout.setVisibility(View.VISIBLE);
           vp.nameLayout.setVisibility(View.VISIBLE);
           vp.titleTv.setText(keChengData.getTitle());
           // A null name or signature becomes empty text, so a recycled row never keeps the
           // previous course's values.
           vp.nameTv.setText(keChengData.getName() == null ? "" : keChengData.getName());
           vp.positionTv.setText(keChengData.getSignature() == null ? "" : keChengData.getSignature());
           vp.tagsLayout.setVisibility(View.GONE);

       }else {
           vp.titleLayout.setVisibility(View.GONE);
           vp.nameLayout.setVisibility(View.GONE);

           List<TagsBean> tags = keChengData.getTags();
           if (tags != null && tags.size()>0){
               vp.tagsLayout.setVisibility(View.VISIBLE);

               // Old chips are removed before new ones are added. If the tag list is null or
               // empty, tagsLayout is cleared and hidden, so a recycled view never shows the
               // previous course's tags.
               vp.tagsLayout.removeAllViews();
               for (TagsBean tag : tags){
                   // Each chip is inflated without a parent and not attached, then added by hand
                   // to tagsLayout.
                   View tagView = LayoutInflater.from(context).inflate(R.layout.tags, null, false);
                   TextView tagTv = (TextView) tagView.findViewById(R.id.tag_tv);
                   tagTv.setText(tag.getName());
                   vp.tagsLayout.addView(tagView);

               }
           } else {
               vp.tagsLayout.removeAllViews();
               vp.tagsLayout.setVisibility(View.GONE);
           }
       }
        vp.bodyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null or empty token the tap only calls checkLogin; selectedCourse stays
                // unchanged and nothing is opened here.
                if (TDApp.currentUser.getToken() == null || TDApp.currentUser.getToken().length() == 0) {
                    if (TDApp.getInstance().checkLogin()) {
                    }

                } else {
                    // Recorded before either route, so openGoStudyCourse reads the course that was
                    // just tapped.
                    selectedCourse = keChengData;

                    // A stored role equal to "0" goes to SheZhi1Activity through its shared
                    // instance, with both extra arguments null; any other role, including null,
                    // opens the study screen.
                    if ("0".equals(UserPrefs.getInstance(TDApp.getInstance()).getRole())) {
                        SheZhi1Activity.getInstance().start(context, null,  null);
                    } else {
                        openGoStudyCourse();
                    }
                }

            }
        });

    }


    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        private ViewPaperIndicatorMaxData3 bannerPager;

        public BannerViewHolder(View bannerView) {
            super(bannerView);
            bannerPager = (ViewPaperIndicatorMaxData3) bannerView.findViewById(R.id.viewpaperindicator_maxdata);
            container = (LinearLayout) bannerView.findViewById(R.id.lly);
        }
    }

    public static class IndicatorViewHolder extends RecyclerView.ViewHolder {
        private KyIndicatorType indicator;

        public IndicatorViewHolder(View headerView) {
            super(headerView);
            indicator = (KyIndicatorType) headerView.findViewById(R.id.kyIndicator);
        }
    }

    /**
     * One layout holds both the category heading and the course body; binding shows one and hides
     * the other.
     */
    public static class CourseViewHolder extends RecyclerView.ViewHolder {

        public TextView typeTitleTv;
        public RelativeLayout allLayout;
        public RelativeLayout typeLayout;
        public RelativeLayout bodyLayout;
        public RelativeLayout titleLayout;
        public RelativeLayout nameLayout;
        public LinearLayout bodyContainer;
        public LinearLayout tagsLayout;
        public View lineView;

        public RoundCornersImageView picIv;
        public TextView countTv;
        public TextView titleTv;
        public TextView nameTv;
        public TextView positionTv;


        public CourseViewHolder(View bannerView) {
            super(bannerView);
            typeTitleTv = (TextView) bannerView.findViewById(R.id.biaoti_type_tv);
            allLayout = (RelativeLayout) bannerView.findViewById(R.id.quanbu_rly);
            typeLayout = (RelativeLayout) bannerView.findViewById(R.id.type_rly);
            lineView = bannerView.findViewById(R.id.view_line);
            bodyLayout = (RelativeLayout) bannerView.findViewById(R.id.body_rly);
            titleLayout = (RelativeLayout) bannerView.findViewById(R.id.title_rly);
            nameLayout = (RelativeLayout) bannerView.findViewById(R.id.name_zw_rly);
            bodyContainer = (LinearLayout) bannerView.findViewById(R.id.body_lly);
            tagsLayout = (LinearLayout) bannerView.findViewById(R.id.tags_lly);
            picIv = (RoundCornersImageView) bannerView.findViewById(R.id.pic_iv);
            countTv = (TextView) bannerView.findViewById(R.id.count_tv);
            titleTv = (TextView) bannerView.findViewById(R.id.title_tv);
            nameTv = (TextView) bannerView.findViewById(R.id.name_tv);
            positionTv = (TextView) bannerView.findViewById(R.id.zhiwu_tv);




        }
    }

    public static class GridViewHolder extends RecyclerView.ViewHolder {
        private WholeGridView gridView;

        public GridViewHolder(View headerView) {
            super(headerView);
            gridView = (WholeGridView) headerView.findViewById(R.id.gridView);
        }
    }

    public static class MsgViewHolder extends RecyclerView.ViewHolder {
        private WholeListView msgList;
        private RelativeLayout allLayout;
        public MsgViewHolder(View contentView) {
            super(contentView);
            msgList = (WholeListView) contentView.findViewById(R.id.msg_list);
            allLayout = (RelativeLayout) contentView.findViewById(R.id.quanbu_rly);
        }
    }

    /**
     * The view type numbers come from getItemViewType: 0, -1, -2 and -3 each get their own layout,
     * and 2 or any other value falls to the course row.
     */
    @Override
    public  RecyclerView.ViewHolder
    onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new BannerViewHolder(
                        LayoutInflater.from(context).inflate(R.layout.lunbotu2, parent, false));
            case -1:
                return new IndicatorViewHolder(
                        LayoutInflater.from(context).inflate(R.layout.gjz, parent, false));
            case -2:
                return new GridViewHolder(
                        LayoutInflater.from(context).inflate(R.layout.gridviewcategory, parent, false));
            case -3:
                return new MsgViewHolder(
                        LayoutInflater.from(context).inflate(R.layout.msg, parent, false));

            default:
                View view = LayoutInflater.from(context).inflate(R.layout.q_z_g_course_item_xin, parent, false);

                CourseViewHolder courseViewHolder = new CourseViewHolder(view);
                return courseViewHolder;

        }

    }


    /**
     * pos indexes tagList directly, so tab order must match list order, which populateTabs keeps.
     * Selecting a tab colors its text as selected and opens CourseTypeListActivity filtered by
     * that tag's id, with type and id at 0. Unselecting restores the normal color.
     */
    private void bindIndicatorListener(KyIndicatorType kyIndicatorType) {
        kyIndicatorType.setOnSelectedListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(View tab, int pos) {
                TextView tabText = (TextView) tab.findViewById(R.id.text);
                tabText.setTextColor(context.getResources().getColor(R.color.tv_text_color_selected));
                Tag tag = tagList.get(pos);
                Intent intent = new Intent(context, CourseTypeListActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra( "id", 0);
                intent.putExtra("tagid",tag.getId() );
                intent.putExtra("TypeName", tag.getName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            @Override
            public void onTabUnselected(View tab, int pos) {
                TextView tabText = (TextView) tab.findViewById(R.id.text);
                tabText.setTextColor(context.getResources().getColor(R.color.tv_text_color_course2));
            }
        });
    }

    /**
     * Picks a left layout for the first tab, a right layout for the last and a middle layout
     * otherwise. With three tags you get left, middle, right; with one tag only the left layout,
     * since pos == 0 is checked first. Only the first tab starts in the selected color, and tab 0
     * is then made current.
     */
    private void populateTabs(List<Tag> tagList, KyIndicatorType kyIndicatorType){
        int pos = 0;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int count = tagList.size();
        for (pos = 0; pos < count; pos++) {
            Tag tag = tagList.get(pos);
            int tabResId = R.layout.tabtype;
            if (pos == 0){
                tabResId = R.layout.lefttabtype;
            } else if (pos == count - 1){
                tabResId = R.layout.righttabtype;
            }
            View tabV = inflater.inflate(tabResId, null);
            TextView tabText = (TextView) tabV.findViewById(R.id.text);
            tabText.setText(tag.getName());
            if (pos == 0){
                tabText.setTextColor(context.getResources().getColor(R.color.tv_text_color_selected));
            } else {
                tabText.setTextColor(context.getResources().getColor(R.color.tv_text_color_course2));
            }
            kyIndicatorType.addTab(tabV);
        }
        kyIndicatorType.setCurrentTab(0);
    }


}
