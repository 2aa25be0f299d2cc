/*
 * Shows a user's study notes in a refreshable list, grouped under course header rows, and lets the
 * user select notes and delete them on the server. The caller hands in the list through setNotes
 * or addNotes, and onBindItemViewHolder draws each row from a Note's type, line flag and choose
 * flag. In edit mode, taps flip the choose flag and keep selectedCount in step, and each new count
 * is sent to the shared Handler. deleteSelectedNotes sends the chosen ids to the server and, on
 * success, drops every chosen entry from the list and redraws it.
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.activity.GoStudyCourseActivity;
import com.obrovik.enterprisestudy.app.activity.SheZhi1Activity;
import com.obrovik.enterprisestudy.app.data.UserPrefs;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GetKeChengRootBean;
import com.obrovik.enterprisestudy.app.bean.w_Bean.KeChengData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.Note;
import com.obrovik.enterprisestudy.app.utils.NetworkUtils;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;
import com.obrovik.enterprisestudy.app.widget.SuperRefreshLayoutTW;

import network.ApiClient;
import network.GsonRequest;
import network.RequestManager;

import fm.jiecao.jcvideoplayer_lib.JCUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学习笔记的adapter
 */
public class NoteAdapter extends SuperRefreshLayoutTW.BaseAdapter
{
    /**
     * Tag under which delete requests are queued with RequestManager.
     */
    private static final String TAG = "a";

    Context context;
    /**
     * Read on each bind and on each tap, so a change only shows on rows bound after the caller
     * refreshes the list.
     */
    boolean editMode = false; // 是否为编辑模式，默认为false
    /**
     * Null until setNotes is called; getDataCount and selectAll allow for that, but the other
     * methods index it directly.
     */
    List<Note> notes;
    /**
     * Kept by toggleSelection and selectAll, and reset to zero by removeSelected.
     */
    int selectedCount; // 被选中的项数目
    ItemClickListener clickListener;
    /**
     * Receives an empty message whose what field is the current selection count after each toggle.
     */
    Handler handler;

    public NoteAdapter(Context context, Handler handler)
    {
        this.context = context;

        this.handler = handler;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context).inflate(
                R.layout.allmylessnote, parent, false);
        NoteViewHolder vh = new NoteViewHolder(view);
        // The whole-row listener forwards the tap only when a listener has been assigned; taps on
        // noteLayout are handled separately in onBindItemViewHolder.
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(clickListener != null)
                {
                    clickListener.onItemClick(view);
                }
            }
        });

        return vh;
    }

    public List<Note> getNotes()
    {
        return notes;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        final Note note = notes.get(position);
        final NoteViewHolder noteViewHolder = (NoteViewHolder)holder;
        if (note != null)
        {
            // A "less" row is a course header that shows a cover, the course title and the lesson
            // title, not note content.
            if ("less".equals(note.getType()))
            {
                // The first row has nothing above it, so its timeline takes no space; later header
                // rows keep the space but hide the line.
                if (position == 0)
                    noteViewHolder.timelineView.setVisibility(View.GONE);
                else
                    noteViewHolder.timelineView.setVisibility(View.INVISIBLE);
                noteViewHolder.lineView.setVisibility(View.GONE);
                noteViewHolder.selectIconLess.setVisibility(View.GONE);
                noteViewHolder.lessLayout.setVisibility(View.VISIBLE);
                noteViewHolder.noteLayout.setVisibility(View.GONE);

                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.pic_course_u)
                        .error(R.mipmap.pic_course_u)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(context)
                        .load(note.getAndroidpicture())
                        .apply(options)
                        .into(noteViewHolder.coverImage);

                noteViewHolder.titleView.setText(note.getTitle());
                noteViewHolder.subtitleView.setText(note.getKstitle());
                // A header stays visible only if the next row has the same course id. For example,
                // with header(course 5) followed by a note(course 5), the header is shown. If it
                // is followed by a row of course 8, or if it is the last row, the header is hidden
                // and marked chosen, so removeSelected also drops it.
                if(notes.size()-1 > position)
                {
                    Note nextNote = notes.get(position+1);
                    if(note.getCourseId() == nextNote.getCourseId())
                    {
                        noteViewHolder.lessLayout.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        note.setChoose(true);
                        noteViewHolder.lessLayout.setVisibility(View.GONE);
                    }
                }
                else
                {
                    note.setChoose(true);
                    noteViewHolder.lessLayout.setVisibility(View.GONE);
                }
            }
            else
            {
                // The line flag chooses between the timeline view and the plain separator for a
                // note row.
                if (note.isLine())
                {
                    noteViewHolder.lineView.setVisibility(View.GONE);
                    noteViewHolder.timelineView.setVisibility(View.VISIBLE);
                }
                else
                {
                    noteViewHolder.lineView.setVisibility(View.VISIBLE);
                    noteViewHolder.timelineView.setVisibility(View.GONE);
                }

                noteViewHolder.lessLayout.setVisibility(View.GONE);
                noteViewHolder.noteLayout.setVisibility(View.VISIBLE);
                // The note length is formatted as a clock-style time string by the video player
                // library.
                noteViewHolder.durationView.setText(JCUtils.stringForTime(note.getLength()));
                noteViewHolder.dateView.setText(note.getCreatedAt());
                noteViewHolder.contentView.setText(note.getContent());
            }

            // In edit mode the header's select icon is INVISIBLE, so it keeps its space while only
            // note rows show a checkbox.
            if (editMode)
            {
                noteViewHolder.selectIcon.setVisibility(View.VISIBLE);
                noteViewHolder.selectIconLess.setVisibility(View.INVISIBLE);
            }
            else
            {
                noteViewHolder.selectIcon.setVisibility(View.GONE);
                noteViewHolder.selectIconLess.setVisibility(View.GONE);
            }

            // The choose flag outlives recycling, so each bind repaints the icon from the flag
            // instead of from the holder's old state.
            if (note.getIsChoose())
                selectItem(noteViewHolder, note);
            else
                deselectItem(noteViewHolder, note);

            //item添加点击监听事件
            noteViewHolder.noteLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {

                    // A login status of "0" sends the user to SheZhi1Activity and skips both
                    // opening and selecting.
                    if("0".equals(UserPrefs.getInstance(context).getLoginStatus()))
                    {
                        SheZhi1Activity.getInstance().start(context,null,null);
                        return;
                    }

                    if (!editMode)
                    {
                        // position is the value captured when the row was bound, so this reads
                        // whatever note sits at that index in the current list when the tap
                        // happens.
                        Note note = getNotes().get(position);
                        KeChengData keChengData = new KeChengData();
                        keChengData.setFenxianglianjie(note.getFenxianglianjie());
                        keChengData.setSubtitle(note.getSubtitle());
                        keChengData.setTitle(note.getTitle());
                        keChengData.setId(note.getCourseId());
                        keChengData.setLessonid(note.getLessonId()+"");
                        keChengData.setAndroidpicture(note.getAndroidpicture());
                        keChengData.setLength(note.getLength());
                        Intent intent = new Intent(context, GoStudyCourseActivity.class);
                        intent.putExtra("keChengData",keChengData);
                        // The course screen is opened with lessontype 1 and a KeChengData built
                        // from the note's course id, lesson id, picture and length.
                        intent.putExtra("lessontype",1);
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
     * Flips one note and moves the count by one in the same direction. For example, with 2 chosen,
     * choosing a third sends a message with what set to 3 to the handler.
     */
    public void toggleSelection(NoteAdapter.NoteViewHolder holder, Note note)
    {
        if (note.getIsChoose())
        {
            deselectItem(holder, note);
            selectedCount--;
        }
        else
        {
            selectItem(holder, note);
            selectedCount++;
        }
        handler.sendEmptyMessage(selectedCount);
    }

    /**
     * Stores the caller's list itself, so addNotes and removeSelected later work on this
     * reference.
     */
    public void setNotes(List<Note> notes)
    {
        this.notes = notes;
        notifyDataSetChanged();
    }

    /**
     * Does not refresh the list; the caller must call notifyDataSetChanged for the icons to appear
     * or disappear.
     */
    public void setEditMode(boolean editMode)
    {
        this.editMode = editMode;
    }

    public int getSelectedCount()
    {
        return selectedCount;
    }

    /**
     * Appends to the list given to setNotes, so setNotes must have run first.
     */
    public void addNotes(List<Note> notes)
    {
        this.notes.addAll(notes);
        notifyDataSetChanged();
    }

    public void selectItem(NoteViewHolder holder, Note note)
    {
        holder.selectIcon.setBackgroundResource(R.mipmap.selector_choose);//选择
        note.setChoose(true);
    }

    /**
     * Sets every flag to b but counts only non-header rows, so selecting all 3 notes under 1
     * header gives a count of 3. It does not refresh the list.
     */
    public void selectAll(boolean b) 
    {
        selectedCount = 0;
        if (notes == null) return;
        for (Note note : notes)
        {
            note.setChoose(b);
            if(b && !"less".equals(note.getType()))
                selectedCount++;
        }

    }

    /**
     * Keeps only unchosen entries in a new list, so chosen headers go too. The caller must refresh
     * the list afterwards, as the delete callback does.
     */
    public void removeSelected()
    {
        List<Note> newNotes = new ArrayList<>();
        for (int i = 0; i < notes.size(); i++)
        {
            Note note = notes.get(i);
            if (!note.getIsChoose())
            {
                newNotes.add(note);
            }
        }
        notes = newNotes;
        selectedCount = 0;
    }

    public void deselectItem(NoteViewHolder holder, Note note)
    {
        holder.selectIcon.setBackgroundResource(R.mipmap.selector_un_choose);//未选择
        note.setChoose(false);
    }

    /**
     * Joins the ids of chosen entries with commas and then removes the trailing comma; for ids 3
     * and 7 this gives "3,7". It expects at least one chosen entry, and chosen header rows are
     * included.
     */
    public String getSelectedIds()
    {
        StringBuilder sb = new StringBuilder();
        for (Note note : notes)
        {
            if (note.getIsChoose())
            {
                sb.append(note.getId());
                sb.append(",");
            }
        }
        sb.delete(sb.length() - 1, sb.length());
        return sb.toString();
    }

    /**
     * adapter中数据条目个数
     */
    @Override
    public int getDataCount()
    {
        // Reports zero rows while no list has been set.
        return notes == null ? 0 : notes.size();
    }

    public void deleteSelectedNotes()
    {
        // When offline, the method only shows a toast and sends no request.
        if (NetworkUtils.isNetworkAvailable(TDApp.getContext()))
        {
            // Any exception while building the parameters, including one from getSelectedIds or
            // from the device id lookup, ends the call without sending a request or showing a
            // message.
            Map params = new HashMap();
            try
            {
                params.put("ids", getSelectedIds());
                params.put("shouquanma", TDApp.prefs.getAuthCode());
                params.put("device", TDApp.telephonyManager.getDeviceId());
                params.put("xiaoyan", "");
            }
            catch (Exception e)
            {
                return;
            }
            // The endpoint name and parameters go into the URL, and the reply is parsed into
            // GetKeChengRootBean.
            String url = ApiClient.buildUrl("deletemynote", params);
            GsonRequest<GetKeChengRootBean> request = new GsonRequest<>(url, GetKeChengRootBean.class, new Response.Listener<GetKeChengRootBean>()
            {
                @Override
                public void onResponse(GetKeChengRootBean response)
                {
                    String tip;
                    // Status 1 means success. Only then are the chosen entries dropped and the
                    // list redrawn; other statuses leave the list unchanged.
                    if(response.getStatus() == 1)
                    {
                        removeSelected();
                        notifyDataSetChanged();
                        tip = "删除成功";
                    }
                    else
                    {
                        tip = "删除失败";
                    }

                    ToastUtil.showToast(tip);
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    // Transport and HTTP errors go to the shared handler, and the local list is
                    // left unchanged.
                    ApiClient.handleError(TDApp.getContext(), error);
                }
            });
            RequestManager.getInstance(TDApp.getContext()).addRequest(request, TAG);
        }
        else
        {
            Toast.makeText(TDApp.getContext(), "无法连接到网络，请检查网络配置", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Callback for taps anywhere on a row, passed the tapped row view.
     */
    public interface ItemClickListener
    {
        void onItemClick(View view);
    }

    /**
     * Caches the row's child views once per inflated row, so binding does no further lookups.
     */
    static class NoteViewHolder extends RecyclerView.ViewHolder
    {
        LinearLayout lessLayout;
        ImageView coverImage;
        TextView titleView;
        TextView subtitleView;

        public View lineView;
        public TextView durationView;
        public TextView dateView;
        public TextView contentView;
        public View timelineView;
        ImageView selectIcon;
        ImageView selectIconLess;
        LinearLayout noteLayout;
        LinearLayout rootLayout;
        LinearLayout actionLayout;
        LinearLayout contentLayout;

        /**
         * Both the header block and the note block are looked up on every row, and binding toggles
         * which of them is visible.
         */
        public NoteViewHolder(View itemView)
        {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.kecheng_tv);
            subtitleView = (TextView) itemView.findViewById(R.id.lessname_tv);
            lessLayout = (LinearLayout) itemView.findViewById(R.id.less_lly);
            coverImage = (ImageView) itemView.findViewById(R.id.cource_iv);
            durationView = (TextView) itemView.findViewById(R.id.jilutime_tv);
            dateView = (TextView) itemView.findViewById(R.id.riqi_tv);
            contentView = (TextView) itemView.findViewById(R.id.content_tv);
            contentLayout = (LinearLayout)itemView.findViewById(R.id.lly);
            lineView = itemView.findViewById(R.id.line);
            timelineView = itemView.findViewById(R.id.view_line);
            selectIcon = (ImageView) itemView.findViewById(R.id.iv_id);
            selectIconLess = (ImageView) itemView.findViewById(R.id.iv_id_less);
            noteLayout = (LinearLayout) itemView.findViewById(R.id.note_lly);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.rl);
            actionLayout = (LinearLayout) itemView.findViewById(R.id.lly1);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.lly);
        }
    }
}
