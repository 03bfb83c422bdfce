// Stand-in for the FileDownloader library (com.liulishuo.filedownloader), which is not served: z is the listener
// with every callback doing nothing, for subclasses to override the ones they need.
package com.liulishuo.filedownloader;

public class z extends t {

    @Override
    protected void a(a_2 task, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void c(a_2 task) {
    }

    @Override
    protected void a(a_2 task, String etag, boolean resumed, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void b(a_2 task, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void a(a_2 task) {
    }

    @Override
    protected void c(a_2 task, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void a(a_2 task, Throwable e) {
    }
}
