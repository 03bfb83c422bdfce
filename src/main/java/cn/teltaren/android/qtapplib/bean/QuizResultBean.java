package cn.teltaren.android.qtapplib.bean;

/**
 * 随堂测验一个选项的作答结果(同步测验结果时上传)
 */
public class QuizResultBean {
}
