/*
 * Receives the class-time reply for the one-to-many phone fragment. A null reply or an error code
 * puts the status view into the conference-problem state. Otherwise it selects the first course
 * and stores the lesson start time, end time and server system time on the fragment. The server
 * time is stored as beginTime, the start point for the exit statistics.
 */
package cn.teltaren.qfd.teaching.fragment;

import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.schedule.ClasstimeResp;
import cn.teltaren.android.qtapplib.model.ApiErrorHandler;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.qfd.teaching.view.EnterClassroomView;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

/**获取上课时间的接口回调*/
class OneToManyPhoneClasstimeCallback extends BaseCallBackContext<ClasstimeResp,ResponseT<ClasstimeResp>> {

	final TeachingOneToManyPhoneFragment fragment;
	
	OneToManyPhoneClasstimeCallback(TeachingOneToManyPhoneFragment fragment,BaseFragment baseFragment)
	{
		super(baseFragment);
		this.fragment=fragment;
	}
	
	@Override
	public void onSucceed(ResponseT<ClasstimeResp> resp, Retrofit retrofit) {
		super.onSucceed(resp, retrofit);
		if (resp==null) {
			fragment.statusView.showState(EnterClassroomView.EnterState.conf_problem);
		}else{
			// selectFirstCourse runs before the times below are stored, so anything it triggers
			// still sees the previous values of these fields.
			fragment.selectFirstCourse();
			//上课时间
			fragment.lessonStartTime=resp.getBizData().getStartTime();
			//下课时间
			fragment.lessonStopTime=resp.getBizData().getEndTime();
			//开始时间
			fragment.beginTime= resp.getBizData().getSysTime();
		}
			
	}
	
	@Override
	public void onCodeError(String code, String message) {
		super.onCodeError(code, message);
		ApiErrorHandler.handleError();
		fragment.statusView.showState(EnterClassroomView.EnterState.conf_problem);
	}
	
}
