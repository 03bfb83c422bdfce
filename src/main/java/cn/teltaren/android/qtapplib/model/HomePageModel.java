/*
 * Sends usage statistics through ReportHelper and tags course events and practice scores with the
 * device GUID, which is fetched once when the object is built. Course enter, exit and view each
 * send a fixed numeric event id as a string. reportResult picks one of five consecutive ids from
 * its type argument and adds the score.
 */
package cn.teltaren.android.qtapplib.model;

import android.content.Context;

import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.utils.PhoneInfoUtils;

import java.util.HashMap;
import java.util.Map;

public class HomePageModel {

	public static final int STAT_ZERO = 0;
	public static final int STAT_ONE = 1;
	public static final int STAT_TWO = 2;
	public static final int STAT_THREE = 3;
	public static final int STAT_FOUR = 4;
	public static final int STAT_FIVE = 5;

	/**
	 * Package-private and set once by the constructor; each course and result event below copies
	 * it into the guid key.
	 */
	String guid = null;

	public HomePageModel(Context context) {
		super();
		// Read from PhoneInfoUtils during construction, so the context is used only here and is
		// not stored.
		guid = PhoneInfoUtils.getGUID(context);
	}

	public void reportEvent(String tag, long beginTime, String value) {

	}

	public void reportEventName(String tag) {

	}

	public void reportStep(int step, String tag, long beginTime) {

	}

	public void reportStepName(int step, String tag) {
	}

	public void reportTimed(long beginTime, String tag, long endTime) {

	}

	public void reportTimedName(long beginTime, String tag) {

	}

	public void reportStart() {

	}

	public void reportPause(String tag) {

	}

	public void reportStop(String tag) {

	}

	public void reportResume() {

	}

	public void reportFinish() {

	}

	public void reportBack() {

	}

	public void reportSelect(String item) {

	}

	public void reportRefresh() {

	}

	public void reportOpen(String tag) {

	}

	public void reportClose() {

	}

	public void reportShow() {

	}

	public void reportHide() {

	}

	public void reportTap(String item) {

	}

	public void reportSwipe(String direction) {

	}

	public void reportSearch(String content) {

	}

	public void reportPair(String tag, String item) {

	}

	public void reportLink(String content, String url) {

	}

	public void reportShare(String type, String message) {

	}

	public void reportRate(String item, String value) {

	}

	public void reportVote(String from, String to) {

	}

	public void reportExam(String subject, String result, String errors) {

	}

	public void reportQuiz(String subject, String result, String errors) {

	}

	public void reportHomework(String number, String reply, String picture) {

	}

	public void reportLesson(String note, String texts, String lines) {

	}

	public void reportVideo() {

	}

	public void reportAudio() {

	}

	public void reportFile(String name, String extension) {

	}

	public void reportImage(String format, String megapixel) {

	}

	public void reportDownload() {

	}

	public void reportUpload(String file, String photo) {

	}

	public void reportCall() {

	}

	public void reportMessage() {

	}

	public void reportNotice(String have, String hero) {

	}

	public void reportBanner(String state, String contentCout) {

	}

	public void reportAlarm() {

	}

	public void reportLogin() {

	}

	public void reportLogout() {

	}

	/*******************************************
	 * 首页课程模块
	 ******************************************/
	/**
	 * 上课
	 * guid
	 * courseid 课程id
	 * 1006000
	 * @param courseId
	 */
	public void reportCourseEnter(String courseId)
	{
		// Builds a new map on each call. This event stores the id under courseid, while exit and
		// view use course_id, so the key differs between the three events.
		Map<String, String> params = new HashMap<String, String>();
		params.put("guid",guid);
		params.put("courseid",courseId);
		// The long literal becomes the decimal string "1006000", which is handed to ReportHelper
		// as the event id together with the flag true.
		ReportHelper.reportEvent(params, String.valueOf(1006000l),true);
	}

	/**
	 * 下课
	 * guid
	 * course_id 课程id
	 * 1006001
	 * @param courseId
	 */
	public void reportCourseExit(String courseId)
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("guid",guid);
		params.put("course_id",courseId);
		// Same map shape as the view event, but sent with event id 1006001.
		ReportHelper.reportEvent(params, String.valueOf(1006001l),true);
	}

	/**
	 * 查看课程安排信息
	 * guid
	 * course_id 课程id
	 * 1006002
	 * @param courseId
	 */
	public void reportCourseView(String courseId)
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("guid",guid);
		params.put("course_id",courseId);
		ReportHelper.reportEvent(params, String.valueOf(1006002l),true);
	}

	/*******************************************
	 * 练习获取成绩
	 ******************************************/
	/**
	 *
	 * 成绩获取
	 * guid String 设备guid
	 * rs int 分数
	 * @param tpyes
	 * @param score
	 */
	public  void reportResult( int tpyes,int score)
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("guid",guid);
		// Types 1 to 5 map to ids 1900000 to 1900004, so type 3 yields "1900002". Any other type
		// leaves the id as the empty string, and the event is still sent.
		String eventId = "";
		if(tpyes == 1)
		{
			eventId = String.valueOf(1900000l);
		}
		else  if(tpyes == 2)
		{
			eventId = String.valueOf(1900001l);
		}
		else  if(tpyes == 3)
		{
			eventId = String.valueOf(1900002l);
		}
		else  if(tpyes == 4)
		{
			eventId = String.valueOf(1900003l);
		}
		else  if(tpyes == 5)
		{
			eventId = String.valueOf(1900004l);
		}
		// The score is stored as decimal text, so 85 becomes "85" and a negative score keeps its
		// minus sign.
		params.put("rs",String.valueOf(score));
		// eventId is already a String, so String.valueOf returns the same text.
		ReportHelper.reportEvent(params, String.valueOf(eventId),true);
	}

}
