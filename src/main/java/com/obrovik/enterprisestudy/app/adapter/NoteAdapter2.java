/*
 * Lists a user's notes in a refreshable RecyclerView, where rows of type "less" are
 * course-and-lesson headers and all other rows are notes, with multi-select and deletion. Each
 * Note carries its own chosen flag. select and deselect change that flag and the check icon;
 * toggleSelection also keeps checkedCount and reports it to the handler. In normal mode, tapping a
 * note opens GoStudyCourseActivity for its lesson, while in select mode it toggles the note
 * instead. deleteSelectedNotes sends the chosen ids to the server and, on success, drops the
 * chosen rows and refreshes.
 */
package com.obrovik.enterprisestudy.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.activity.GoStudyCourseActivity;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GetKeChengRootBean;
import com.obrovik.enterprisestudy.app.bean.w_Bean.KeChengData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.Note;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;
import com.obrovik.enterprisestudy.app.utils.NetworkUtils;
import com.obrovik.enterprisestudy.app.widget.SuperRefreshLayoutWode;

import fm.jiecao.jcvideoplayer_lib.JCUtils;

import network.ApiClient;
import network.GsonRequest;
import network.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoteAdapter2 extends SuperRefreshLayoutWode.RecyclerAdapterBase{
    private static final String TAG = "b";

    /**
     * Headers and notes share this one list in display order. The header logic compares each
     * header with the row right after it.
     */
    List<Note> notes;
    Context context;
    boolean selectMode = false;
    /**
     * Number of chosen note rows. toggleSelection and selectAll change it and removeUnchecked
     * resets it, but it is not recomputed when the list is replaced.
     */
    int checkedCount;
    ItemClickListener clickListener;
    /**
     * Receives the checked count as the what field of an empty message after each toggle.
     */
    Handler handler;

    static class NoteViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootLayout, bottomLayout, container;
        ImageView coverImage, checkIcon,lessonCheckIcon;
        //课程标题和课的名字
        TextView titleText, lessonNameText;
        public TextView durationText, dateText, contentText;
        public View divider,lessonDivider;
        LinearLayout lessonLayout,noteLayout;

        public NoteViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.kecheng_tv);
            lessonNameText = (TextView) itemView.findViewById(R.id.lessname_tv);
            lessonLayout = (LinearLayout) itemView.findViewById(R.id.less_lly);
            coverImage = (ImageView) itemView.findViewById(R.id.cource_iv);
            durationText = (TextView) itemView.findViewById(R.id.jilutime_tv);
            dateText = (TextView) itemView.findViewById(R.id.riqi_tv);
            contentText = (TextView) itemView.findViewById(R.id.content_tv);
            container = (LinearLayout) itemView.findViewById(R.id.lly);
            divider = itemView.findViewById(R.id.line);
            lessonDivider= itemView.findViewById(R.id.view_line);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_id);
            lessonCheckIcon=(ImageView) itemView.findViewById(R.id.iv_id_less);
            noteLayout=(LinearLayout) itemView.findViewById(R.id.note_lly);
            rootLayout=(LinearLayout) itemView.findViewById(R.id.rl);
            bottomLayout=(LinearLayout) itemView.findViewById(R.id.lly1);
            container=(LinearLayout)itemView.findViewById(R.id.lly);


        }
    }

    public NoteAdapter2(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.allmylessnote, parent, false);
        NoteViewHolder noteViewHolder = new NoteViewHolder(view);




        // Forwards clicks on the whole row to clickListener when one is set. Taps on noteLayout
        // are handled by the listener attached in onBindItemViewHolder.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener!=null)
                {
                    clickListener.onItemClick(v);
                }
            }
        });
        return noteViewHolder;
    }

    public List<Note> getNotes() {
        return notes;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Note note = notes.get(position);
        final NoteViewHolder noteViewHolder = (NoteViewHolder) holder;

        if (note != null) {
            Note noteforlessType;
            if ("less".equals(note.getType())) {
                // The divider above a header is removed entirely for the first row and kept as
                // blank space for every later header.
                if (position == 0)
                {
                    noteViewHolder.lessonDivider.setVisibility(View.GONE);
                }
                else
                {
                    noteViewHolder.lessonDivider.setVisibility(View.INVISIBLE);
                }

                noteViewHolder.divider.setVisibility(View.GONE);
                noteViewHolder.lessonCheckIcon.setVisibility(View.GONE);

                noteViewHolder.lessonLayout.setVisibility(View.VISIBLE);
                noteViewHolder.noteLayout.setVisibility(View.GONE);

                com.bumptech.glide.request.RequestOptions LessonOptions = new com.bumptech.glide.request.RequestOptions().
                        placeholder(R.mipmap.pic_course_u).
                        error(R.mipmap.pic_course_u).
                        diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);

                com.bumptech.glide.Glide.with(context)
                        .load(note.getAndroidpicture())//这位为课程讲的图片
                        .apply(LessonOptions)
                        .into(noteViewHolder.coverImage);

                noteViewHolder.titleText.setText(note.getTitle());
                noteViewHolder.lessonNameText.setText(note.getKstitle());
                //后面没有同一课程的笔记时隐藏课程布局

                if ((this.notes.size()-1)>=(position+1))
                {


                    noteforlessType=this.notes.get(position+1);
                    // A header followed by a row of another course, or by nothing, has no notes
                    // under it, so it is hidden and marked chosen. getCheckedIds then includes its
                    // id, and removeUnchecked drops it after a successful delete. For example,
                    // rows [header A, note A, header B] keep header A and hide header B.
                    if (note.getCourseId()==noteforlessType.getCourseId())
                    {
                        noteViewHolder.lessonLayout.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        note.setChoose(true);
                        noteViewHolder.lessonLayout.setVisibility(View.GONE);
                    }

                }
                else
                {
                    note.setChoose(true);
                    noteViewHolder.lessonLayout.setVisibility(View.GONE);
                }



            } else {
                // isLine decides which divider a note shows: the lesson divider when true, the
                // ordinary one when false.
                if (note.isLine()==true)
                {
                    noteViewHolder.divider.setVisibility(View.GONE);
                    noteViewHolder.lessonDivider.setVisibility(View.VISIBLE);
                }
                else
                {
                    noteViewHolder.divider.setVisibility(View.VISIBLE);
                    noteViewHolder.lessonDivider.setVisibility(View.GONE);
                }


                noteViewHolder.lessonLayout.setVisibility(View.GONE);
                noteViewHolder.noteLayout.setVisibility(View.VISIBLE);


                // JCUtils.stringForTime formats the note's recorded length as time text.
                noteViewHolder.durationText.setText(JCUtils.stringForTime(note.getLength()));
                noteViewHolder.dateText.setText(note.getCreatedAt());
                noteViewHolder.contentText.setText(note.getContent());
            }

            // In select mode the note check box shows, while the header check is INVISIBLE so it
            // keeps its space without being drawn.
            if (selectMode) {
               //选择模式显示选择框，
                noteViewHolder.checkIcon.setVisibility(View.VISIBLE);
                noteViewHolder.lessonCheckIcon.setVisibility(View.INVISIBLE);
            } else {
                noteViewHolder.checkIcon.setVisibility(View.GONE);
                noteViewHolder.lessonCheckIcon.setVisibility(View.GONE);
            }

            // Restores the check icon from the note's own flag because holders are recycled;
            // checkedCount is not changed here.
            if (note.getIsChoose()) {
                select(noteViewHolder, note);
            } else {
                deselect(noteViewHolder, note);
            }
            // The listener keeps the position it was bound with and looks the note up again in the
            // current list when tapped.
            noteViewHolder.noteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!selectMode)
                    {
                        Note note = getNotes().get(position);
                        // Copies the note's course and lesson fields into a KeChengData so the
                        // study screen opens at this lesson, with lessontype 1.
                        KeChengData keChengData = new KeChengData();
                        keChengData.setFenxianglianjie(note.getFenxianglianjie());
                        keChengData.setSubtitle(note.getSubtitle());
                        keChengData.setTitle(note.getTitle());
                        keChengData.setId(note.getCourseId());
                        keChengData.setLessonid(String.valueOf(note.getLessonId()));
                        keChengData.setAndroidpicture(note.getAndroidpicture());
                        keChengData.setLength(note.getLength());

                        Intent intent = new Intent(context, GoStudyCourseActivity.class);
                        intent.putExtra("keChengData", keChengData);                    //传入这个定义的对象
                        intent.putExtra("lessontype", 1);
                        context.startActivity(intent);
                    }
                    else
                    {
                        toggleSelection(noteViewHolder, note);
                    }
                }
            });

        }
    }

    /**
     * Flips one note's chosen flag and icon, moves checkedCount by one in the matching direction,
     * then sends the new count to handler.
     */
    public void toggleSelection(NoteViewHolder noteViewHolder, Note noteForPosition) {
        if (noteForPosition.getIsChoose())
        {
            deselect(noteViewHolder,noteForPosition);
            checkedCount=checkedCount-1;
        }
        else
        {
            select(noteViewHolder,noteForPosition);
            checkedCount=checkedCount+1;
        }
        handler.sendEmptyMessage(checkedCount);
    }

    /**
     * Replaces the list and refreshes the whole view. Chosen flags come with the notes, and
     * checkedCount keeps its old value.
     */
    public void setNotes(List<Note> notes)
    {
        this.notes = notes;
        notifyDataSetChanged();
    }

    //用于让列表项显示多选框
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public int getCheckedCount() {
        return checkedCount;
    }

    /**
     * Marks the note chosen and shows the chosen icon. It leaves checkedCount alone;
     * toggleSelection does the counting.
     */
    public void select(NoteViewHolder noteViewHolder, Note noteforPosition)
    {
        noteViewHolder.checkIcon.setBackgroundResource(R.mipmap.selector_choose);
        noteforPosition.setChoose(true);
    }

    /**
     * Requires notes to be non-null, so setNotes must come first.
     */
    public void addNotes(List<Note> list) {
        notes.addAll(list);
        notifyDataSetChanged();
    }

    //全选或全不选
    public void selectAll(boolean selectAll) {
        checkedCount = 0;
        if (notes == null) return;

        for (Note note : notes) {
            note.setChoose(selectAll);
            if (selectAll && !"less".equals(note.getType())) {
                checkedCount += 1;
            }
        }
    }

    //从数据源（集合）中移除已经选择的笔记
    public void removeUnchecked() {
        List<Note> newNotes = new ArrayList<>();

        for (int i=0; i<notes.size(); i++) {
            Note note = notes.get(i);
            if (!note.getIsChoose()) {
                newNotes.add(note);
            }
        }

        notes = newNotes;
        checkedCount = 0;
    }

    public void deselect(NoteViewHolder noteViewHolder, Note noteForPosition) {
        noteViewHolder.checkIcon.setBackgroundResource(R.mipmap.selector_un_choose);
        noteForPosition.setChoose(false);
    }

    /**
     * Joins the ids of all chosen rows with commas, then drops the last character. For example,
     * chosen ids 3 and 5 build "3,5," and return "3,5". With nothing chosen the builder is empty
     * and delete(-1, 0) throws StringIndexOutOfBoundsException, which deleteSelectedNotes catches.
     */
    public String getCheckedIds() {

        StringBuilder sb = new StringBuilder();

        for (Note note : notes) {
            if (note.getIsChoose()) {
                sb.append(note.getId());
                sb.append(",");
            }
        }

        sb.delete(sb.length()-1, sb.length());

        return sb.toString();
    }
    @Override
    public int getDataCount() {
        // A null list counts as empty for the refresh layout base class.
        return notes == null ? 0 : notes.size();
    }
    public interface ItemClickListener
    {
        void onItemClick(View view);
    }

    public void deleteSelectedNotes() {

        // Stops before any request when there is no network and tells the user with a toast.
        if (!NetworkUtils.isNetworkAvailable(TDApp.getContext())) {
            Toast.makeText(TDApp.getContext(), "无法连接到网络，请检查网络配置", Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> params = new HashMap<>();

        // Any exception while the parameters are built, including one from getCheckedIds with
        // nothing chosen or one from reading the device id, ends the call silently with no request
        // sent.
        try
        {
            params.put("ids", getCheckedIds());
            params.put("shouquanma", TDApp.userManager.getAuthCode());
            params.put("device",TDApp.telephonyManager.getDeviceId());
            params.put("xiaoyan","");
        } catch (Exception e)
        {
            return;
        }


        String url = ApiClient.buildUrl("deletemynote", params);

        GsonRequest<GetKeChengRootBean> request = new GsonRequest<GetKeChengRootBean>(
                url, GetKeChengRootBean.class,
                new Response.Listener<GetKeChengRootBean>() {
                    String message;
                    @Override
                    public void onResponse(GetKeChengRootBean response)
                    {
                        // Status 1 is treated as success, and only then is the local list pruned
                        // to match. The refresh that follows is needed because removeUnchecked
                        // does not notify.
                        if (response.getStatus()==1)
                        {
                            removeUnchecked();
                            notifyDataSetChanged();
                            message="删除成功";

                        }
                        else
                        {
                            message="删除失败";

                        }

                        ToastUtil.showToast(message);
                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network and server errors go to ApiClient.handleError and leave the list and
                // selection unchanged.
                ApiClient.handleError(TDApp.getContext(), error);
            }

        });

        // Queued under TAG through the shared RequestManager.
        RequestManager.getInstance(TDApp.getContext()).addToRequestQueue(request, TAG);
    }
}
