package cn.teltaren.qfd.teaching.chat.presenter;

/**
 * 发布通知页面的 presenter（页面只持有它的引用，发布走 CourseModelManager.sendNotice）
 */
public class NoticePresenter {
}
