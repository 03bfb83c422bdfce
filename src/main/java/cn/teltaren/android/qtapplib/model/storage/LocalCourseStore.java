/*
 * Reads and writes course replay data in local storage through two helpers. UploadVideoDbHelper
 * handles course reply lists and reply records, and BundleDbHelper handles download file records.
 * Each method creates a fresh helper and returns the helper's result directly, so no state is kept
 * between calls. The two inserts keyed by file id or course id delete existing rows for that key
 * first, so repeating them replaces records instead of adding more.
 */
package cn.teltaren.android.qtapplib.model.storage;

import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;
import cn.teltaren.android.qtapplib.bean.schedule.CourseReplayInfoBean;
import cn.teltaren.android.qtapplib.bean.schedule.CourseReplyInfoList;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.android.qtapplib.datamanager.UploadVideoDbHelper;
import cn.teltaren.android.qtapplib.model.Callbacks;
import cn.teltaren.android.qtapplib.utils.DebugUtils;

import java.util.List;

/*
提供课程及回放文件的查询增删改
 */
public class LocalCourseStore implements Callbacks {

    /*
    查询：在上传视频工具中，根据课程id，查询回放资料（视频/执教/脚本）
     */
    public CourseReplyInfoList getUploadCourseReply(String course_id) {
        UploadVideoDbHelper helper = new UploadVideoDbHelper();
        CourseReplyInfoList list = helper.getUploadCourseReplyByCourseId(course_id);
        return list;
    }

    /*
    增：插入一条课程回放的文件记录（先删除同一file_id的旧记录）
     */
    public boolean insertDownloadFileInfo(DownloadFileInfoBean bean) {
        BundleDbHelper dbhelper = new BundleDbHelper();
        // Deleting first keeps at most one record per file_id. The old record is removed before
        // the insert result is known.
        dbhelper.deleteData(DownloadFileInfoBean.class, "file_id", bean.getFile_id());
        DebugUtils.printLogD("jdx", "insertDownloadFileInfo, total size = " + bean.getFinished_size());
        return dbhelper.insertData(DownloadFileInfoBean.class, bean);
    }

    /*
    根据fileID，查询FileInfoBean
     */
    public DownloadFileInfoBean queryDownloadFileInfo(String file_id) {
        BundleDbHelper dbhelper = new BundleDbHelper();
        List<DownloadFileInfoBean> list = dbhelper.queryData(DownloadFileInfoBean.class,
                "file_id", file_id);
        // Returns the first match, or null when the query yields null or an empty list.
        if (list != null && list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /*
    插入课程下的回放记录
     */
    public int insertCourseReplyList(CourseReplyInfoList list) {
        UploadVideoDbHelper helper = new UploadVideoDbHelper();
        // No rows are deleted first, unlike insertCourseReplies. The count returned is whatever
        // the helper reports.
        return helper.InsertCourseReplyList(list);
    }

    /*
    根据课程id，插入该课程下的回放资料记录，可能会有多条
     */
    public int insertCourseReplies(String course_id, List<CourseReplayInfoBean> list) {
        UploadVideoDbHelper helper = new UploadVideoDbHelper();
        // Existing rows for this courseId are deleted before the new list is written for it.
        helper.deleteData(CourseReplayInfoBean.class, "courseId", course_id);
        return helper.insertCourseReplyBean(course_id, list);
    }

    /*
    查询该课程下的回放资料，脚本文件
     */
    public List<CourseReplayInfoBean> queryScriptFiles(String course_id) {
        UploadVideoDbHelper helper = new UploadVideoDbHelper();
        return helper.getScriptFilesByCourseId(course_id);
    }

} // end of class LocalCourseStore
