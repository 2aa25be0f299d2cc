/*
 * Pages through a lesson's images in a RecyclerView, one item per picture, loading each from the
 * lesson's base URL with the page number and ".png" appended. setLesson must run before the list
 * is shown, because it sets the page count and the key under which the most recently bound page is
 * saved as progress. The counter TextView is rewritten on every bind.
 */
package com.obrovik.enterprisestudy.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GetLessonData;
import com.obrovik.enterprisestudy.app.data.UserPrefs;

import fm.jiecao.jcvideoplayer_lib.JCUtils;

public class PicAdapter extends RecyclerView.Adapter{

    private Context context;

    /**
     * 图片数目
     */
    private int count;

    /**
     * Built from the course id, the lesson id, and the user id followed by "wd"; it keys the saved
     * page progress.
     */
    private String progressKey;

    private TextView counterView;


    private GetLessonData lesson;

    public PicAdapter(Context context, TextView textView) {
        this.context = context;
        counterView = textView;

    }

    public void setLesson(GetLessonData lesson) {
        this.lesson = lesson;
        progressKey = JCUtils.setStr(lesson.getCourseId(), lesson.getId(), UserPrefs.getInstance(context).getUserId() + "wd");
        count = 0;
        if (lesson.getLength().length() > 0)
            count = Integer.parseInt(lesson.getLength());

    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PicViewHolder viewHolder = (PicViewHolder)holder;

        // Pages are numbered from 1, so position 0 loads the base URL followed by "1.png".
        String url = lesson.getVideourl() + (position + 1) + ".png";
        // Example: with 12 pages, binding position 2 sets the text to "12/3".
        counterView.setText(count + "/" + (position + 1)); //设置页数
        // Saved on every bind, so the stored progress is the page number of the most recently
        // bound item.
        JCUtils.savePicProgress(context, progressKey, position + 1);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions.placeholder(R.mipmap.yjtp).error(R.mipmap.yjtp);
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(url).apply(requestOptions).into(viewHolder.image);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PicViewHolder(LayoutInflater.from(context).inflate(R.layout.pic_item,parent,false));
    }

    public static class PicViewHolder extends RecyclerView.ViewHolder{
        private ImageView image;

        public PicViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv);
        }
    }

}
