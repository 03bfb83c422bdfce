/*
 * Loads pending script uploads from the database on a pool thread and starts the service's upload
 * loop. Only the first course returned is used. Its script files replace the service's
 * scriptFiles, and message 100 is posted only when that list is non-empty.
 */
package cn.teltaren.android.qtapplib.service;

import android.os.Message;

import cn.teltaren.android.qtapplib.bean.schedule.CourseReplyInfoList;
import cn.teltaren.android.qtapplib.datamanager.UploadVideoDbHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

import java.util.List;

class UnuploadScriptLoadTask extends ThreadPoolTask {
    final ScriptFileUploadService service;

    UnuploadScriptLoadTask(ScriptFileUploadService service, String type) {
        super(type);
        this.service = service;
    }

    @Override
    public void doTask(Object param) {
        UploadVideoDbHelper uploadVideoDbHelper = new UploadVideoDbHelper();
        List<CourseReplyInfoList> courseReplyInfos = uploadVideoDbHelper.getUnUploadScriptFilesList();
        if (courseReplyInfos != null && courseReplyInfos.size() > 0) {
            service.courseReplyInfo = courseReplyInfos.get(0);
            // scriptFiles is replaced even when the new list is null or empty, so any earlier list
            // is dropped in that case.
            service.scriptFiles = uploadVideoDbHelper.getScriptFilesByCourseId(service.courseReplyInfo.getCourseId());
            if (service.scriptFiles != null && service.scriptFiles.size() > 0) {
                Message msg = new Message();
                msg.what = 100;
                service.handler.sendMessage(msg);
            }
        }
    }

}
