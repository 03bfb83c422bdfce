/*
 * Runs on the thread pool to start a paged school search by name. doTask builds a request from the
 * stored name, page number, page size and the registered grade id. It then has the manager cancel
 * its request, stores the new call in manager.schoolCall and enqueues it with a
 * SchoolSearchCallback, which reports back through this task's fragment and listener.
 */
package cn.teltaren.android.qtapplib.account;

import cn.teltaren.android.qtapplib.bean.userInfo.UserRegisterInfo;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.api.BaseDataApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.baseData.SchoolByNameReq;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;

import retrofit.Call;

class SchoolSearchTask extends ThreadPoolTask {

	final String schoolName;
	final BaseFragment fragment;
	final AccountManager.AccountListener callback;
	final int pageNo;
	final int pageSize;
	final AccountManager manager;

	SchoolSearchTask(AccountManager manager, String name, String schoolName,
			int pageNo, int pageSize, BaseFragment fragment,
			AccountManager.AccountListener callback) {
		super(name);
		this.manager = manager;
		this.schoolName = schoolName;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		this.fragment = fragment;
		this.callback = callback;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void doTask(Object obj) {
		SchoolByNameReq schoolByNameReq = new SchoolByNameReq();
		schoolByNameReq.setSchoolName(schoolName);
		schoolByNameReq.setPageNo(pageNo);
		schoolByNameReq.setPageSize(pageSize);
		// The grade id is read from the UserRegisterInfo singleton when the task runs, not when
		// the task is created.
		schoolByNameReq
				.setGradeId(UserRegisterInfo.getInstance().getRegisterGradeId());

		BaseRequestT<SchoolByNameReq> request = new BaseRequestT<SchoolByNameReq>(
				ProjectConfig.REQUEST_STYLE, schoolByNameReq);
		// The cancellation runs before schoolCall is overwritten, so the new call is stored only
		// after the manager has been asked to cancel.
		manager.cancelRequest();
		manager.schoolCall = BaseApiService.getService()
				.getApiImp(BaseDataApi.class).getSchoolByName(request);
		Call call = manager.schoolCall;
		// The call itself is passed as the callback's returnParam, and this task supplies the
		// fragment and listener.
		call.enqueue(new SchoolSearchCallback(this, fragment, call));

	}
}
