/*
 * Handles the courseware-list reply for the phone fragment. With a non-empty list it fills the
 * course URL maps by page index, caches them, refreshes the pager, shows the selected page and
 * reports the coursewares ready. With no list, role 1 sees the no-coursewares state and role 4
 * starts the lesson anyway. In both cases the loading layout is hidden two seconds later.
 */
package cn.teltaren.qfd.teaching.fragment;

import cn.teltaren.android.qtapplib.bean.ImageBean;
import cn.teltaren.android.qtapplib.cache.CourseUrlCache;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.schedule.CoursewaresResp;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.qfd.teaching.view.EnterClassroomView;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.List;

import retrofit.Retrofit;

/**获取课件链接的接口回调*/
class OneToManyPhoneCoursewaresCallback extends BaseCallBackContext<CoursewaresResp,ResponseT<CoursewaresResp>> {

	final TeachingOneToManyPhoneFragment fragment;
	
	OneToManyPhoneCoursewaresCallback(TeachingOneToManyPhoneFragment fragment,BaseFragment baseFragment)
	{
		super(baseFragment);
		this.fragment=fragment;
	}
	
	@Override
	public void onSucceed(ResponseT<CoursewaresResp> resp, Retrofit retrofit) {
		super.onSucceed(resp, retrofit);
		// A null reply, a null body and a null items list all become null here, so they take the
		// same path as an empty list.
		List<ImageBean> coursewareList=(resp==null||resp.getBizData()==null)?null:resp.getBizData().getItems();
		if (coursewareList!=null&&!coursewareList.isEmpty()) {
			for (int i = 0; i < coursewareList.size(); i++) {
				ImageBean bean=coursewareList.get(i);
				String url=bean.getOriginal();
				// Keys are zero-based positions in the reply, so the first item maps to page 0.
				// Both maps get the same URL and replace any entry already under that index.
				fragment.onlineState.getCourseUrls().put(i, url);
				fragment.onlineState.getAllCourseUrls().put(i, url);
			}
			// Only the getCourseUrls map is written to the cache; getAllCourseUrls is not.
			CourseUrlCache.save(context, fragment.onlineState.getCourseUrls());
			
			fragment.coursePagerAdapter.notifyDataSetChanged();
			fragment.showCoursePage(fragment.selectionType, false);
			fragment.onCourseWaresReady();
		}else{
			if(UserInfoHelper.getUserInfo().getRole()==1){
				fragment.statusView.showState(EnterClassroomView.EnterState.no_coursewares);
			}else if(UserInfoHelper.getUserInfo().getRole()==4){
				fragment.startLesson();
			}
		}
		fragment.coursewareLoadingLayout.postDelayed(new HideHintRunnable(OneToManyPhoneCoursewaresCallback.this), 2000);
	}
	
	@Override
		public void onCodeError(String code, String message) {
			fragment.statusView.showState(EnterClassroomView.EnterState.coursewares_error);
		}
	
}
