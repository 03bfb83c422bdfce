/*
 * Each override calls its base method, then reports a numeric status and byte counts to
 * presenter.listener when that listener is set. State is shared with the presenter. pendingList
 * loses its front entry in the Throwable override and the single-argument override.
 * transferredSize is the sum of task.x() over items already removed, totalSize is the batch total,
 * and hasVoice picks the final status. When the list empties, status 7 if hasVoice else 6 is sent
 * and markFinished runs. Otherwise transferredSize grows by task.x() and a message with what 102
 * goes to messageHandler.
 */
package cn.teltaren.qfd.teaching.playback;

import android.os.Message;

import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.utils.DebugUtils;

import com.liulishuo.filedownloader.a_2;
import com.liulishuo.filedownloader.z;

class ScriptDownloadListener extends z {
    final ScriptPlayPresenter presenter;

    ScriptDownloadListener(ScriptPlayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void a(a_2 task, String tag, boolean resumed, int soFarBytes, int totalBytes) {
        super.a(task, tag, resumed, soFarBytes, totalBytes);
        // Status 2 reports transferredSize, the sum from items already removed, rather than this
        // call's soFarBytes.
        if (this.presenter.listener != null) {
            presenter.listener.onProgress(2, presenter.transferredSize, this.presenter.totalSize, task.A());
        }
    }

    @Override
    protected void a(a_2 task, int soFarBytes, int totalBytes) {
        super.a(task, soFarBytes, totalBytes);
        if (this.presenter.listener != null) {
            presenter.listener.onProgress(1, this.presenter.transferredSize, this.presenter.totalSize, 0);
        }

    }

    /**
     * Progress is cumulative: transferredSize holds bytes from earlier items, so 3000 already
     * counted plus soFarBytes 500 reports 3500. The total passed is presenter.totalSize, the
     * overall batch total.
     */
    @Override
    protected void b(a_2 task, int soFarBytes, int totalBytes) {
        super.b(task, soFarBytes, totalBytes);
        if (this.presenter.listener != null) {
            presenter.listener.onProgress(4, presenter.transferredSize + soFarBytes, this.presenter.totalSize, task.A());
        }

    }

    /**
     * The failed item is dropped without a retry. With 2 items pending, one remains, so task.x()
     * is added to transferredSize, status 5 is sent with zero counts, and a 102 message is posted.
     */
    @Override
    protected void a(a_2 task, Throwable error) {
        super.a(task, error);
        DebugUtils.printLogD("czq", "download err = " + error.toString());
        ReportHelper.logDebug("ScriptPlayInfoPresenter", "error: url = " + task.m() + " , path = " + task.p());
        ReportHelper.reportException(error, ReportHelper.getDefaultExtra());
        presenter.pendingList.remove(0);
        if (presenter.pendingList.size() <= 0) {
            if (presenter.listener != null) {
                int status = presenter.hasVoice ? 7 : 6;
                presenter.listener.onProgress(status, 0L, 0L, 0);
            }

            presenter.markFinished();
        } else {
            presenter.transferredSize += task.x();
            if (presenter.listener != null) {
                presenter.listener.onProgress(5, 0L, 0L, 0);
            }

            ReportHelper.logDebug("ScriptPlayInfoPresenter", "pass the err download file");
            ReportHelper.reportException(error, ReportHelper.getDefaultExtra());
            Message message = new Message();
            message.what = 102;
            presenter.messageHandler.sendMessage(message);
        }

    }

    @Override
    protected void a(a_2 task) {
        super.a(task);
        DebugUtils.printLogD("czq1", "completed getSoFarBytes = " + task.u());
        DebugUtils.printLogD("czq1", "completed getTotalBytes = " + task.x());
        if (!task.F() && !presenter.hasVoice) {
            presenter.hasVoice = false;
        }

        // The size check keeps an empty list from throwing, so such a call still reaches the
        // finished branch.
        if (presenter.pendingList.size() > 0) {
            presenter.pendingList.remove(0);
        }

        // With 1 item pending, removal leaves 0, so status 6 or 7 is sent and markFinished runs.
        // With 3 pending, two remain and status 4 reports the new cumulative count.
        if (presenter.pendingList.size() <= 0) {
            if (presenter.listener != null) {
                int status = presenter.hasVoice ? 7 : 6;
                presenter.listener.onProgress(status, 0L, 0L, 0);
            }

            presenter.markFinished();
        } else {
            presenter.transferredSize += task.x();
            if (presenter.listener != null) {
                presenter.listener.onProgress(4, presenter.transferredSize, presenter.totalSize, task.A());
            }

            Message message = new Message();
            message.what = 102;
            presenter.messageHandler.sendMessage(message);
        }

    }

    @Override
    protected void c(a_2 task, int soFarBytes, int totalBytes) {
        super.c(task, soFarBytes, totalBytes);
        // Unlike statuses 2 and 4, this passes the task's own byte counts rather than the batch
        // figures; the same code 6 also ends the batch with zero counts.
        if (this.presenter.listener != null) {
            presenter.listener.onProgress(6, soFarBytes, totalBytes, task.A());
        }

    }

    @Override
    protected void c(a_2 task) {
        super.c(task);
        if (this.presenter.listener != null) {
            presenter.listener.onProgress(3, presenter.transferredSize, this.presenter.totalSize, 0);
        }

    }
}
