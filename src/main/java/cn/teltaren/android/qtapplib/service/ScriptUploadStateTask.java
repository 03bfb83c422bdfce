package cn.teltaren.android.qtapplib.service;

import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

/**
 * Runs service.startUpload on a pool thread instead of the caller's thread.
 */
class ScriptUploadStateTask extends ThreadPoolTask {
    final ScriptFileUploadService service;
    final int state;

    ScriptUploadStateTask(ScriptFileUploadService service, String type, int state) {
        super(type);
        this.service = service;
        this.state = state;
    }

    @Override
    public void doTask(Object param) {
        service.startUpload(state);
    }

}
