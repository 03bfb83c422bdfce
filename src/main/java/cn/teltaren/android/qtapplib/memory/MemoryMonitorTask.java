/*
 * Loops while ProcessMemoryManager.monitoring is true, sampling this process's total private dirty
 * memory every five seconds and keeping the highest value seen in preferences, which
 * KillProcessTask uses as its kill budget.
 */
package cn.teltaren.android.qtapplib.memory;

import android.app.ActivityManager;
import android.os.Debug;

import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;

final class MemoryMonitorTask extends ThreadPoolTask<Void>
{
    final ActivityManager activityManager;
    final int[] pids;

    MemoryMonitorTask(String name, ActivityManager activityManager, int[] pids)
    {
        super(name);
        this.activityManager = activityManager;
        this.pids = pids;
    }

    @Override
    public void doTask(Void param)
    {
        monitorLoop(param);
    }

    public void monitorLoop(Void param)
    {
        // The flag is checked only before each sleep, so after stopMonitoring one more sample may
        // be taken and the loop ends up to five seconds later.
        while (ProcessMemoryManager.monitoring)
        {
            ThreadPoolManager.sleep(5000L);
            Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(pids);
            if (memoryInfo.length > 0)
            {
                int privateDirty = memoryInfo[0].getTotalPrivateDirty();
                if (privateDirty > AppPreferences.getInstance().getMainProcessMaxMemory())
                {
                    AppPreferences.getInstance().setMainProcessMaxMemory(privateDirty);
                }
            }
        }
    }
}
