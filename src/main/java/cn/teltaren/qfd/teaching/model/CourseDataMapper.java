/*
 * Copies the course title, teacher name, teacher head image and start and end times from a
 * one-to-one course into public fields for display.
 */
package cn.teltaren.qfd.teaching.model;

import java.util.Date;

import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;

/**
 * 候课界面显示的课程信息(课程名、老师、上下课时间)，由一对一课程转换而来
 */
public class CourseDataMapper {

    public String courseTitle;
    public String teacherName;
    public String teacherHeadUrl;
    public Date startTime;
    public Date endTime;

    /**
     * Overwrites all five fields and returns this instance. Date(long) reads the two times as
     * epoch milliseconds.
     */
    public CourseDataMapper map(Course1V1Bean course) {
        courseTitle = course.getTitle();
        teacherName = course.getTeaName();
        teacherHeadUrl = course.getTeaHeadImg();
        startTime = new Date(course.getStartTime());
        endTime = new Date(course.getEndTime());
        return this;
    }

    public CourseDataMapper toWaitingBean(Course1V1Bean course) {
        return map(course);
    }
}
