/*
 * Appends one line, the word "file", a space, the stored content and a newline, to the file at the
 * stored path when the pool runs the task; for content "a.mp4" the written line is "file a.mp4".
 */
package cn.teltaren.qfd.teaching.fragment;

import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;

class AppendFileTask extends ThreadPoolTask {
    final TeachingOneToOneFragment fragment;
    private final String filePath;
    private final String content;

    AppendFileTask(TeachingOneToOneFragment fragment, String taskName, String filePath, String content) {
        super(taskName);
        this.fragment = fragment;
        this.filePath = filePath;
        this.content = content;
    }

    @Override
    public void doTask(Object param) {
        FileUtil.writeFileFromString(this.filePath, "file " + this.content + "\n", true);
    }
}
