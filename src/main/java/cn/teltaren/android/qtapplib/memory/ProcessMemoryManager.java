/*
 * Static entry points for process memory housekeeping: startMonitoring and stopMonitoring flip the
 * shared flag that MemoryMonitorTask polls, and killOtherProcesses hands a KillProcessTask, which
 * relies on listOtherProcesses, to ThreadPoolManager.postLongTask, as startMonitoring does with
 * its task.
 */
package cn.teltaren.android.qtapplib.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.utils.DebugUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ProcessMemoryManager
{
    /**
     * One entry per running process, named by the first package it hosts, with its total private
     * dirty memory.
     */
    static class ProcessInfo
    {
        String packageName;
        int memory;

        private ProcessInfo()
        {
        }
    }

    /**
     * 结束其他进程。
     */
    public static void killOtherProcesses(Context context)
    {
        ThreadPoolTask task = new KillProcessTask("kill_other_process", context);
        ThreadPoolManager.postLongTask(task);
    }

    static List<ProcessInfo> listOtherProcesses(Context context)
    {
        // Processes hosting the same package give separate entries, so that package can be killed
        // more than once.
        List<ProcessInfo> list = new LinkedList<>();
        try
        {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            String myPackageName = context.getPackageName();
            List<ActivityManager.RunningAppProcessInfo> pids = activityManager.getRunningAppProcesses();
            if (pids != null && pids.size() > 0)
            {
                for (ActivityManager.RunningAppProcessInfo processInfo : pids)
                {
                    if (processInfo.pkgList == null || processInfo.pkgList.length <= 0)
                    {
                        continue;
                    }
                    ProcessInfo info = new ProcessInfo();
                    info.packageName = processInfo.pkgList[0];
                    if (info.packageName.equals(myPackageName))
                    {
                        continue;
                    }
                    Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo( new int[] { processInfo.pid } );
                    info.memory = memoryInfo[0].getTotalPrivateDirty();
                    list.add(info);
                }
            }
            // If any step throws, the error is only logged and the entries gathered so far are
            // returned, unsorted if the sort was not reached.
            Collections.sort(list, new ProcessMemoryComparator());
        }
        catch (Throwable e)
        {
            DebugUtils.printLogE("Kill other processes error. ", e.toString());
        }
        return list;
    }

    /**
     * Volatile because the monitor thread reads it while other threads set it.
     */
    public static volatile boolean monitoring;

    public static void startMonitoring(Context context)
    {
        int[] pids = { android.os.Process.myPid() };
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Set before posting so the loop does not exit at once; each call posts another loop.
        monitoring = true;
        MemoryMonitorTask task = new MemoryMonitorTask("monitor_my_process_max_memory", activityManager, pids);
        ThreadPoolManager.postLongTask(task);
    }

    public static void stopMonitoring()
    {
        monitoring = false;
    }

}
