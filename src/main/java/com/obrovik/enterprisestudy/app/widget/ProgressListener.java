package com.obrovik.enterprisestudy.app.widget;

/**
 * Told by the video player when playback of a lesson finishes or resumes.
 */
public interface ProgressListener {
	/**
	 * Called when a lesson's playback finishes.
	 */
	void onFinished();

	/**
	 * Called when playback resumes.
	 */
	void onResumed();
}
