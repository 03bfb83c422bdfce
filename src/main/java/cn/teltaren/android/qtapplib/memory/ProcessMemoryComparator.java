/*
 * Orders process entries by memory, largest first: rhs minus lhs is negative when the left entry
 * is bigger.
 */
package cn.teltaren.android.qtapplib.memory;

import java.util.Comparator;

final class ProcessMemoryComparator implements Comparator<ProcessMemoryManager.ProcessInfo>
{
    @Override
    public int compare(ProcessMemoryManager.ProcessInfo lhs, ProcessMemoryManager.ProcessInfo rhs)
    {
        return compareMemory(lhs, rhs);
    }

    public int compareMemory(ProcessMemoryManager.ProcessInfo lhs, ProcessMemoryManager.ProcessInfo rhs)
    {
        return rhs.memory - lhs.memory;
    }
}
