/*
 * Holds the teaching session's signalling keys, state codes and tool constants, plus mutable
 * static fields that carry per-session state: channel name, current type, doodle and pen flags,
 * and the selected preview tab. isDoodleEnable combines the private doodle flag with the pen flag
 * when getCurrentToolType yields 4; that method reads tool bit flags from DoodleConfig. onDestroy
 * resets part of that shared state for the next session.
 */
package cn.teltaren.android.qtapplib.utils.contants;

import cn.teltaren.android.qtapplib.justalk.DoodleConfig;

/**
 * @ClassName: TeachingConstant
 * @Description: 授课常量 
 */
public class TeachingConstant {

	/**
	 * 回调到课程详情 课程状态处理
	 */
	public static final String DATA_NAME_COURSESTATE = "data_name_coursestate";
	
	public static final String DATA_NAME_COURSESTATE_URI = "data_name_coursestate_uri";
	
	/**
	 * 发送授课到固件信令标识.
	 * 辅导
	 */
	public static final String DATA_NAME_ACTION = "data_name_action";

	/**
	 * 授课
	 */
	public static final String SEND_MUTE = "send_mute";
	/**
	 * 聊天
	 */
	public static final String SEND_CHAT = "chat";
	
	/**
	 * 考试标识
	 */
	public static final String SEND_EXAM = "send_exam";
	
	/**
	 * 完成考试
	 */
	public static final String COMPLETE_EXAM = "complete_exam";
	
	/**
	 * 需要考试结果
	 */
	public static final String REQUIRE_EXAM_RESULT = "require_exam_result";
	
	/**
	 * 打开涂鸦
	 */
	public static final String START_DOODLE = "start_doodle";
	
	/**
	 * 关闭涂鸦
	 */
	public static final String STOP_DOODLE = "stop_doodle";
	
	/**
	 * 回传考试结果
	 */
	public static final String REPORT_EXAM = "report_exam";
	
	/**
	 * 学生作答考试
	 */
	public static final String ANSWER_EXAM = "answer_exam";
	
	/**
	 * 回传教室图片封面图片
	 */
	public static final String SEND_CONF_IMAGE_URL = "send_conf_image_url";
	/**
	 * 回传通知教室图片封面图片
	 */
	public static final String SEND_CONF_IMAGE_URL_CONFIRM = "send_conf_image_url_confirm";
	
	/**
	 * 学生回传课件列表封面
	 */
	public static final String SEND_CONF_IMAGE_URL_STU = "send_conf_image_url_stu";
	/**
	 * 回传老师本地切换图片
	 */
	public static final String SEND_CONF_PAGE_IMAGE_URLS = "send_conf_page_image_urls";
	
	public static final String TeacherCameraStatus = "teacher_camera_status";
	
	/**
	 * 更新老师的麦贝麦克 开启关闭状态
	 */
	public static final String SEND_MICROPHONE_STATUS = "send_microphone_status";
	/**
	 * 辅导老师是否能浏览辅导块，接听来电
	 */
	public static final String SEND_ASSISTANT_VISIBLE = "send_assistant_visible";

	/** 辅导模式隐藏辅导块 **/
	public final static int STATE_ASSISTANT_INVISIBLE = 1;

	/** 辅导模式显示辅导块 **/
	public final static int STATE_ASSISTANT_VISIBLE = 0;

	/** 辅导模式显示来想提示图标 **/
	public final static int STATE_ASSISTANT_HINT = 0;

	/** 辅导模式不显示来想提示图标 **/
	public final static int STATE_ASSISTANT_NOT_HINT = 1;

	/**
	 * 授课流程：准备中
	 */
	public final static int STATE_LESSON_PREPARE = 0;
	/**
	 * 授课流程：准备完毕
	 */
	public final static int STATE_LESSON_PREPARE_OK = 1;
	/**
	 * 授课流程：正在上课
	 */
	public final static int STATE_LESSON_ON = 2;
	/**
	 * 授课流程：下课了
	 */
	public final static int STATE_LESSON_OFF = 3;

	/**
	 * 麦克风状态：关闭
	 */
	public final static int STATE_MIC_OFF = 0;
	/**
	 * 麦克风状态：开启
	 */
	public final static int STATE_MIC_ON = 1;

	/**
	 * @Fields COURSETYPE
	 * 课程教练
	 */
	public static final int COURSETYPE =1;
	/**
	 * @Fields ASSISTANT_COURSETYPE
	 * 课程辅导
	 */
	public static final int ASSISTANT_COURSETYPE=2;
	/**
	 * @Fields DRAFTTYPE
	 * 草稿本
	 */
	public static final int DRAFTTYPE=3;
	
	/**
	 * @Fields CAPUTERTYPE
	 * 课程辅导，老师自定义标注办法，全屏截图
	 */
	public static final int CAPUTERTYPE=4;
	
	/**
	 * PLAN_ID_JUSTALK and PLAN_ID_AGORA are the two values PLAN_ID is meant to take, and
	 * TAG_JUSTALK and TAG_AGORA are their matching text labels.
	 */
	public static final int PLAN_ID_JUSTALK=0;
	
	public static final int PLAN_ID_AGORA=1;
	
	public static final String TAG_JUSTALK = "[Justalk]";
	
	public static final String TAG_AGORA  ="[Agora]";
	
    /**
     * The mutable session state starts here; being static, it is shared process-wide and keeps its
     * values between sessions unless onDestroy resets it.
     */
    public static String CHANNEL_NAME = "";
    
    /**
     * -1 is the no-type value that onDestroy restores.
     */
    public static int CURRENT_TYPE = -1;
    
    /**
     * Private, so callers read it only through isDoodleEnable, which also takes the pen flag into
     * account.
     */
    private static boolean IS_DOODLE_ENABLE = false;//涂鸦是否可用
    
    /**
     * Defaults to the Agora plan and is not reset by onDestroy.
     */
    public static int PLAN_ID = PLAN_ID_AGORA;
    
    public static boolean IS_PEN_ENABLE = true;//画笔是否可用
    
    public static boolean IS_IN_CLASS = false;  // 是否在课堂中
        
    /**
     * 选择拍照
     */
    public static final byte OPEN_CAMERA = 4;
    /**
     * 选择相册
     */
    public static final byte OPEN_ALBUM = 3;

    
    public static final byte OPEN_SYSTEM_CAMERA = 100;
    
    /**
     * Null until some caller assigns it; onDestroy leaves it untouched.
     */
    public static String COURSE_WARES_DIR;
    
    /**
     * 按标志位优先级返回当前工具类型，默认为4
     */
    public static int getCurrentToolType() {
    	// The brush-size field is read here as a bit mask of tool flags.
    	final int toolFlags = DoodleConfig.defaultBrushSize;
		// Of the checked bits 2, 4, 8, 16, 32 and 512, the lowest one that is set wins. For
		// example flags 24 (8|16) give 8, while flags 0, or only unchecked bits such as 1, fall
		// through to the default 4.
		return (toolFlags & 2) == 2 ? 2 :
				 	(4 == (toolFlags & 4)) ? 4 :
				 		(8 == (toolFlags & 8)) ? 8 :
				 			(16 == (toolFlags & 16)) ? 16 :
				 				(32 == (toolFlags & 32)) ? 32 :
				 					(512 == (toolFlags & 512)) ? 512 :
				 						4;

    }
    
    public static boolean isPenEnable() {
    	return IS_PEN_ENABLE;
    }
    
    public static void setPenEnable(boolean isEnable) {
    	IS_PEN_ENABLE = isEnable;
    }
    
    /**
     * False whenever the doodle flag is off; when it is on, the result is the pen flag for tool
     * type 4 and true for any other type.
     */
    public static boolean isDoodleEnable() {
    	boolean isEnable = false;
    	if (IS_DOODLE_ENABLE) {
    		isEnable = IS_DOODLE_ENABLE;
    		switch (TeachingConstant.getCurrentToolType()) {
			case 4:
				isEnable = TeachingConstant.isPenEnable();
				break;
			default:
				break;
			}
    		
    	}
    	return isEnable;
    }
    
    public static void setIsDoodleEnable(boolean isEnable) {
    	IS_DOODLE_ENABLE = isEnable;
    }
    
    /**
     * Restores the type, doodle flag, channel name and pen flag to their initial values; PLAN_ID,
     * IS_IN_CLASS, COURSE_WARES_DIR and the selected preview tab keep whatever they held.
     */
    public static void onDestroy() {
    	CURRENT_TYPE = -1;
    	IS_DOODLE_ENABLE = false;
    	CHANNEL_NAME = "";
    	IS_PEN_ENABLE = true;
    }
    
    /**
     *  课件预览
     *  1表示课件
     *  2表示答案
     */
    public static final int COURSEWARE_PREVIEW_TAB_1 = 1;
    public static final int COURSEWARE_PREVIEW_TAB_2 = 2;
    /**
     * In normal use this holds COURSEWARE_PREVIEW_TAB_1 or COURSEWARE_PREVIEW_TAB_2; the setter
     * stores any int without checking it.
     */
    public static int COURSEWARE_PREVIEW_TAB_SELECTED = COURSEWARE_PREVIEW_TAB_1;
    
    public static void setPreviewTabSelected(int selected) {
    	COURSEWARE_PREVIEW_TAB_SELECTED = selected;
    }
    
    public static int getPreviewTabSelected() {
    	return COURSEWARE_PREVIEW_TAB_SELECTED;
    }
    
	/**回传VOD观看课程意图*/
	public static final String DATA_NAME_SCROLL="data_name_scroll";
	public static final String DATA_NAME_SELECT="data_name_select";
	public static final String DATA_NAME_CLEAN="data_name_clean";
}
