/*
 * Switches the displayed page in the script player. A true keepPlaying clears the doodle view
 * first; then, only when pageIndex differs from currentIndex, the page becomes current and its
 * range picks the view: courseware images for replayList indexes, draftText for the next ten,
 * images again for the next doodleList-size indexes. Indexes beyond those update currentIndex but
 * change no view.
 */
package cn.teltaren.qfd.teaching.activity;

import android.view.View;

import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;

class ScriptImageTask  extends ThreadPoolTask{

	final ScriptPlayerActivity activity;
	final boolean keepPlaying;
	final int pageIndex;

	ScriptImageTask(ScriptPlayerActivity activity, String name, boolean keepPlaying, int pageIndex)
	{
		super(name);
		this.activity = activity;
		this.keepPlaying = keepPlaying;
		this.pageIndex = pageIndex;
	}

	@Override
	public void doTask(Object data) {
		try {
		if (keepPlaying){
			activity.doodleView.clear();
		}
		// The same page triggers no reload, though the clear above has still run.
		if (pageIndex != activity.currentIndex)
		{
			activity.currentIndex = pageIndex;
			// With replayList size 5 and doodleList size 3: 0 to 4 load 0.jpg to 4.jpg, 5 to 14
			// show draft text, 15 to 17 load 15.jpg to 17.jpg, and 18 or more change nothing.
			if (activity.currentIndex < activity.replayList.size()) {
				int index = activity.currentIndex;
				String path = activity.dataLoader.getCoursewareDir() + index + ".jpg";
				activity.courseImage.setVisibility(View.VISIBLE);
				activity.draftText.setVisibility(View.GONE);
				ImageLoaderTools.displayImage("file://" + path, activity.courseImage);
			} else if (activity.currentIndex >= activity.replayList.size() && activity.currentIndex < activity.replayList.size() + 10){
				activity.courseImage.setVisibility(View.GONE);
				activity.draftText.setVisibility(View.VISIBLE);
			} else if (activity.currentIndex >= (activity.replayList.size() + 10)  && activity.currentIndex < activity.replayList.size() + 10 +activity.doodleList.size()) {
				int index = activity.currentIndex;
				String path = activity.dataLoader.getCoursewareDir() + index +  ".jpg";
				activity.courseImage.setVisibility(View.VISIBLE);
				activity.draftText.setVisibility(View.GONE);
				ImageLoaderTools.displayImage("file://" + path, activity.courseImage);
			}
		}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
