/*
 * Background task that removes stored mute entries for one course and user. It builds a condition
 * map with the courseId and userId given at construction and passes it to
 * BundleDbHelper.deleteData for MuteListBean rows.
 */
package cn.teltaren.android.qtapplib.account;

import cn.teltaren.android.qtapplib.bean.schedule.MuteListBean;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

import java.util.HashMap;

class MuteDeleteTask extends ThreadPoolTask {
    final String courseId;
    final String userId;
    final ChatMuteManager owner;
    MuteDeleteTask(ChatMuteManager om,String key,String cid,String uid) {
        super(key);
        this.owner=om;
        this.courseId=cid;
        this.userId=uid;
    }

    @Override
    public void doTask(Object o) {
        // Both values go into one map, which is the whole condition handed to the delete.
        HashMap<String,Object> whereValue=new HashMap<String, Object>();
        whereValue.put("courseId",courseId);
        whereValue.put("userId",userId);
        BundleDbHelper dbHelper=new BundleDbHelper();
        dbHelper.deleteData(MuteListBean.class,whereValue);
    }
}
