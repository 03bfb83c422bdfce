/*
 * Holds the section, grade and subject reference data and loads it from the BaseDataApi service.
 * loadGradeAndSubject enqueues one combined request. Its SectionLoadCallback calls
 * parseSectionGradeResp to flatten each section into sectionList, subjectList and gradeList
 * entries, then replaces mixSections with the raw sections, posts saveAllDataTask and calls
 * notifySuccess. parseSectionGradeResp reads the previous checked flags out of mixSections, so it
 * has to run before mixSections is replaced. loadAllData and loadSubjects instead record
 * selectedSectionId and post one of the reusable thread-pool tasks.
 */
package cn.teltaren.android.qtapplib.account;

import android.content.Context;

import cn.teltaren.android.qtapplib.BaseApplication;
import cn.teltaren.android.qtapplib.bean.baseData.GradeBean;
import cn.teltaren.android.qtapplib.bean.baseData.SectionBean;
import cn.teltaren.android.qtapplib.bean.baseData.SectionMixBean;
import cn.teltaren.android.qtapplib.bean.baseData.SubjectBean;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.api.BaseDataApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.baseData.BaseDataReq;
import cn.teltaren.android.qtapplib.http.api.response.baseData.GradeList;
import cn.teltaren.android.qtapplib.http.api.response.baseData.GradeResp;
import cn.teltaren.android.qtapplib.http.api.response.baseData.SectionGradeSubjectResp;
import cn.teltaren.android.qtapplib.http.api.response.baseData.SectionResp;
import cn.teltaren.android.qtapplib.http.api.response.baseData.SubjectList;
import cn.teltaren.android.qtapplib.http.api.response.baseData.SubjectResp;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;

public class BaseDataManager {
    private Context appContext;//app级别,
    private BaseContextInterface baseContext;//activity级别,界面显示相关
    /**
     * Receives onSuccess or onFail through notifySuccess and notifyFail. It may be null, in which
     * case results are dropped, and setListener can swap it later.
     */
    private ResultListener listener;

    public BaseDataManager(Context appCt, BaseContextInterface ct, ResultListener lsn) {
        super();
        appContext = appCt;
        baseContext = ct;
        listener = lsn;
    }

    /**
     * Flat per-section lists filled by parseSectionGradeResp, which appends to them without
     * clearing them first. The getters return these same live lists.
     */
    public List<SectionBean> sectionList = new ArrayList<SectionBean>();
    public List<GradeList> gradeList = new ArrayList<GradeList>();
    public List<SubjectList> subjectList = new ArrayList<SubjectList>();

    int retryCount = 0;
    private static final int RETRY_LIMIT = 3;
    /**
     * Stores the section in selectedSectionId before posting queryAllDataTask. That task is
     * created once with this manager, so each call reposts the same object.
     */
    public void loadAllData(long sectionId) {
        selectedSectionId = sectionId;
        ThreadPoolManager.postShortTask(queryAllDataTask);
    }

    /**
     * Same pattern as loadAllData, but posts querySubjectTask.
     */
    public void loadSubjects(long sectionId) {
        selectedSectionId = sectionId;
        ThreadPoolManager.postShortTask(querySubjectTask);
    }

    /**
     * Fetches every section with its grades and subjects in one request. SectionLoadCallback
     * handles the reply against this manager and its stored contexts.
     */
    final void loadGradeAndSubject() {
        // When offline, the listener is told onFail at once. Execution carries on, and the request
        // below is still enqueued.
        if (!BaseApplication.getInstance().isNetworkAvailable()) {
            notifyFail();
        }
        BaseRequestT<BaseReq> baseRequestT = new BaseRequestT<BaseReq>(ProjectConfig.REQUEST_STYLE, new BaseReq());
        BaseDataApi api = BaseApiService.getService().getApiImp(BaseDataApi.class);
        Call<ResponseT<SectionGradeSubjectResp>> call = api.getGradeAndSubject(baseRequestT);
        call.enqueue(new SectionLoadCallback(this, appContext, baseContext, call));
    }

    /**
     * Sends the same combined request as loadGradeAndSubject, with no network check first. It uses
     * the caller's contexts and reports through the given ResultCallback via
     * SectionGradeSubjectCallBack instead of the ResultListener.
     */
    public void fetchGradeAndSubject(Context appContext, BaseContextInterface mContext,
                                                   ResultCallback callback)
    {
        BaseRequestT<BaseReq> baseRequestT = new BaseRequestT<BaseReq>(ProjectConfig.REQUEST_STYLE, new BaseReq());
        BaseDataApi api = BaseApiService.getService().getApiImp(BaseDataApi.class);
        Call<ResponseT<SectionGradeSubjectResp>> call = api.getGradeAndSubject(baseRequestT);
        call.enqueue(new SectionGradeSubjectCallBack(this, appContext, mContext, call, callback));
    }

    /**
     * Raw sections as last returned by the server. The by-section lookups and updateSubjects
     * search this list, and parseSectionGradeResp reads old checked flags from it.
     */
    public List<SectionMixBean> mixSections = new ArrayList<>();

    /**
     * Expects sgResp.items to be non-null, which SectionLoadCallback checks. A section with a null
     * subjects list is skipped entirely. A section with subjects but null grades has its subjects
     * stamped and their checked flags restored, but adds nothing to the three flat lists.
     */
    void parseSectionGradeResp(SectionGradeSubjectResp sgResp) {
        for (SectionMixBean section : sgResp.items) {
            List<SubjectBean> subjects = section.getSubjects();
            if (subjects != null) {
                for (SubjectBean subject : subjects) {
                    // Each subject is tagged with its section and takes the checked flag of the
                    // old subject with the same id in that section. For example, if old section 3
                    // had subject 7 checked, the new subject 7 of section 3 comes back checked.
                    // Subjects with no old match keep the flag from the response.
                    subject.setSectionId(section.getSectionId());
                    // 读取该学段旧选中数据
                    List<SubjectBean> oldSubjects = BaseDataManager.this.getSubjectsBySection(section.getSectionId());
                    if (oldSubjects != null && !oldSubjects.isEmpty()) {
                        for (SubjectBean oldSubject : oldSubjects) {
                            if (oldSubject.getId() == subject.getId()) {
                                subject.setIsChecked(oldSubject.isChecked());
                                break;
                            }
                        }
                    }
                }
                List<GradeBean> grades = section.getGrades();
                if (grades != null) {
                    for (GradeBean grade : grades) {
                        grade.setSectionId(section.getSectionId());
                    }

                    SectionBean sectionBean = new SectionBean();
                    sectionBean.setId(section.getSectionId());
                    sectionBean.setName(section.getSectionName());
                    sectionList.add(sectionBean);

                    SubjectList subjectList1 = new SubjectList();
                    subjectList1.setSectionId(section.getSectionId());
                    subjectList1.setSubjectList(subjects);
                    subjectList.add(subjectList1);

                    GradeList gradeList = new GradeList();
                    gradeList.setSectionId(section.getSectionId());
                    gradeList.setGradeList(grades);
                    this.gradeList.add(gradeList);
                }
            }
        }
    }

    /**
     * Each task is built once with this manager and a name, and the same instance is posted every
     * time that load or save runs.
     */
    ThreadPoolTask saveSectionTask = new SaveSectionTask(this, "saveSectionListTask");
    ThreadPoolTask saveGradeTask = new SaveGradesTask(this, "saveGradeListTask");
    ThreadPoolTask saveSubjectTask = new SaveSubjectsTask(this, "saveSubjectListTask");
    ThreadPoolTask querySubjectTask = new LoadSubjectsTask(this, "querySubjectListTask");
    ThreadPoolTask saveAllDataTask = new SaveSectionMixTask(this, "saveAllDataListTask");
    ThreadPoolTask queryAllDataTask = new LoadSectionMixTask(this, "queryAllDataListTask");

    private void loadSection() {
        BaseRequestT<BaseReq> baseRequestT = new BaseRequestT<BaseReq>(ProjectConfig.REQUEST_STYLE, new BaseReq());
        BaseDataApi api = BaseApiService.getService().getApiImp(BaseDataApi.class);
        Call<ResponseT<SectionResp>> call = api.getSection(baseRequestT);
        call.enqueue(new SectionCallBack(this, appContext, baseContext, call));
    }

    private void loadGrade() {
        BaseDataReq req = new BaseDataReq();
        req.setSectionId(0L);
        BaseRequestT<BaseDataReq> baseRequestT = new BaseRequestT<BaseDataReq>(ProjectConfig.REQUEST_STYLE, req);
        BaseDataApi api = BaseApiService.getService().getApiImp(BaseDataApi.class);
        Call<ResponseT<GradeResp>> call = api.getGrade(baseRequestT);
        call.enqueue(new BaseDataGradeCallBack(this, appContext, baseContext, call));
    }

    /**
     * Requests the subject list of one section; SubjectCallBack handles the reply.
     */
    final void loadSubjectBySection(long sectionId) {
        BaseDataReq req = new BaseDataReq();
        req.setSectionId(sectionId);
        BaseRequestT<BaseDataReq> baseRequestT = new BaseRequestT<BaseDataReq>(ProjectConfig.REQUEST_STYLE, req);
        BaseDataApi api = BaseApiService.getService().getApiImp(BaseDataApi.class);
        Call<ResponseT<SubjectResp>> call = api.getSubjectBySection(baseRequestT);
        call.enqueue(new SubjectCallBack(this, appContext, baseContext, call));
    }

    public List<SectionBean> getSectionList() {
        return sectionList;
    }

    /**
     * The setters replace the list reference rather than copying into it, so later changes to the
     * caller's list show up here.
     */
    public void setSectionList(ArrayList<SectionBean> sectionList) {
        this.sectionList = sectionList;
    }

    public List<GradeList> getGradeList() {
        return gradeList;
    }

    public void setGradeList(ArrayList<GradeList> gradeList) {
        this.gradeList = gradeList;
    }

    public List<SubjectList> getSubjectList() {
        return subjectList;
    }

    public void setSubjectList(ArrayList<SubjectList> subjectList) {
        this.subjectList = subjectList;
    }

    /**
     * Section chosen by the latest loadAllData or loadSubjects call; starts at 0.
     */
    long selectedSectionId = 0;

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Both notify methods do nothing when no listener is set.
     */
    final void notifySuccess() {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    final void notifyFail() {
        if (listener != null) {
            listener.onFail();
        }
    }

    public List<SectionMixBean> getMixSections() {
        return mixSections;
    }

    public void setMixSections(List<SectionMixBean> sections) {
        this.mixSections = sections;
    }

    /**
     * Linear search of mixSections that returns the first matching section's grades. A null result
     * means no such section, which differs from a section with an empty grade list.
     */
    public List<GradeBean> getGradesBySection(long sectionId) {
        for (SectionMixBean section : mixSections) {
            if (section.getSectionId() == sectionId) {
                return section.getGrades();
            }
        }
        return null;
    }

    public List<SubjectBean> getSubjectsBySection(long sectionId) {
        for (SectionMixBean section : mixSections) {
            if (section.getSectionId() == sectionId) {
                return section.getSubjects();
            }
        }
        return null;
    }

    /**
     * Replaces the subjects of every section with this id in memory, then posts an
     * UpdateSubjectsTask with the same list and id. The task is posted even when no section
     * matched.
     */
    public void updateSubjects(List<SubjectBean> subjects, long sectionId) {
        for (SectionMixBean section : mixSections) {
            if (section.getSectionId() == sectionId) {
                section.setSubjects(subjects);
            }
        }
        UpdateSubjectsTask task = new UpdateSubjectsTask(this, "updateSubjectList", subjects, sectionId);
        task.postShortTask();
    }




    /**
     * Result interface for fetchGradeAndSubject, separate from the ResultListener.
     */
    public interface ResultCallback {
        void onSuccess(Object t);

        void onFailure(Object data);
    }
}
