/*
 * Checks free external storage on a pool thread and uses a static main-thread Handler to show a
 * warning dialog, or a toast after cleaning. The Context travels in Message.obj, so it must be
 * able to show dialogs, and it stays referenced until its message is handled.
 * availExternalStorageSize returns kilobytes, and callers divide by 1024 to get megabytes. Above
 * 200 and up to 400 MB offers an optional clean; 200 MB or less prompts cleaning or warns.
 * clearCache deletes a fixed set of app directories, may re-check space, and always ends with a
 * toast message.
 */
package cn.teltaren.android.qtapplib.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.view.View;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;

import java.io.File;

public class CacheUtil {
    private static final int SHOWDIALOG1=101;
    private static final int SHOWDIALOG2=102;
    private static final int SHOWDIALOG3=103;
    /**
     * Its value 100 must stay distinct from 101–103, since handleMessage dispatches on msg.what
     * alone.
     */
    static int CLOSEDIALOG=100;

    /**
     * The no-argument Handler binds to the looper of the thread that creates it. Here that is the
     * thread that first initializes CacheUtil, which must be the main thread for dialogs to work.
     */
    static Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


            // Every message sent in this class puts a Context in obj, so this cast holds for all
            // four codes.
            final Context context=(Context)msg.obj;

            if(msg.what==SHOWDIALOG1){
                // Used for the 200–400 MB band. Cancel does nothing, and clean calls
                // clearCache(false), so free space is not re-checked afterwards.
                AlertDialogUtil.showAlertDialog(context,context.getString(R.string.cache_title),
                        context.getString(R.string.cache_content1),"取消","清理",new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clearCache(false,context);
                            }
                        });
            }else if(msg.what==SHOWDIALOG2){
                // Used for 200 MB or less. Its single button cleans with checkSize true, so if
                // space is still at or below 200 MB afterwards, SHOWDIALOG3 follows.
                AlertDialogUtil.showAlertDialog(context,context.getString(R.string.cache_title),
                        context.getString(R.string.cache_content1),"立即清理", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clearCache(true,context);
                            }
                        });
            }else if(msg.what==SHOWDIALOG3){
                AlertDialogUtil.showDialogForOneButton(context, "当前存储空间不足200M，请检查后清理", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            } else if(msg.what==CLOSEDIALOG){
                // This code shows only a toast; no dialog is closed here.
                ToastUtils.showShortToast(context,"缓存已清理！");
            }
        }
    };

    public static void checkCacheAfterLogin(final Context context){
        ThreadPoolManager.postShortTask(new ThreadPoolTask("checkCache1") {
            @Override
            public void doTask(Object object) {
                // If storage is not mounted, the size is 0, which falls into the lowest band. The
                // two ranges do not overlap, so at most one message is sent.
                long cache_size=availExternalStorageSize()/1024;

                if(cache_size>200&&cache_size<=400){

                    Message message=new Message();
                    message.what=SHOWDIALOG1;
                    message.obj=context;
                    handler.sendMessage(message);
                }

                if(cache_size<=200){

                    Message message=new Message();
                    message.what=SHOWDIALOG2;
                    message.obj=context;
                    handler.sendMessage(message);
                }
            }
        });


    }


    public static void checkCacheTip(final Context context){
        ThreadPoolManager.postShortTask(new ThreadPoolTask("checkCache2") {
            @Override
            public void doTask(Object object) {
                // Only warns; there is no clean option in this path.
                long cache_size=availExternalStorageSize()/1024;

                if(cache_size<=200){

                    Message message=new Message();
                    message.what=SHOWDIALOG3;
                    message.obj=context;
                    handler.sendMessage(message);
                }
            }
        });





    }


    public static long availExternalStorageSize(){
        long availSize=0L;
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
            File path = Environment.getExternalStorageDirectory(); //取得sdcard文件路径
            StatFs statFs = new StatFs(path.getPath());
            // Block size and count are widened to long before multiplying, so the product cannot
            // overflow int. Example: 4096 × 50000 = 204,800,000 bytes, which becomes 200,000 KB
            // here and 195 MB in the callers, low enough for SHOWDIALOG2.
            long blockSize = statFs.getBlockSize();
            long totalBlocks = statFs.getBlockCount();
            long availableBlocks = statFs.getAvailableBlocks();
            long availSize_1 = blockSize * availableBlocks; //可用容量
            Log.d("CacheUtil", "block大小:"+ blockSize+",block数目:"+ totalBlocks+",总大小:"+totalBlocks*blockSize/1024+"KB");
            Log.d("CacheUtil", "可用的block数目：:"+ availableBlocks+",剩余空间:"+ availableBlocks*blockSize/1024/1024+"MB");
            // Returns kilobytes (bytes / 1024), and 0 when external storage is not mounted.
            availSize=availSize_1/1024;
        }
        return availSize;
    }




    public static void clearCache(final boolean checkSize,final Context context){

        ThreadPoolManager.postShortTask(new ThreadPoolTask("clear") {
            @Override
            public void doTask(Object object) {
                // All deletions and the follow-up messages run on one pool thread, so the dialog
                // and toast appear only after every directory has been processed.
                FileUtil.deleteDir(FileUtil.getAccountCacheCompleteMediaDir());
                FileUtil.deleteDir(FileUtil.getCacheImageDir());
                FileUtil.deleteDir(FileUtil.getAccountCacheImageDir());
                FileUtil.deleteDir(FileUtil.getAppTempDir());
                FileUtil.deleteDir(FileUtil.getAppCrashLogDir());
                FileUtil.deleteDir(FileUtil.getAppDownloadDir());
                FileUtil.deleteDir(FileUtil.getAppImageSaveDir());
                FileUtil.deleteDir(FileUtil.getAccountCacheAudioDir());

                if(checkSize){
                    // Re-measures after deletion, so the warning reflects the space that is
                    // actually left.
                    long cache_size=availExternalStorageSize()/1024;
                    if(cache_size<=200){
                        Message msg=new Message();
                        msg.what=SHOWDIALOG3;
                        msg.obj=context;
                        handler.sendMessage(msg);
                    }
                }

                // Sent after any SHOWDIALOG3 message, and the handler runs messages in send order,
                // so the warning dialog appears before the toast.
                Message msg=new Message();
                msg.what=CLOSEDIALOG;
                msg.obj=context;
                handler.sendMessage(msg);
            }
        });

    }
}
