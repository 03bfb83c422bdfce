package cn.teltaren.android.qtapplib.http.api;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.baseData.AreaReq;
import cn.teltaren.android.qtapplib.http.api.request.baseData.BaseDataReq;
import cn.teltaren.android.qtapplib.http.api.request.baseData.CheckNewVersionReq;
import cn.teltaren.android.qtapplib.http.api.request.baseData.QqunReq;
import cn.teltaren.android.qtapplib.http.api.request.baseData.SchoolByNameReq;
import cn.teltaren.android.qtapplib.http.api.request.baseData.SchoolReq;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.AdListReq;
import cn.teltaren.android.qtapplib.http.api.response.baseData.CheckNewVersionResp;
import cn.teltaren.android.qtapplib.http.api.response.baseData.CommonGradeAndSubjectResp;
import cn.teltaren.android.qtapplib.http.api.response.baseData.GradeResp;
import cn.teltaren.android.qtapplib.http.api.response.baseData.NoticeResp;
import cn.teltaren.android.qtapplib.http.api.response.baseData.ProvinceResp;
import cn.teltaren.android.qtapplib.http.api.response.baseData.QqunResp;
import cn.teltaren.android.qtapplib.http.api.response.baseData.SchoolResp;
import cn.teltaren.android.qtapplib.http.api.response.baseData.SectionGradeSubjectResp;
import cn.teltaren.android.qtapplib.http.api.response.baseData.SectionResp;
import cn.teltaren.android.qtapplib.http.api.response.baseData.SubjectResp;
import cn.teltaren.android.qtapplib.http.api.response.baseData.TextBookResp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.AdListResp;
import cn.thinkjoy.common.protocol.RequestT;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * 基础数据Api
 */

public interface BaseDataApi {

	/**
	 * 获取年级信息
	 */
	@POST("rest/baseData/getGrade")
	Call<ResponseT<GradeResp>> getGrade(@Body RequestT<BaseDataReq> requestMode);

	/**
	 * 获取科目信息
	 */
	@POST("rest/baseData/getSubjectBySection")
	Call<ResponseT<SubjectResp>> getSubjectBySection(@Body RequestT<BaseDataReq> requestMode);

	/**
	 * 获取教材信息
	 */
	@POST("rest/baseData/getTextbook")
	Call<ResponseT<TextBookResp>> getTextbook(@Body RequestT<BaseDataReq> requestMode);

	/**
	 * 获取常用年级和科目
	 */
	@POST("rest/baseData/getCommonGradeAndSubject")
	Call<ResponseT<CommonGradeAndSubjectResp>> getCommonGradeAndSubject(@Body RequestT<BaseReq> requestMode);

	/**
	 * 通过地区code查询相应数据
	 */
	@POST("rest/baseData/getAreaByCode")
	Call<ResponseT<ProvinceResp>> getAreaByCode(@Body RequestT<AreaReq> requestMode);

	/**
	 * 通过地区code查询学校信息
	 */
	@POST("rest/baseData/getSchoolByAreaCode")
	Call<ResponseT<SchoolResp>> getSchoolByAreaCode(@Body RequestT<SchoolReq> requestMode);

	/**
	 * 通过学校名称查询学校信息
	 */
	@POST("rest/baseData/getSchoolByName")
	Call<ResponseT<SchoolResp>> getSchoolByName(@Body RequestT<SchoolByNameReq> requestMode);
    /**
     * 通过学段获取年级和科目
     */
    @POST("rest/baseData/getSectionGradeAndSubject")
	Call<ResponseT<SectionGradeSubjectResp>> getGradeAndSubject(@Body RequestT<BaseReq> requestMode);

    /**
     * 获取QQ群信息
     */
    @POST("rest/baseData/getQqun")
    Call<ResponseT<QqunResp>> getQqun(@Body RequestT<QqunReq> baseDataReqRequestT);


    /**
     * 检测新版本
     */
    @POST("rest/baseData/checkNewVersion")
    Call<ResponseT<CheckNewVersionResp>> checkNewVersion(@Body RequestT<CheckNewVersionReq> requestModel);

    /**
     * 通知
     */
    @POST("rest/baseData/getNotice")
    Call<ResponseT<NoticeResp>> getNotice(@Body RequestT<CheckNewVersionReq> requestModel);


    /**
     *  获取section信息
     */
    @POST("rest/baseData/getSection")
    Call<ResponseT<SectionResp>> getSection(@Body RequestT<BaseReq> baseRequestT);

    /**
     * 获取广告信息
     */
    @POST("rest/baseData/adlist?")
    Call<ResponseT<AdListResp>> getAdList(@Body BaseRequestT<AdListReq> baseRequestT);
}
