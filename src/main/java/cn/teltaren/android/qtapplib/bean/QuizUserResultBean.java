package cn.teltaren.android.qtapplib.bean;

/**
 * 随堂测验一个学生的作答(作答排名，同步测验结果时上传)
 */
public class QuizUserResultBean {
}
