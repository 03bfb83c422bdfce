/*
 * After an empty background step, resets the doodle view on the UI thread. It then hands the
 * fragment's current combined course URL map to the doodle sync controller.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.os.AsyncTask;

class CourseUrlRefreshTask extends AsyncTask<Void, Void, Void> {

    final TeachingOlineFragment fragment;

    CourseUrlRefreshTask(TeachingOlineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(Void[] params) {
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        fragment.doodleView.reset();
        fragment.doodleSyncController.setUrls(fragment.onlineBean.getAllCourseUrls());
    }

}
