/*
 * Turns the lessons of one course into list rows, each with a title, a chapter, a download icon
 * and a progress bar, and drives each lesson's download through the static maps in DownloadCenter
 * (downloaders, tasks, progressBars, m3u8Tasks), all keyed by the lesson url. getView fills in
 * each lesson's type, url and local paths, then calls bindDownloadState. That call reattaches a
 * live Downloader, restores one from saved progress, shows a finished or queued state, or starts a
 * download. Icon clicks go through download and startDownload, which either create a new task or
 * toggle an existing downloader. The Handler takes progress messages: when a bar fills, audio
 * lessons are saved to DownloadDao, while video lessons move on to an M3u8Task that saves when it
 * completes. setData must run before the list is shown, because getView and the handler read
 * lessons and course.
 */
package com.obrovik.enterprisestudy.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrovik.enterprisestudy.app.LessonUrls;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GetLessonData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.KeChengData;
import com.obrovik.enterprisestudy.app.config.Constants;
import com.obrovik.enterprisestudy.app.db.DownloadDao;
import com.obrovik.enterprisestudy.app.fragment.CourseMuLuFragment;
import com.obrovik.enterprisestudy.app.utils.FileUtil;
import com.obrovik.enterprisestudy.app.utils.M3u8FileUtil;
import com.obrovik.enterprisestudy.app.utils.NetUtil;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;
import com.orhanobut.logger.Logger;

import java.util.List;

import download.DownloadCenter;
import app.download.DownloadTask;
import download.Downloader;
import download.M3u8DownloadListener;
import download.M3u8Task;
import download.ProgressInfo;

public class CourseDownloadAdapter extends BaseAdapter {

	/**
	 * Never assigned in this class, so row clicks are forwarded only if other code sets it.
	 */
	CourseMuLuFragment.OnLessonClickListener itemClickListener;
	private List<GetLessonData> lessons;
	private KeChengData course;
	/**
	 * Overwritten on each getView call, so it holds the last bound lesson's directory, not per-row
	 * state.
	 */
	private String lessonDir;
	/**
	 * Applied to every lesson in getView. toggleDownload and bindDownloadState compare it with
	 * Constants.TYPE_VIDEO to choose between the m3u8 resume path and a plain downloader.start().
	 */
	private String type = Constants.TYPE_VIDEO;
	/**
	 * When false, startDownload queues new lessons with state 0 and bindDownloadState shows them
	 * as idle. When true, new lessons start at once with state 2 and are downloaded during
	 * binding. Any icon click resets it to false.
	 */
	private boolean downloadAll = false;

	/**
	 * Receives progress and error messages from the downloaders, keyed by url in message.obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// message.obj carries the url that keys every DownloadCenter map, arg1 carries the
			// amount to add to the bar, and arg2 carries the row position used to index lessons.
			String url = (String) message.obj;
			Downloader downloader = DownloadCenter.downloaders.get(url);
			int step = message.arg1;
			int position = message.arg2;
			ProgressBar bar = DownloadCenter.progressBars.get(url);
			// what == 1 is a progress step; every other value is handled below as an error.
			if (message.what == 1) {
				if (bar != null && downloader != null) {
					bar.incrementProgressBy(step);
					// Completion is detected only when the bar reaches its max. For example, max
					// 5000 and progress 4800 plus a step of 200 gives 5000, and the lesson is
					// finalized.
					if (bar.getProgress() == bar.getMax()) {
						bar.setVisibility(View.GONE);
						GetLessonData data = CourseDownloadAdapter.this.lessons.get(position);
						String localFile = downloader.getLocalFile();
						// Keeps only the last path segment as the file name, e.g. "/a/b/c.mp3"
						// gives "c.mp3".
						String[] parts = localFile.split("/");
						data.setFileName(parts.length > 0 ? parts[parts.length - 1] : localFile);
						data.setType(downloader.getType());
						data.setUrl(downloader.getUrl());
						// Integer.parseInt throws NumberFormatException if the downloader's lesson
						// or course id is not numeric.
						data.setId(Integer.parseInt(downloader.getLessonId()));
						data.setCourseId(Integer.parseInt(downloader.getCourseId()));
						// For video, this finished file is only the first stage. An M3u8Task is
						// stored under the url, so resumeDownload and toggleDownload can find it,
						// and then the segment download starts.
						if (Constants.TYPE_VIDEO.equals(data.getType())) {
							M3u8Task task = new M3u8Task(downloader.getLessonId());
							DownloadCenter.m3u8Tasks.put(data.getUrl(), task);
							task.setLocalPath(data.getLocalPath());
							task.setLessonData(data);
							// Sizes are copied only when no saved progress exists for the lesson,
							// that is on a first run rather than a resumed one.
							if (DownloadCenter.loadProgress(CourseDownloadAdapter.this.context, data.getType(),
									String.valueOf(data.getId())) == null) {
								data.setSize(downloader.getFileSize());
								downloader.setM3u8Size(data.getM3u8size());
							}
							CourseDownloadAdapter.this.prepareM3u8Download(data.getVideourl(), data.getUrl(), downloader, task);
						} else {
							// Non-video lessons end here: state 4, size recorded, handed to
							// completeDownload and saved with the course.
							DownloadCenter.setState(downloader.getStateView(), 4);
							data.setSize(downloader.getFileSize());
							DownloadCenter.completeDownload(url);
							CourseDownloadAdapter.this.downloadDao.save(CourseDownloadAdapter.this.course, data);
						}
					}
				}
			} else {
				// what == -110 resets the icon to state 1, drops the download and shows a toast.
				if (message.what == -110) {
					if (downloader != null) {
						DownloadCenter.setState(downloader.getStateView(), 1);
					}
					DownloadCenter.removeDownload(url);
					Toast.makeText(CourseDownloadAdapter.this.context, "\u6ca1\u6709\u6587\u4ef6\u4e0b\u8f7d", Toast.LENGTH_LONG).show();
					return;
				}
				// what == -106 drops the download and shows a toast but leaves the icon unchanged.
				if (message.what == -106) {
					DownloadCenter.removeDownload(url);
					ToastUtil.show("\u7f51\u7edc\u5f02\u5e38\u8bf7\u91cd\u65b0\u767b\u5f55,\u8bf7\u91cd\u65b0\u767b\u5f55");
					return;
				}
				// Any other error on a row with a bar pauses the download instead of removing it,
				// so the downloader stays registered and can be resumed; the connectivity check
				// only chooses which toast to show.
				if (downloader != null && bar != null) {
					if (!NetUtil.isConnected(TDApp.getContext())) {
						Toast.makeText(TDApp.getContext(),
								"\u65e0\u6cd5\u8fde\u63a5\u5230\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u914d\u7f6e",
								Toast.LENGTH_SHORT).show();
						downloader.pause();
						DownloadCenter.stopped = true;
						DownloadCenter.setState(downloader.getStateView(), 3);
						return;
					}
					Toast.makeText(TDApp.getContext(),
							"\u7f51\u7edc\u6709\u4e9b\u4e0d\u7ed9\u529b\uff0c\u8bf7\u91cd\u65b0\u518d\u8bd5\u4e00\u4e0b\uff01",
							Toast.LENGTH_SHORT).show();
					downloader.pause();
					DownloadCenter.stopped = true;
					DownloadCenter.setState(downloader.getStateView(), 3);
					return;
				}
				// With no bar registered, the download is removed and the icon reset to state 1,
				// so the next click starts over.
				if (downloader != null) {
					if (!NetUtil.isConnected(TDApp.getContext())) {
						Toast.makeText(TDApp.getContext(),
								"\u65e0\u6cd5\u8fde\u63a5\u5230\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u914d\u7f6e",
								Toast.LENGTH_SHORT).show();
						DownloadCenter.removeDownload(url);
						DownloadCenter.setState(downloader.getStateView(), 1);
						return;
					}
					Toast.makeText(TDApp.getContext(),
							"\u7f51\u7edc\u6709\u4e9b\u4e0d\u7ed9\u529b\uff0c\u8bf7\u91cd\u65b0\u518d\u8bd5\u4e00\u4e0b\uff01",
							Toast.LENGTH_SHORT).show();
					DownloadCenter.removeDownload(url);
					DownloadCenter.setState(downloader.getStateView(), 1);
				}
			}
		}
	};
	private Intent intent = new Intent();
	Resources resources;
	private Context context;
	private DownloadDao downloadDao;

	/**
	 * Resources is kept for row text colors, and each adapter gets its own DownloadDao.
	 */
	public CourseDownloadAdapter(Context context) {
		resources = context.getResources();
		this.context = context;
		downloadDao = new DownloadDao();
	}

	/**
	 * Recreates a paused downloader from saved progress.
	 */
	protected void restoreDownloader(ImageView view, ProgressBar bar, ProgressInfo progress, int position, GetLessonData data) {
		// The bar is restored from the saved sizes first, so the row shows partial progress at
		// once, e.g. 3000 of 12000.
		bar.setMax(progress.getFileSize());
		bar.setProgress(progress.getCompleteSize());
		DownloadCenter.setState(view, 3);
		// The downloader gets this adapter's handler and the row position, so its later messages
		// reach handleMessage with the right arg2. It is left in state 3 and only registered, not
		// started; course must be set, because its title and picture are read.
		Downloader downloader = new Downloader(String.valueOf(data.getCourseId()), course.getTitle(), data.getTitle(),
				course.getAndroidpicture(), data.getUrl(), data.getLocalUrl(), Integer.parseInt("1"), context, handler,
				position, view, String.valueOf(data.getId()), data.getType());
		downloader.getProgressInfo();
		downloader.setState(3);
		DownloadCenter.downloaders.put(data.getUrl(), downloader);
	}

	/**
	 * Must follow prepareM3u8Download, which sets the task url and downloader that this call and
	 * its listener read.
	 */
	public void startM3u8Download(final M3u8Task task) {
		if (task == null) {
			return;
		}
		task.start(task.getUrl(), task.getDownloader().getLocalFile(), new M3u8DownloadListener() {
			@Override
			public void onStart() {
				Logger.i("m3u8Download", "\u5f00\u59cb\u4e0b\u8f7d\u4e86");
			}

			@Override
			public void onProgress(long size, int complete, int total) {}

			@Override
			public void onError(Throwable e) {
				Logger.i("m3u8Download", "\u4e0b\u8f7d\u51fa\u9519");
			}

			@Override
			public void onComplete(boolean success) {
				if (success) {
					Logger.i("m3u8Download", "\u4e0b\u8f7d\u5b8c\u6210----" + task.getFileName());
				} else {
					// On failure the download is dropped and the icon reset to state 1, so nothing
					// is saved.
					DownloadCenter.removeDownload(task.getDownloader().getUrl());
					DownloadCenter.setState(task.getDownloader().getStateView(), 1);
					return;
				}
				// Runs only when success is true: the download is marked complete, shown as
				// state 4 and saved.
				task.getDownloader().setCompleteSize(task.getDownloader().getFileSize());
				DownloadCenter.completeDownload(task.getDownloader().getUrl());
				DownloadCenter.setState(task.getDownloader().getStateView(), 4);
				// This is the lesson data attached in the handler, so its url and ids are already
				// filled in.
				GetLessonData data = task.getLessonData();
				data.setType(Constants.TYPE_VIDEO);
				data.setSize(task.getDownloader().getFileSize());
				CourseDownloadAdapter.this.downloadDao.save(CourseDownloadAdapter.this.course, data);
				// The local file is post-processed only when the loaded m3u8 has a key.
				if (task.getM3u8().getKey() != null) {
					M3u8FileUtil.process(task.getDownloader().getLocalFile());
				}
			}
		});
	}

	/**
	 * If an M3u8Task exists for the url, it is rebound to the current icon and handler and
	 * reloaded from its stored m3u8, and the downloader is marked state 2. Otherwise the call
	 * falls back to downloader.start().
	 */
	public void resumeDownload(Downloader downloader) {
		M3u8Task task = DownloadCenter.m3u8Tasks.get(downloader.getUrl());
		if (task != null) {
			task.getDownloader().setStateView(downloader.getStateView());
			task.getDownloader().setHandler(handler);
			task.setPaused(false);
			task.load(task.getM3u8());
			downloader.setState(2);
		} else {
			downloader.start();
		}
	}

	/**
	 * The task is always created, but it is stored and enqueued only if no task exists under the
	 * same url, so repeated clicks do not queue duplicates.
	 */
	public void addWaitingTask(GetLessonData data, View view, ProgressBar bar, int position) {
		ImageView stateView = (ImageView) view;
		DownloadCenter.setState(stateView, 0);
		DownloadTask task = DownloadCenter.createTask(context, String.valueOf(data.getCourseId()), data.getTitle(), handler,
				stateView, bar, position, data.getUrl(), data.getLocalUrl(), data.getAndroidpicture(), 0,
				String.valueOf(data.getId()), data.getType());
		if (DownloadCenter.tasks.get(data.getUrl()) == null) {
			DownloadCenter.tasks.put(data.getUrl(), task);
			DownloadCenter.enqueue(task);
		}
	}

	/**
	 * Pauses a running download, or resumes a stopped one.
	 */
	public void toggleDownload(GetLessonData data, View view, ProgressBar bar, Downloader downloader) {
		// The icon and bar are rebound because rows are recycled, and the downloader may still
		// hold an older row's views.
		downloader.setStateView((ImageView) view);
		DownloadCenter.progressBars.put(data.getUrl(), bar);
		// There are three cases: a running download is paused (state 3), a waiting one stays
		// queued (state 0), and any other is resumed (state 2).
		if (downloader.isDownloading()) {
			downloader.pause();
			DownloadCenter.stopped = true;
			DownloadCenter.setState(downloader.getStateView(), 3);
			// For video, the m3u8 task is paused as well, because its segment download runs apart
			// from the downloader.
			if (Constants.TYPE_VIDEO.equals(type)) {
				downloader.setM3u8Size(data.getM3u8size());
				M3u8Task task = DownloadCenter.m3u8Tasks.get(downloader.getUrl());
				if (task != null) {
					task.setPaused(true);
				}
			}
		} else if (downloader.isWaiting()) {
			DownloadCenter.setState(downloader.getStateView(), 0);
		} else {
			DownloadCenter.setState(downloader.getStateView(), 2);
			if (Constants.TYPE_VIDEO.equals(type)) {
				downloader.setM3u8Size(data.getM3u8size());
				resumeDownload(downloader);
			} else {
				downloader.start();
			}
		}
	}

	/**
	 * Checks run in order: network, already downloaded, file name, then SD card. Each failure ends
	 * the call with a toast or the finished icon.
	 */
	public void download(final GetLessonData lesson, final String fileName, final View view, final ProgressBar bar, final int position) {
		if (!NetUtil.isConnected(TDApp.getContext())) {
			Toast.makeText(TDApp.getContext(),
					"\u65e0\u6cd5\u8fde\u63a5\u5230\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u914d\u7f6e", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (this.downloadDao.isDownloaded(String.valueOf(lesson.getId()), lesson.getType())) {
			DownloadCenter.setImage((ImageView) view, R.drawable.downed);
			return;
		}
		if (fileName == null) {
			Toast.makeText(context, "\u6ca1\u6709\u6587\u4ef6\u4e0b\u8f7d", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!FileUtil.hasSdCard()) {
			Toast.makeText(context, "SD\u5361\u4e0d\u5b58\u5728,\u8bf7\u68c0\u67e5SD\u5361\uff01", Toast.LENGTH_SHORT).show();
			return;
		}
		// An existing downloader means this is a pause or resume click, and that skips the
		// non-wifi prompt below.
		final Downloader downloader = DownloadCenter.downloaders.get(lesson.getUrl());
		// Ask before downloading on a non-wifi connection
		if (NetUtil.isWifi(context) || downloader != null) {
			startDownload(lesson, fileName, view, bar, position, downloader);
		} else {
			// The dialog cannot be dismissed; only the positive button proceeds, and it reuses the
			// captured final arguments.
			new AlertDialog.Builder(context).setMessage(Constants.NO_WIFI_TIP).setCancelable(false)
					.setPositiveButton("\u4e0b\u8f7d", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					CourseDownloadAdapter.this.startDownload(lesson, fileName, view, bar, position, downloader);
				}
			}).setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}).create().show();
		}
	}

	/**
	 * Creates the lesson directory, then either adds a new task (queued or immediate, depending on
	 * downloadAll) or toggles the existing downloader.
	 */
	public void startDownload(GetLessonData data, String fileName, View view, ProgressBar bar, int position, Downloader downloader) {
		FileUtil.createDir(data.getLocalPath());
		data.setLocalUrl(data.getLocalUrl());
		if (downloader == null) {
			if (!isDownloadAll()) {
				addWaitingTask(data, view, bar, position);
			} else {
				addDownloadingTask(data, view, bar, position);
			}
		} else {
			toggleDownload(data, view, bar, downloader);
		}
	}

	/**
	 * Shows the current download state of a lesson in its row.
	 */
	public void bindDownloadState(GetLessonData data, String fileName, ImageView view, ProgressBar bar, int position) {
		// A live downloader is rebound to this row's icon. A running one has its progress shown
		// and is started again through the same path a resume uses.
		Downloader downloader = DownloadCenter.downloaders.get(data.getUrl());
		if (downloader != null) {
			downloader.setStateView(view);
			if (downloader.isDownloading()) {
				showProgress(data.getUrl(), bar, downloader);
				if (Constants.TYPE_VIDEO.equals(type)) {
					downloader.setM3u8Size(data.getM3u8size());
					resumeDownload(downloader);
				} else {
					downloader.start();
				}
			} else if (downloader.isPaused() || downloader.isWaiting()) {
				showProgress(data.getUrl(), bar, downloader);
			}
		} else {
			// With no downloader, saved progress decides the state. With no progress, a finished
			// lesson shows the done icon, a queued task is rebound to this row, and otherwise the
			// idle icon shows unless downloadAll is set.
			ProgressInfo progress = DownloadCenter.loadProgress(context, data.getType(), String.valueOf(data.getId()));
			if (progress == null) {
				if (downloadDao.isDownloaded(String.valueOf(data.getId()), data.getType())) {
					bar.setVisibility(View.GONE);
					DownloadCenter.setImage(view, R.drawable.downed);
					return;
				}
				DownloadTask task = DownloadCenter.tasks.get(data.getUrl());
				if (task != null) {
					task.setStateView(view);
					task.setProgressBar(bar);
					if (task != null) {
						DownloadCenter.setState(task.getStateView(), 0);
						bar.setVisibility(View.GONE);
					}
					return;
				}
				if (!isDownloadAll()) {
					DownloadCenter.setImage(view, R.drawable.down);
					return;
				}
			} else if (!isDownloadAll()) {
				restoreDownloader(view, bar, progress, position, data);
				return;
			}
			DownloadCenter.setImage(view, R.drawable.downing);
			download(data, data.getFileName(), view, bar, position);
		}
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Maps the downloader's status to an icon code (downloading 2, paused 3, waiting 0), copies
	 * the saved sizes into the bar and registers the bar under the url so handler messages reach
	 * it. Waiting rows hide the bar. Nothing happens if the bar or the progress info is null.
	 */
	protected void showProgress(String url, ProgressBar bar, Downloader downloader) {
		ProgressInfo progress = downloader.getProgressInfo();
		if (bar != null && progress != null) {
			if (downloader.isDownloading()) {
				DownloadCenter.setState(downloader.getStateView(), 2);
			} else if (!downloader.isPaused()) {
				if (downloader.isWaiting()) {
					DownloadCenter.setState(downloader.getStateView(), 0);
				}
			} else {
				DownloadCenter.setState(downloader.getStateView(), 3);
			}
			Logger.i("showProgress--FileSize------:" + progress.getFileSize());
			Logger.i("showProgress--getComplete------:" + progress.getCompleteSize());
			bar.setMax(progress.getFileSize());
			bar.setProgress(progress.getCompleteSize());
			DownloadCenter.progressBars.put(url, bar);
			if (downloader.isWaiting()) {
				bar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The downloader and url are attached to the task before load, and startM3u8Download reads
	 * both.
	 */
	public void prepareM3u8Download(String videoUrl, String url, Downloader downloader, M3u8Task task) {
		downloader.setDownloadInfo(task.getDownloadInfo());
		task.setUrl(url);
		task.setContext(context);
		task.setDownloader(downloader);
		task.load(videoUrl);
		startM3u8Download(task);
	}

	/**
	 * getCount treats a null list as empty, but getItem, getView and the handler index lessons
	 * directly, so this must run before rows are bound.
	 */
	public void setData(List<GetLessonData> lessons, KeChengData course) {
		this.lessons = lessons;
		this.course = course;
	}

	public void setDownloadAll(boolean downloadAll) {
		this.downloadAll = downloadAll;
	}

	public boolean isDownloadAll() {
		return downloadAll;
	}

	/**
	 * Same as addWaitingTask, but marks the icon and the task with state 2 instead of 0.
	 */
	public void addDownloadingTask(GetLessonData data, View view, ProgressBar bar, int position) {
		ImageView stateView = (ImageView) view;
		DownloadCenter.setState(stateView, 2);
		DownloadTask task = DownloadCenter.createTask(context, String.valueOf(data.getCourseId()), data.getTitle(), handler,
				stateView, bar, position, data.getUrl(), data.getLocalUrl(), data.getAndroidpicture(), 2,
				String.valueOf(data.getId()), data.getType());
		if (DownloadCenter.tasks.get(data.getUrl()) == null) {
			DownloadCenter.tasks.put(data.getUrl(), task);
			DownloadCenter.enqueue(task);
		}
	}

	@Override
	public int getCount() {
		return lessons != null ? lessons.size() : 0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row inflates the layout and caches its views in a ViewHolder tag; a reused row
		// takes the holder back from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			View itemView = LayoutInflater.from(context).inflate(R.layout.xiazai_xuanze_item1, null);
			holder.layout = (RelativeLayout) itemView.findViewById(R.id.rly);
			holder.titleText = (TextView) itemView.findViewById(R.id.jie_tv);
			holder.chapterText = (TextView) itemView.findViewById(R.id.sunxu_tv);
			holder.downloadIcon = (ImageView) itemView.findViewById(R.id.xiazai_iv);
			holder.sizeText = (TextView) itemView.findViewById(R.id.daxiao_tv);
			holder.progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
			itemView.setTag(holder);
			convertView = itemView;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Lesson fields are rewritten on every bind from the current type, so a setType call
		// changes urls and local paths on the next redraw.
		final GetLessonData data = lessons.get(position);
		if (data != null) {
			data.setType(type);
			if (course != null) {
				data.setAndroidpicture(course.getAndroidpicture());
				data.setAudiopicture(course.getAudiopicture());
				data.setCourseId(course.getId());
				// localUrl becomes lessonDir + "/" + type folder + "/" + file name. The file name
				// is taken from the audio file for audio, or is Constants.M3U8_FILE_NAME for
				// video.
				lessonDir = FileUtil.getLessonDir(String.valueOf(data.getId()));
				data.setLocalPath(lessonDir);
				// The url keys every DownloadCenter map, so it must be set before
				// bindDownloadState runs.
				data.setUrl(LessonUrls.build(data));
				if (Constants.TYPE_AUDIO.equals(type)) {
					data.setLocalPath(lessonDir + "/" + Constants.TYPE_AUDIO);
					data.setFileName(FileUtil.getFileName(data.getYinpinwenjian()));
				} else {
					data.setLocalPath(lessonDir + "/" + Constants.TYPE_VIDEO);
					data.setFileName(Constants.M3U8_FILE_NAME);
				}
				data.setLocalUrl(data.getLocalPath() + "/" + data.getFileName());
			}
			holder.titleText.setText(data.getTitle());
			holder.titleText.setTextColor(this.resources.getColor(R.color.tv_text_color_selected));
			holder.chapterText.setText(data.getChapter());
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (CourseDownloadAdapter.this.itemClickListener != null) {
						CourseDownloadAdapter.this.itemClickListener.onItemClick(null, v, position,
								CourseDownloadAdapter.this.getItemId(position));
					}
				}
			});
			// Runs on every bind, so scrolling a row into view can restore or start a download,
			// not just redraw it.
			bindDownloadState(data, data.getFileName(), holder.downloadIcon, holder.progressBar, position);
			final ViewHolder rowHolder = holder;
			holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A single-row click turns off downloadAll, so new tasks from here are queued
					// with state 0; lessons already downloaded ignore the click.
					CourseDownloadAdapter.this.setDownloadAll(false);
					if (!CourseDownloadAdapter.this.downloadDao.isDownloaded(String.valueOf(data.getId()), data.getType())) {
						CourseDownloadAdapter.this.download(data, data.getFileName(), v, rowHolder.progressBar, position);
					}
				}
			});
		}
		return convertView;
	}

	static class ViewHolder {
		RelativeLayout layout;
		TextView titleText;
		TextView sizeText;
		TextView chapterText;
		ImageView downloadIcon;
		ProgressBar progressBar;
	}
}
