/*
 * Frees memory for this app by asking the system to kill other apps' background processes, largest
 * private dirty memory first, until the freed total reaches the main process's recorded peak.
 */
package cn.teltaren.android.qtapplib.memory;

import android.app.ActivityManager;
import android.content.Context;

import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;

import java.util.List;

final class KillProcessTask extends ThreadPoolTask<Void>
{
    final Context context;
    KillProcessTask(String name, Context context)
    {
        super(name);
        this.context = context;
    }

    @Override
    public void doTask(Void param)
    {
        killProcesses(param);
    }

    public void killProcesses(Void param)
    {
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        int selfMaxMemory = AppPreferences.getInstance().getMainProcessMaxMemory();
        List<ProcessMemoryManager.ProcessInfo> list = ProcessMemoryManager.listOtherProcesses(context);
        for (ProcessMemoryManager.ProcessInfo info : list)
        {
            activityManager.killBackgroundProcesses(info.packageName);
            selfMaxMemory -= info.memory;
            // Example: a peak of 100 with processes of 60, 50 and 30 kills the first two (100 − 60
            // − 50 = −10) and spares the third; a peak of zero or less still kills the largest.
            if (selfMaxMemory <= 0)
            {
                break;
            }
        }
    }
}
