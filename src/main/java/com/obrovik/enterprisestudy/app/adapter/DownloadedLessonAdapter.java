/*
 * Shows the downloaded lessons of one course and supports an edit mode in which rows can be ticked
 * and deleted. Each lesson's choose flag records whether it is ticked, and selectedCount follows
 * those flags. Every change to the count is sent to the notifier Handler as the message what.
 * deleteSelected removes the cached files of ticked lessons that still have a download record, and
 * drops the course entry when ApiHelper lists no lessons for the course. It then filters out the
 * ticked lessons and redraws, and sends -99 if none remain. Outside edit mode, a tap is handed to
 * the OnItemClick listener.
 */
package com.obrovik.enterprisestudy.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GetLessonData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.KeChengData;
import com.obrovik.enterprisestudy.app.data.ApiHelper;
import com.obrovik.enterprisestudy.app.data.CourseRepository;
import com.obrovik.enterprisestudy.app.state.AppState;
import com.obrovik.enterprisestudy.app.utils.M3u8Utils;
import com.obrovik.enterprisestudy.app.utils.StoragePaths;
import com.obrovik.enterprisestudy.app.utils.StorageUtils;

import fm.jiecao.jcvideoplayer_lib.OnItemClick;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadedLessonAdapter extends BaseAdapter {
    private Context context;
    private List<GetLessonData> lessons;
    private Intent intent = new Intent();
    private ApiHelper lessonDao;
    private KeChengData course;
    boolean editMode = false;
    Handler notifier;
    /**
     * The number of ticked lessons. toggleSelect and selectAll keep it in step, and removeChosen
     * resets it.
     */
    int selectedCount;
    private CourseRepository downloadCache;

    private OnItemClick itemClickListener;

    public DownloadedLessonAdapter(Context context, Handler notifier) {
        this.context = context;
        this.lessonDao = new ApiHelper();
        this.notifier = notifier;
        this.downloadCache = new CourseRepository();
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    /**
     * The icon and the model flag are set together so the row and the data agree. The count is
     * left unchanged, so callers must adjust selectedCount themselves.
     */
    public void markSelected(LessonViewHolder holder, GetLessonData lesson) {
        holder.checkIcon.setBackgroundResource(R.mipmap.selector_choose);
        lesson.setChoose(true);
    }

    public void setItemClickListener(OnItemClick itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * course must be set before deleteSelected runs, because that method reads the course id.
     */
    public void setData(List<GetLessonData> lessons, KeChengData course) {
        this.lessons = lessons;
        this.course = course;
    }

    /**
     * The new mode applies on the next getView call, so the caller must trigger a redraw.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Builds a new list holding only the unticked lessons instead of removing items in place. The
     * list passed to setData is left as it was. The count drops to 0 because no ticked lessons
     * remain.
     */
    public void removeChosen() {
        List<GetLessonData> newLessons = new ArrayList<>();
        for (int i = 0; i < lessons.size(); i++) {
            GetLessonData lesson = lessons.get(i);
            if (!lesson.getIsChoose()) {
                newLessons.add(lesson);
            }
        }
        lessons = newLessons;
        selectedCount = 0;
    }

    public void markUnselected(LessonViewHolder holder, GetLessonData lesson) {
        holder.checkIcon.setBackgroundResource(R.mipmap.selector_un_choose);
        lesson.setChoose(false);
    }

    /**
     * The count is reset first, so afterwards it equals the list size when sign is true and 0 when
     * false. For example, 5 lessons with selectAll(true) give 5. With a null list the count stays
     * 0. Nothing is redrawn here.
     */
    public void selectAll(boolean sign) {
        selectedCount = 0;
        if (lessons == null) {
            return;
        }
        for (GetLessonData lesson : lessons) {
            lesson.setChoose(sign);
            if (sign) {
                selectedCount++;
            }
        }
    }

    public void deleteSelected() {
        for (GetLessonData lesson : lessons) {
            if (lesson.getIsChoose()) {
                // Only ticked lessons that still have at least one download record for their URL
                // get their files removed. Other ticked lessons are only dropped from the list.
                if (lessonDao.countDownloads(lesson.getUrl()) > 0) {
                    // The course cache entry is removed only if ApiHelper lists no lessons for the
                    // course at this point.
                    if (lessonDao.listLessonsForCourse(course.getId()).size() <= 0) {
                        downloadCache.deleteCourse(String.valueOf(course.getId()));
                    }

                    // 依据类型集体删除磁盘上的缓存内容
                    File file;
                    // Audio lessons are stored under the mp3 sub-path keyed by lesson id. Every
                    // other type is stored under the m3u8 sub-path.
                    if(AppState.mp3Extension.equals(lesson.getType())){
                        file = new File(StoragePaths.getSubPath(String.valueOf(lesson.getLessonId()), AppState.mp3Extension));
                    }else{
                        file = new File(StoragePaths.getSubPath(String.valueOf(lesson.getLessonId()), AppState.m3u8Extension));
                    }

                    M3u8Utils.deleteRecursively(file);
                }
            }

        }
        // Filtering happens after the loop, so the loop walks the unchanged list.
        removeChosen();
        this.notifyDataSetChanged();
        if (lessons.size() <= 0) {
            // -99 tells the host that the list is now empty, as opposed to reporting a selection
            // count.
            notifier.sendEmptyMessage(-99);
        }


    }

    /**
     * Flips the lesson's flag, moves the count by one and posts the new count. For example, a
     * count of 2 plus a tap on an unticked row gives 3, and 3 is sent as the message what.
     */
    public void toggleSelect(LessonViewHolder holder, GetLessonData lesson) {

        if (lesson.getIsChoose()) {
            markUnselected(holder, lesson);
            selectedCount--;
        } else {
            markSelected(holder, lesson);
            selectedCount++;
        }
        notifier.sendEmptyMessage(selectedCount);
    }

    @Override
    public int getCount() {
        return null == lessons ? 0 : lessons.size();
    }

    @Override
    public Object getItem(int position) {
        return lessons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LessonViewHolder holder;
        if (convertView == null) {
            holder = new LessonViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.downded_xq_item, null);
            holder.cover = convertView.findViewById(R.id.cource_iv);
            holder.checkIcon = convertView.findViewById(R.id.iv_id);
            holder.titleText = convertView.findViewById(R.id.kecheng_tv);
            holder.stateText = convertView.findViewById(R.id.state_tv);
            holder.sizeText = convertView.findViewById(R.id.daxiao_tv);
            holder.container = convertView.findViewById(R.id.rly);
            convertView.setTag(holder);
        } else {
            holder = (LessonViewHolder) convertView.getTag();
        }
        final GetLessonData lesson = lessons.get(position);
        if (lesson != null) {
            if(AppState.mp3Extension.equals(lesson.getType())) {
                holder.cover.setBackgroundResource(R.mipmap.icon_download_6);
            } else {
                holder.cover.setBackgroundResource(R.mipmap.icon_download_5);
            }
            holder.sizeText.setText(StorageUtils.formatSize(lesson.getSize()));

            // The check icon is visible only in edit mode. The tick state is still applied from
            // the flag on every bind, so a recycled row never keeps the previous lesson's icon.
            if (editMode) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }
            if (lesson.getIsChoose()) {
                markSelected(holder, lesson);
            } else {
                markUnselected(holder, lesson);
            }

            // The holder is copied to a final local so the anonymous listener can update this
            // row's icon.
            final LessonViewHolder holderCopy = holder;
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 编辑模式的 选择
                    if (!editMode) {
                        if (itemClickListener != null) {
                            itemClickListener.setOnItemClick(lesson);
                        }
                    } else {// 编辑状态
                        // toggleSelect updates this row's icon directly, so no full redraw is
                        // needed.
                        toggleSelect(holderCopy, lesson);
                    }
                }
            });

        }

        holder.titleText.setText(lesson.getTitle());
        return convertView;
    }

    /**
     * Stores this row's views in its tag, so a recycled row can be rebound without calling
     * findViewById again.
     */
    static class LessonViewHolder {
        ImageView cover;
        TextView titleText;
        ImageView checkIcon;
        TextView stateText;
        TextView sizeText;
        RelativeLayout container;
    }
}
