/*
 * Handles messages sent back from the service and dispatches on msg.what. Most codes only show a
 * short toast. Code 1014 switches the controller's download button to its already-downloaded
 * state, and code 1007 sets canDownload back to true after its toast. Because the no-argument
 * Handler constructor is used, messages run on the looper of the thread that created the handler.
 */
package cn.teltaren.android.qtapplib.player;

import android.os.Handler;
import android.os.Message;

import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;

class DownloadMessageHandler extends Handler{
    final PlayerActivity activity;

    DownloadMessageHandler(PlayerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg){
        DebugUtils.d("PlayerDownload", "received msg from service");
        // A code that is not listed gets no action beyond the debug log before it is passed to the
        // base handler.
        switch (msg.what){
            case 1000:{
                String text = (String) msg.obj;
                ToastUtils.showShortToast(activity,text);
                break;
            }

            case 1001:{
                ToastUtils.showShortToast(activity,"链接不合法，下载失败");
                break;
            }

            case 1008:{
                ToastUtils.showShortToast(activity,"内存不足");
                break;
            }

            case 1015:{
                ToastUtils.showShortToast(activity,"视频正在下载");
                break;
            }

            case 1014:{
                String bizId = msg.getData().getString("file_id");
                // This applies only when the service's file_id equals the course being played; a
                // missing file_id is ignored.
                if(bizId!=null&&bizId.equals(activity.courseId)) {
                    activity.mediaController.markAlreadyDownloaded();
                }
                break;
            }

            case 1009:{
                ToastUtils.showShortToast(activity,"文件已经被下载过，不需要重复下载");
                break;
            }
            case 1007:{
                ToastUtils.showShortToast(activity,"网络错误，下载失败");
                // After this failure, canDownload is set back to true so that another download can
                // be requested.
                activity.mediaController.setCanDownload(true);
                break;
            }

            case 1005:{
                ToastUtils.showShortToast(activity,"该视频已在下载序列中");
                break;
            }
            case 1006:
                ToastUtils.showShortToast(activity,"该视频已在下载序列中");
                break;

            case 1010:{
                ToastUtils.showShortToast(activity,"文件下载失败");
                break;
            }
        }
        super.handleMessage(msg);
    }
}
