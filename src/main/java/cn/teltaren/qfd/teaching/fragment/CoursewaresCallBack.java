/*
 * Handles the courseware list reply. Each item's original URL is stored by index in both URL maps
 * of the fragment's onlineBean, the map is cached, both adapters are refreshed, the current
 * courseware type is re-applied and draft pages are added. An empty list shows a no-coursewares
 * state for role 1 and still calls initOnce for role 4. A code error shows the coursewares_error
 * state.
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

/** 获取课件回调请求 */
class CoursewaresCallBack extends
		BaseCallBackContext<CoursewaresResp, ResponseT<CoursewaresResp>> {

	final TeachingOlineFragment fragment;
	
	CoursewaresCallBack(TeachingOlineFragment parent, BaseFragment fragment) {
		super(fragment);
		this.fragment = parent;
	}

	@Override
	public void onSucceed(ResponseT<CoursewaresResp> respData, Retrofit retrofit) {
		super.onSucceed(respData, retrofit);
		// A null reply, body or item list returns before the delayed hide is posted below, so the
		// courseware loading layout stays visible in that case.
		if (respData == null || respData.getBizData() == null
				|| respData.getBizData().getItems() == null) {
			return;
		}
		List<ImageBean> beans = respData.getBizData().getItems();
		if (beans != null && !beans.isEmpty()) {
			// Keys are list positions: item 0 is stored under key 0, item 1 under key 1, and so
			// on, replacing any earlier value at those keys. Keys beyond this list's size are not
			// removed by this loop.
			for (int i = 0; i < beans.size(); i++) {
				String path = beans.get(i).getOriginal();
				this.fragment.onlineBean.getCourseUrls().put(i, path);
				this.fragment.onlineBean.getAllCourseUrls().put(i, path);
			}
			// 缓存课件地址
			CourseUrlCache.save(context,
					this.fragment.onlineBean.getCourseUrls());
			// 加载地址
			this.fragment.onlineBean.getPreViewListAdapter()
					.notifyDataSetChanged();
			this.fragment.coursePagerAdapter.notifyDataSetChanged();
			// The type switch is applied after both adapters are notified, so it runs against the
			// newly stored URLs.
			this.fragment.switchCoursewareType(
					this.fragment.onlineBean.getCurrentType(), false);
			// 添加草稿箱页码
			this.fragment.addDraftPages();
		} else {
			// 课件不存在时，教师显示无课件状态
			if (UserInfoHelper.getUserInfo().getRole() == 1) {
				// For roles other than 1 and 4, an empty list changes nothing here except the
				// delayed hide of the loading layout.
				this.fragment.loadingStepView
						.showState(EnterClassroomView.EnterState.no_coursewares);
			} else if (UserInfoHelper.getUserInfo().getRole() == 4) {
				// 学生没有课件时也进行初始化
				this.fragment.initOnce();
			}
		}
		// 隐藏加载loading
		this.fragment.coursewareLoadingLayout.postDelayed(new HideViewRunnable(this), 2000);
	}

	@Override
	public void onCodeError(String code, String desc) {
		super.onCodeError(code, desc);
		// Only the entry state is changed on a code error. The loading layout is not scheduled to
		// hide on this path.
		this.fragment.loadingStepView.showState(EnterClassroomView.EnterState.coursewares_error);
	}

}
