/*
 * Draws the result fragment's code image into a bitmap on a worker thread and inserts it into the
 * device image store. On completion it turns off the image's drawing cache, closes the save popup
 * and shows a toast when the insert succeeded.
 */
package cn.teltaren.qfdapp.appointmentphone.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;

import cn.teltaren.android.qtapplib.thread.ThreadPoolAsyncTask;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.qfdapp.R;

class SavePicTask extends ThreadPoolAsyncTask<Void, Void, Void> {

        final AppointmentResultFragment fragment;

        /**
         * Volatile because it is written in doInBackground and read later in onSaveComplete on
         * another thread.
         */
        private volatile boolean saved;


        SavePicTask(AppointmentResultFragment fragment, String name, Void... params) {
            super(name, params);
            this.fragment = fragment;
        }

        @Override
        protected Void doInBackground(Void... params) {
            return saveImage(params);
        }

        protected Void saveImage(Void... params){
            int width = this.fragment.codeImage.getWidth();
            int height = this.fragment.codeImage.getHeight();
            // A view not yet laid out has zero width or height; then nothing is stored, saved
            // stays as it was, and the popup still closes afterwards.
            if(width > 0 && height > 0) {
                // The bitmap has the view's size at 4 bytes per pixel in ARGB_8888; for example,
                // 300×300 takes 360,000 bytes.
                Bitmap b = Bitmap.createBitmap(width,
                        height, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                this.fragment.codeImage.draw(c);
                // insertImage returns null when the insert fails, which leaves saved false.
                saved = MediaStore.Images.Media.insertImage(this.fragment.context
                        .getContentResolver(), b, "示例助教", "联系方式哦") != null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onSaveComplete(aVoid);
        }

        /**
         * Runs after saveImage: turns the drawing cache off, closes the save popup and shows the
         * success toast when the picture was saved.
         */
        protected void onSaveComplete(Void result){
            super.onPostExecute(result);
            this.fragment.codeImage.setDrawingCacheEnabled(false);
            this.fragment.savePopup.dismiss();
            if (saved) {
                ToastUtils.toastShort(this.fragment.context, R.string.save_pic_success_hint);
            }
        }
    }
