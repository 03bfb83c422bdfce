package cn.teltaren.android.qtapplib.account;

import cn.teltaren.android.qtapplib.bean.PushMessageBean;
import cn.teltaren.android.qtapplib.datamanager.MsgDbHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

import java.util.List;

class DetailListTask extends ThreadPoolTask {
    final PushMessageManager manager;
    final PushMessageBean bean;

    DetailListTask(PushMessageManager manager, String task,PushMessageBean bean) {
        super(task);
        this.manager = manager;
        this.bean=bean;
    }

    @Override
    public void doTask(Object param) {
        try {
            // Detail means all stored messages with the same sender name and type. The listener is
            // called only with a non-null list, and on the pool thread.
            List<PushMessageBean> list = (new MsgDbHelper()).getPushMsgDetailList(bean.getSenderName(), bean.getSenderType());
            if (manager.detailListener != null&&list!=null) {
                manager.detailListener.onDetailLoaded(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
