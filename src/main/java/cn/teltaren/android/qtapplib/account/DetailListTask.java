package cn.teltaren.android.qtapplib.account;

import android.os.Handler;
import android.os.Looper;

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
            // called only with a non-null list, and on the main thread, since it updates its views.
            final List<PushMessageBean> list = (new MsgDbHelper()).getPushMsgDetailList(bean.getSenderName(), bean.getSenderType());
            final PushMessageManager.PushDetailListener listener = manager.detailListener;
            if (listener != null&&list!=null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDetailLoaded(list);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
