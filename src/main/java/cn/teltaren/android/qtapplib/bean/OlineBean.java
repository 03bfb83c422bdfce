/*
 * Holds the mutable state of a classroom session. This covers the page URL maps for each category,
 * the current page and category, lesson and readiness flags, drawing-board touch coordinates, and
 * references to database helpers, the doodle toolbar and the preview adapter. Teacher and
 * assistant courseware pages are appended into their maps by putCoursewares.
 * setCurrentTypeAndSelection then places an absolute page index into a category using the map
 * sizes, and getPositionOnAdatperByType turns the stored index back into a position inside that
 * category. The getters expose the live maps for callers to fill, and clearCourseWaresUrl and
 * cleanVariable reset the state between lessons.
 */
package cn.teltaren.android.qtapplib.bean;

import android.view.MotionEvent;

import java.util.Map;
import java.util.TreeMap;

import cn.teltaren.android.qtapplib.adapter.PreViewListAdapter;
import cn.teltaren.android.qtapplib.datamanager.CoursePictureDbHelper;
import cn.teltaren.android.qtapplib.datamanager.LastPageDbHelper;
import cn.teltaren.android.qtapplib.datamanager.UploadVideoDbHelper;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.Coursewares;
import cn.teltaren.android.qtapplib.justalk.DoodleToolbar;

/**
 * 课堂的共享状态：课件、助教课件、草稿和截图的页面地址，当前页，上课状态和画板的触摸状态
 */
public class OlineBean {

    /**
     * Page categories. setCurrentTypeAndSelection lays pages out in this order: assistant, teacher
     * courseware (TYPE_COURSEWARE), draft, then capture. currentType is 0, which matches none of
     * them, until a page is selected.
     */
    public static final int TYPE_COURSEWARE = 1;
    public static final int TYPE_ASSISTANT = 2;
    public static final int TYPE_DRAFT = 3;
    public static final int TYPE_CAPTURE = 4;

    /** 所有页面，按课件、助教课件、草稿、截图的顺序连续编号 */
    private Map<Integer, String> allCourseUrls = new TreeMap<Integer, String>();
    /**
     * Each typed map is keyed 0..n-1 in insertion order, and a TreeMap iterates keys in ascending
     * order, so iteration follows page order.
     */
    private Map<Integer, String> courseUrls = new TreeMap<Integer, String>();
    private Map<Integer, String> assistantCourseUrls = new TreeMap<Integer, String>();
    private Map<Integer, String> draftUrls = new TreeMap<Integer, String>();
    private Map<Integer, String> captureUrls = new TreeMap<Integer, String>();
    private Map<Integer, String> captureWebUrls = new TreeMap<Integer, String>();
    /**
     * There is no setter, so this always stays "teaching_image".
     */
    private String sendImagePrefix = "teaching_image";
    private boolean mDoubleTouch;
    /**
     * Starts true, and cleanVariable sets it back to true.
     */
    private boolean mFirstSelectPage = true;
    private MotionEvent motionEvent;

    /**
     * The four SELECTPOSITION fields hold absolute indices across all pages, not positions within
     * their category. getPositionOnAdatperByType converts them.
     */
    private int ASSSITANT_COURCE_SELECTPOSITION;
    private int action_mode;
    private int CAPUTERSELECTPOSITION;
    private int COURCESELECTPOSITION;
    private int DRAFTSELECTPOSITION;
    private String classroomId;
    private int curPage;
    private int currentLessonState;
    private int currentType;
    private DoodleToolbar doodleTools;
    private float dragY;
    private int lastPage;
    private String picLocalUrl;
    private Coursewares pictureCourseWares;
    private int stepStatus;
    private long timeBeforeLesson;
    private UploadVideoDbHelper uploadVideoDbHelper;
    private CoursePictureDbHelper coursePictureDbHelper;
    private LastPageDbHelper lastPageDbHelper;
    /** 截图页，按截图的页码 */
    private Map<Integer, CoursePictureBean> coursePictureList = new TreeMap<Integer, CoursePictureBean>();
    private PreViewListAdapter preViewListAdapter;
    private String videoThumb;
    private float preX;
    private float preY;
    private float startX;
    private float startY;
    private boolean audioOpenOnce;
    private boolean canSendDoodleData;
    private boolean courseWareReady;
    private boolean lessonOn;
    private boolean normalSceenInit;
    private boolean noticeClose;
    private boolean doodleEnable;

    public int getASSSITANT_COURCE_SELECTPOSITION() {
        return ASSSITANT_COURCE_SELECTPOSITION;
    }

    public void setASSSITANT_COURCE_SELECTPOSITION(int ASSSITANT_COURCE_SELECTPOSITION) {
        this.ASSSITANT_COURCE_SELECTPOSITION = ASSSITANT_COURCE_SELECTPOSITION;
    }

    public int getAction_mode() {
        return action_mode;
    }

    public void setAction_mode(int action_mode) {
        this.action_mode = action_mode;
    }

    public int getCAPUTERSELECTPOSITION() {
        return CAPUTERSELECTPOSITION;
    }

    public void setCAPUTERSELECTPOSITION(int CAPUTERSELECTPOSITION) {
        this.CAPUTERSELECTPOSITION = CAPUTERSELECTPOSITION;
    }

    public int getCOURCESELECTPOSITION() {
        return COURCESELECTPOSITION;
    }

    public void setCOURCESELECTPOSITION(int COURCESELECTPOSITION) {
        this.COURCESELECTPOSITION = COURCESELECTPOSITION;
    }

    public int getDRAFTSELECTPOSITION() {
        return DRAFTSELECTPOSITION;
    }

    public void setDRAFTSELECTPOSITION(int DRAFTSELECTPOSITION) {
        this.DRAFTSELECTPOSITION = DRAFTSELECTPOSITION;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public int getCurPage() {
        return curPage;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public int getCurrentLessonState() {
        return currentLessonState;
    }

    public void setCurrentLessonState(int currentLessonState) {
        this.currentLessonState = currentLessonState;
    }

    public int getCurrentType() {
        return currentType;
    }

    public void setCurrentType(int currentType) {
        this.currentType = currentType;
    }

    public DoodleToolbar getDoodleTools() {
        return doodleTools;
    }

    public void setDoodleTools(DoodleToolbar doodleTools) {
        this.doodleTools = doodleTools;
    }

    public float getDragY() {
        return dragY;
    }

    public void setDragY(float dragY) {
        this.dragY = dragY;
    }

    public int getLastPage() {
        return lastPage;
    }

    public void setLastPage(int lastPage) {
        this.lastPage = lastPage;
    }

    public String getPicLocalUrl() {
        return picLocalUrl;
    }

    public void setPicLocalUrl(String picLocalUrl) {
        this.picLocalUrl = picLocalUrl;
    }

    public Coursewares getPictureCourseWares() {
        return pictureCourseWares;
    }

    public void setPictureCourseWares(Coursewares pictureCourseWares) {
        this.pictureCourseWares = pictureCourseWares;
    }

    public int getStepStatus() {
        return stepStatus;
    }

    public void setStepStatus(int stepStatus) {
        this.stepStatus = stepStatus;
    }

    public long getTimeBeforeLesson() {
        return timeBeforeLesson;
    }

    public void setTimeBeforeLesson(long timeBeforeLesson) {
        this.timeBeforeLesson = timeBeforeLesson;
    }

    public UploadVideoDbHelper getUploadVideoDbHelper() {
        return uploadVideoDbHelper;
    }

    public void setUploadVideoDbHelper(UploadVideoDbHelper uploadVideoDbHelper) {
        this.uploadVideoDbHelper = uploadVideoDbHelper;
    }

    public String getVideoThumb() {
        return videoThumb;
    }

    public void setVideoThumb(String videoThumb) {
        this.videoThumb = videoThumb;
    }

    public float getPreX() {
        return preX;
    }

    public void setPreX(float preX) {
        this.preX = preX;
    }

    public float getPreY() {
        return preY;
    }

    public void setPreY(float preY) {
        this.preY = preY;
    }

    public float getStartX() {
        return startX;
    }

    public void setStartX(float startX) {
        this.startX = startX;
    }

    public float getStartY() {
        return startY;
    }

    public void setStartY(float startY) {
        this.startY = startY;
    }

    public boolean isAudioOpenOnce() {
        return audioOpenOnce;
    }

    public void setAudioOpenOnce(boolean audioOpenOnce) {
        this.audioOpenOnce = audioOpenOnce;
    }

    public boolean isCanSendDoodleData() {
        return canSendDoodleData;
    }

    public void setCanSendDoodleData(boolean canSendDoodleData) {
        this.canSendDoodleData = canSendDoodleData;
    }

    public boolean isCourseWareReady() {
        return courseWareReady;
    }

    public void setCourseWareReady(boolean courseWareReady) {
        this.courseWareReady = courseWareReady;
    }

    public boolean isLessonOn() {
        return lessonOn;
    }

    public void setLessonOn(boolean lessonOn) {
        this.lessonOn = lessonOn;
    }

    public boolean isNormalSceenInit() {
        return normalSceenInit;
    }

    public void setNormalSceenInit(boolean normalSceenInit) {
        this.normalSceenInit = normalSceenInit;
    }

    public boolean isNoticeClose() {
        return noticeClose;
    }

    public void setNoticeClose(boolean noticeClose) {
        this.noticeClose = noticeClose;
    }

    public boolean isDoodleEnable() {
        return doodleEnable;
    }

    public void setDoodleEnable(boolean doodleEnable) {
        this.doodleEnable = doodleEnable;
    }

    /**
     * These int overloads of setTimeBeforeLesson, setPreX and setPreY widen the value and store
     * the same field as their long or float versions. An int argument selects this version.
     */
    public void setTimeBeforeLesson(int timeBeforeLesson) {
        this.timeBeforeLesson = timeBeforeLesson;
    }

    public void setPreX(int preX) {
        this.preX = preX;
    }

    public void setPreY(int preY) {
        this.preY = preY;
    }

    public boolean ismDoubleTouch() {
        return mDoubleTouch;
    }

    public void setDoubleTouch(boolean doubleTouch) {
        this.mDoubleTouch = doubleTouch;
    }

    public boolean ismFirstSelectPage() {
        return mFirstSelectPage;
    }

    public void setFirstSelectPage(boolean firstSelectPage) {
        this.mFirstSelectPage = firstSelectPage;
    }

    /**
     * Takes startX and startY from the event when it is non-null. Passing null clears the stored
     * event but keeps the last start coordinates.
     */
    public void setMotionEvent(MotionEvent event) {
        this.motionEvent = event;
        if (event != null) {
            this.startX = event.getX();
            this.startY = event.getY();
        }
    }

    /**
     * These getters return the live maps, not copies, so callers' puts and clears change this
     * state directly and the size getters reflect those changes.
     */
    public Map<Integer, String> getAllCourseUrls() {
        return allCourseUrls;
    }

    public Map<Integer, String> getCourseUrls() {
        return courseUrls;
    }

    public Map<Integer, String> getAssistantCourseUrls() {
        return assistantCourseUrls;
    }

    public Map<Integer, String> getDraftUrls() {
        return draftUrls;
    }

    public Map<Integer, String> getCaptureUrls() {
        return captureUrls;
    }

    public Map<Integer, String> getCaptureWebUrls() {
        return captureWebUrls;
    }

    public String getSendImagePrefix() {
        return sendImagePrefix;
    }

    /**
     * This class only clears allCourseUrls; its entries can only arrive through the map returned
     * by getAllCourseUrls.
     */
    public int getAllCourseWareSize() {
        return allCourseUrls.size();
    }

    public int getCourseWareSize() {
        return courseUrls.size();
    }

    public int getAssistantCourseWareSize() {
        return assistantCourseUrls.size();
    }

    public int getDraftSize() {
        return draftUrls.size();
    }

    public int getCaptureSize() {
        return captureUrls.size();
    }

    // 老师的课件(全部页的顺序由课件回调排定：助教课件在前，老师课件在后)
    public void setTeacherCourseWares(Coursewares coursewares) {
        // Appends rather than replaces: new pages go after any existing teacher pages. Clear the
        // maps first with clearCourseWaresUrl or cleanVariable when loading a new lesson.
        putCoursewares(coursewares, courseUrls);
    }

    // 助教的课件
    public void setAssistantCourseWares(Coursewares coursewares) {
        putCoursewares(coursewares, assistantCourseUrls);
    }

    private void putCoursewares(Coursewares coursewares, Map<Integer, String> urls) {
        // A null Coursewares or a null page list leaves the map unchanged, and an empty list adds
        // nothing.
        if (coursewares == null || coursewares.getCoursewares() == null) {
            return;
        }
        for (ImageBean image : coursewares.getCoursewares()) {
            // The key is the map's size before the put, so keys continue 0, 1, 2 and so on; for
            // example, a map holding 2 pages gets the next page at key 2. A null original is
            // stored as a null value.
            urls.put(urls.size(), image.getOriginal());
        }
    }

    /**
     * 某类页面的当前页在该类页面里的位置
     */
    public int getPositionOnAdatperByType(int type) {
        // Example with 2 assistant, 3 teacher and 1 draft page: a COURCESELECTPOSITION of 4 gives
        // 4 - 2 = 2, the third teacher page. A DRAFTSELECTPOSITION of 5 gives 5 - 3 - 2 = 0, and a
        // CAPUTERSELECTPOSITION of 6 gives 6 - 3 - 2 - 1 = 0. Results only make sense for a
        // position stored while the map sizes were the same.
        switch (type) {
            case TYPE_ASSISTANT:
                // Assistant pages come first, so the absolute index is already the position among
                // them.
                return ASSSITANT_COURCE_SELECTPOSITION;
            case TYPE_DRAFT:
                return DRAFTSELECTPOSITION - getCourseWareSize() - getAssistantCourseWareSize();
            case TYPE_CAPTURE:
                return CAPUTERSELECTPOSITION - getCourseWareSize() - getAssistantCourseWareSize() - getDraftSize();
            default:
                // Also used for TYPE_COURSEWARE and for any unknown type, including the 0 that
                // cleanVariable leaves.
                return COURCESELECTPOSITION - getAssistantCourseWareSize();
        }
    }

    /**
     * 切到全部页中的第pageIndex页：按它所在的一类(助教课件、老师课件、草稿、照片依次排列)定当前类型，记为该类的当前页
     */
    public void setCurrentTypeAndSelection(int pageIndex) {
        // The ranges use the category sizes at call time. If pages are added later, the stored
        // indices are not recomputed.
        curPage = pageIndex;
        // With 2 assistant, 3 teacher and 1 draft page, index 1 is assistant, 4 is teacher, 5 is
        // draft, and 6 or more is capture. Only the chosen category's position is updated; the
        // others keep their last values.
        if (pageIndex < getAssistantCourseWareSize()) {
            currentType = TYPE_ASSISTANT;
            ASSSITANT_COURCE_SELECTPOSITION = pageIndex;
        } else if (pageIndex < getCourseWareSize() + getAssistantCourseWareSize()) {
            currentType = TYPE_COURSEWARE;
            COURCESELECTPOSITION = pageIndex;
        } else if (pageIndex < getCourseWareSize() + getAssistantCourseWareSize() + getDraftSize()) {
            currentType = TYPE_DRAFT;
            DRAFTSELECTPOSITION = pageIndex;
        } else {
            currentType = TYPE_CAPTURE;
            CAPUTERSELECTPOSITION = pageIndex;
        }
    }

    /**
     * Empties all six URL maps but leaves curPage, the selection positions and coursePictureList
     * as they are.
     */
    public void clearCourseWaresUrl() {
        allCourseUrls.clear();
        courseUrls.clear();
        assistantCourseUrls.clear();
        draftUrls.clear();
        captureUrls.clear();
        captureWebUrls.clear();
    }

    public CoursePictureDbHelper getCoursePictureDbHelper() {
        return coursePictureDbHelper;
    }

    public void setCoursePictureDbHelper(CoursePictureDbHelper coursePictureDbHelper) {
        this.coursePictureDbHelper = coursePictureDbHelper;
    }

    public LastPageDbHelper getLastPageDbHelper() {
        return lastPageDbHelper;
    }

    public void setLastPageDbHelper(LastPageDbHelper lastPageDbHelper) {
        this.lastPageDbHelper = lastPageDbHelper;
    }

    public Map<Integer, CoursePictureBean> getCoursePictureList() {
        return coursePictureList;
    }

    public PreViewListAdapter getPreViewListAdapter() {
        return preViewListAdapter;
    }

    public void setPreViewListAdapter(PreViewListAdapter preViewListAdapter) {
        this.preViewListAdapter = preViewListAdapter;
    }

    /**
     * 退出课堂时清空状态，下一节课重新开始
     */
    public void cleanVariable() {
        // Leaves classroomId, the database helpers, the preview adapter, the doodle toolbar,
        // coursePictureList, stepStatus, timeBeforeLesson, action_mode, dragY, the touch
        // coordinates and the audio, notice, screen and doodle-enable flags untouched. These carry
        // over to the next lesson unless they are reset elsewhere.
        clearCourseWaresUrl();
        curPage = 0;
        lastPage = 0;
        currentType = 0;
        currentLessonState = 0;
        COURCESELECTPOSITION = 0;
        ASSSITANT_COURCE_SELECTPOSITION = 0;
        DRAFTSELECTPOSITION = 0;
        CAPUTERSELECTPOSITION = 0;
        lessonOn = false;
        courseWareReady = false;
        canSendDoodleData = false;
        picLocalUrl = null;
        motionEvent = null;
        mDoubleTouch = false;
        // Set back to true, its initial value, while the other flags here return to false.
        mFirstSelectPage = true;
    }
}
