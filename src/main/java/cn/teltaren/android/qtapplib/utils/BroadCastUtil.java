/*
 * Holds the action strings for in-process broadcasts, plus static helpers that send them through
 * LocalBroadcastManager. Each sender builds an Intent carrying one action and optional extras
 * under fixed keys, then sends it via the manager obtained from ProjectConfig.context. That
 * context must therefore be set before any send. Most actions end with
 * ProjectConfig.IS_PAD_PROJECT, so receivers must filter on the same constants rather than retyped
 * literals. Register and unregister helpers exist here only for the course-detail action.
 */
package cn.teltaren.android.qtapplib.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseDyncReq;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;

import java.util.ArrayList;

/**
 *  Description             本地广播的管理类
 *  UpdateList:             对广播的发送和接收的管理
 *                          <br>定义 {@code常量}
 *                          <br>
 */
public final class BroadCastUtil {
    /**主界面去上课**/
    public static final String MAIN_ACTIVITY_OPEN_CLASS="openClass";
    /**主界面跳转不同tab**/
    public static final String MAIN_ACTIVITY_TAB_INDEX="tabIndex";
    /**课程详情界面刷新**/
    public static final String REFRESH_COURSE_DETAIL="cn.teltaren.courselist.fragment.course.detail.refresh";
    /**我的课程界面刷新**/
    public static final String REFRESH_MY_COURSE_LIST="cn.teltaren.qfd.course.lib.fragment.MyCourseFragment.refresh"+ProjectConfig.IS_PAD_PROJECT;
    /**我的课程 课程详情界面刷新**/
    public static final String REFRESH_MY_COURSE_DETAIL="cn.teltaren.qfd.course.lib.fragment.CourseDetailFragment.refresh"+ProjectConfig.IS_PAD_PROJECT;
    /**我管理的课程 课程列表界面刷新**/
    public static final String REFRESH_MANAGER_COURSE_LIST="cn.teltaren.qfd.setting.fragment.manager.courselist.refresh"+ProjectConfig.IS_PAD_PROJECT;
    /**学生添加课程 课程列表界面刷新**/
    public static final String REFRESH_STU_COURSE_LIST=" cn.teltaren.qfd.course.fragment.homepage.courselist.refresh"+ProjectConfig.IS_PAD_PROJECT;
    /**添加课程界面 刷新**/    public static final String REFRESH_ALL_STU_COURSE_LIST=" cn.teltaren.qfd.course.fragment.homepage.courselist.refreshall"+ProjectConfig.IS_PAD_PROJECT;
    /**课程介绍界面刷新**/
    public static final String REFRESH_COURSE_INTRODUCE_VIEW="cn.teltaren.qfdapp.courselistphone.activity.refresh"+ProjectConfig.IS_PAD_PROJECT;
    /**主界面tab切换**/
    public static final String MAIN_ACTIVITY_SWITH_TAB_ACTION="cn.teltaren.qfd.main.activity"+ProjectConfig.IS_PAD_PROJECT;
    /**刷新上传列表**/
    public static final String REFRESH_SETTING_UPLOAD_LIST="cn.teltaren.qfd.setting.fragment.uploadmanager.refresh"+ProjectConfig.IS_PAD_PROJECT;
    /**通知主界面打开直播间**/
    public static final String MAIN_ACTIVITY_OPEN_CLASS_ACTION="cn.teltaren.qfd.main.activity.open.class"+ProjectConfig.IS_PAD_PROJECT;
    /**刷新个人信息**/
    public static final String REFRESH_SETTING_ACCOUNT_INFO="cn.teltaren.qfd.setting.fragment.accountinfo.refresh"+ProjectConfig.IS_PAD_PROJECT;
    /**刷新我的订单状态**/
    public static final String REFRESH_SETTING_OMY_ORDER_STATUS_CHANGE="cn.teltaren.qfd.setting.fragment.myorder.refresh"+ProjectConfig.IS_PAD_PROJECT;
    /**刷新我的订单列表**/
    public static final String REFRESH_SETTING_MY_ORDER_LIST="cn.teltaren.qfd.setting.fragment.myorder.list.refresh"+ProjectConfig.IS_PAD_PROJECT;
    /**刷新消息数量统计**/
    public static final String REFRESH_MESSAGE_NEW_COUNT="cn.teltaren.qfd.setting.message.refresh"+ProjectConfig.IS_PAD_PROJECT;
    /**更改菜单到上传菜单**/
    public static final String CHANGE_TO_UPLOAD_MANAGE_MENU="cn.teltaren.qfd.setting.uploadmanage.refresh"+ProjectConfig.IS_PAD_PROJECT;
    /**更改菜单到下载界面**/
    public static final String CHANGE_TO_DOWNLOAD_PAGE="cn.teltaren.qfd.setting.download.refresh"+ProjectConfig.IS_PAD_PROJECT;





    /**
     * 发送广播 刷新我的 课程列表
     */
    public static void sendRereshMyCourseListBroadCast(){
        // The intent has an action but no component, so LocalBroadcastManager delivers it to every
        // receiver whose filter matches this action.
        Intent intent=new Intent();
        intent.setAction(REFRESH_MY_COURSE_LIST);
        // Delivery stays inside this process. sendBroadcast queues the intent and returns at once,
        // and receivers run later on the main thread. Its boolean result (whether any receiver
        // matched) is discarded.
        LocalBroadcastManager.getInstance(ProjectConfig.context).sendBroadcast(intent);
    }

    /**
     * 发送广播 刷新我的 课程详情
     */
    public static void sendRereshMyCourseDetailBroadCast(){
        // Same pattern as above. Only the action differs, and no extras are attached.
        Intent intent=new Intent();
        intent.setAction(REFRESH_MY_COURSE_DETAIL);
        LocalBroadcastManager.getInstance(ProjectConfig.context).sendBroadcast(intent);
    }

    /**
     * 发送广播 刷新我管理的 课程列表
     */
    public static void sendRereshManagerCourseListBroadCast(){
        // No extras are sent, so a receiver gets only the action and must reload the list itself.
        Intent intent=new Intent();
        intent.setAction(REFRESH_MANAGER_COURSE_LIST);
        LocalBroadcastManager.getInstance(ProjectConfig.context).sendBroadcast(intent);
    }










    /**
     * 发送广播 刷新我的学生 添加课程 课程列表
     */
    public static void sendRereshStuCourseListBroadCast(String sketchId,String teaId){
        // Both ids are wrapped in one CourseDyncReq. For this putExtra overload to compile, that
        // type must be Parcelable or Serializable.
        CourseDyncReq courseDyncReq=new CourseDyncReq();
        courseDyncReq.setTeaId(teaId);
        courseDyncReq.setSketchId(sketchId);
        Intent intent=new Intent();
        // This action is shared with the list overload below, and its string starts with a space.
        // Receivers should use the constant and check which extra key is present.
        intent.setAction(REFRESH_STU_COURSE_LIST);
        // This overload uses the key "courseDyncReq" for a single object; the other uses
        // "courseDyncReqList".
        intent.putExtra("courseDyncReq",courseDyncReq);
        LocalBroadcastManager.getInstance(ProjectConfig.context).sendBroadcast(intent);
    }

    /**
     * 发送广播 刷新我的学生 添加课程 课程列表
     */
    public static void sendRereshStuCourseListBroadCast(ArrayList<CourseDyncReq> courseDyncReqList){
        Intent intent=new Intent();
        intent.setAction(REFRESH_STU_COURSE_LIST);
        // putParcelableArrayListExtra requires the list elements to be Parcelable. A receiver
        // reads them back with getParcelableArrayListExtra("courseDyncReqList").
        intent.putParcelableArrayListExtra("courseDyncReqList",courseDyncReqList);
        LocalBroadcastManager.getInstance(ProjectConfig.context).sendBroadcast(intent);
    }

    /**
     * 发送广播 刷新我的学生 添加课程 课程列表
     */
    public static void sendRereshAllStuCourseListBroadCast(long sectionId,long gradeId){
        Intent intent=new Intent();
        intent.setAction(REFRESH_ALL_STU_COURSE_LIST);
        // Both ids go in as long extras, so a receiver must use getLongExtra. getIntExtra would
        // not match the stored type and would return its default.
        intent.putExtra("sectionId",sectionId);
        intent.putExtra("gradeId",gradeId);
        LocalBroadcastManager.getInstance(ProjectConfig.context).sendBroadcast(intent);
    }

    /**
     * 发送广播 刷新课程介绍界面
     */
    public static void sendRereshCourseIntroduceViewBroadCast(){
        Intent intent=new Intent();
        intent.setAction(REFRESH_COURSE_INTRODUCE_VIEW);
        LocalBroadcastManager.getInstance(ProjectConfig.context).sendBroadcast(intent);
    }


    /*
    *切換主界面到不同的tab
    *@param tabIndex
    * */
    public static void sendMainActivitySwitchTab(int tabIndex){
        Intent intent=new Intent();
        intent.setAction(MAIN_ACTIVITY_SWITH_TAB_ACTION);
        // The index is stored under the MAIN_ACTIVITY_TAB_INDEX key ("tabIndex") and read back
        // with getIntExtra.
        intent.putExtra(MAIN_ACTIVITY_TAB_INDEX,tabIndex);
        LocalBroadcastManager.getInstance(ProjectConfig.context).sendBroadcast(intent);
    }

    /**
     * 发送广播 刷新上传列表
     */
    public static void sendRereshSettingUploadListBroadCast(){
        Intent intent=new Intent();
        // Carries no extras; the upload list receiver gets only the action.
        intent.setAction(REFRESH_SETTING_UPLOAD_LIST);
        LocalBroadcastManager.getInstance(ProjectConfig.context).sendBroadcast(intent);
    }

     /**
     *
      * 通知主界面去上课
     */
    public static void sendOpenClassAcitonBroadCast(boolean openClasss){
        Intent intent=new Intent();
        intent.setAction(MAIN_ACTIVITY_OPEN_CLASS_ACTION);
        // The flag is stored as a boolean under MAIN_ACTIVITY_OPEN_CLASS and must be read with
        // getBooleanExtra.
        intent.putExtra(MAIN_ACTIVITY_OPEN_CLASS,openClasss);
        LocalBroadcastManager.getInstance(ProjectConfig.context).sendBroadcast(intent);
    }


    /**
     * 发送广播 刷新个人信息
     */
    public static void sendRereshSettingAccountInfoBroadCast(){
        Intent intent=new Intent();
        // Signal only; the account info itself is not included in the intent.
        intent.setAction(REFRESH_SETTING_ACCOUNT_INFO);
        LocalBroadcastManager.getInstance(ProjectConfig.context).sendBroadcast(intent);
    }

    /**
     * 发送广播 刷新我的订单状态
     */
    public static void sendRereshSettingMyOrderBroadCast(String orderId,int status){
        Intent intent=new Intent();
        intent.setAction(REFRESH_SETTING_OMY_ORDER_STATUS_CHANGE);
        // orderId is a String extra and status an int extra. A receiver needs both to update a
        // single order in place.
        intent.putExtra("orderId",orderId);
        intent.putExtra("status",status);
        LocalBroadcastManager.getInstance(ProjectConfig.context).sendBroadcast(intent);
    }

    /**
     * 发送广播 刷新我的订单列表
     */
    public static void sendRereshSettingMyOrderListBroadCast(){
        Intent intent=new Intent();
        // Unlike the status-change helper above, no order data is attached, so the whole list is
        // expected to reload.
        intent.setAction(REFRESH_SETTING_MY_ORDER_LIST);
        LocalBroadcastManager.getInstance(ProjectConfig.context).sendBroadcast(intent);
    }




    /**
     * 注册重新刷新课程详情BroadCast
     * @param context
     */
    public static void registerRefreshCourseDetail(Context context, BroadcastReceiver receiver){
        // The filter matches only REFRESH_COURSE_DETAIL. getInstance returns the single
        // process-wide manager, so the context passed here reaches the same manager as
        // ProjectConfig.context used by the senders.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(REFRESH_COURSE_DETAIL));
    }

    /**
     * 注销重新刷新课程详情BroadCast
     * @param context
     */
    public static void unRegisterRefreshCourseDetail(Context context, BroadcastReceiver receiver){
        // unregisterReceiver removes this receiver from every action it was registered for in the
        // manager, not only course detail. It must get the same receiver instance that was
        // registered.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * 发送广播 刷新课程详情
     */
    public static void sendRefreshCourseDetail(){
        Intent intent=new Intent();
        // REFRESH_COURSE_DETAIL has no IS_PAD_PROJECT suffix, so its action string is the same in
        // pad and phone builds.
        intent.setAction(REFRESH_COURSE_DETAIL);
        LocalBroadcastManager.getInstance(ProjectConfig.context).sendBroadcast(intent);
    }

    /**
     * 发送广播 刷新消息统计数量
     */
    public static void sendRefreshMessageNewCount(){
        Intent intent=new Intent();
        // Signal only; receivers must fetch the new message counts themselves.
        intent.setAction(REFRESH_MESSAGE_NEW_COUNT);
        LocalBroadcastManager.getInstance(ProjectConfig.context).sendBroadcast(intent);
    }



    /**
     * 发送广播更改到上传菜单界面
     */
    public static void sendChangeToUploadManageMenu(){
        Intent intent=new Intent();
        // Only the action is sent; switching to the upload menu is left to the receiver.
        intent.setAction(CHANGE_TO_UPLOAD_MANAGE_MENU);
        LocalBroadcastManager.getInstance(ProjectConfig.context).sendBroadcast(intent);
    }

    /**
     * 发送广播更改到下载的列表界面
     */
    public static void sendRereshDownLoadBroadCast(){
        Intent intent=new Intent();
        intent.setAction(CHANGE_TO_DOWNLOAD_PAGE);
        LocalBroadcastManager.getInstance(ProjectConfig.context).sendBroadcast(intent);

        // Because delivery is asynchronous, this log line is written before any receiver has
        // handled the broadcast.
        DebugUtils.printLogD("czq3","sendRereshDownLoadBroadCast");
    }



}
