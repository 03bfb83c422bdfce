/*
 * Handles the response to the pending course list request. The base class sees each success first.
 * A body with a non-null item list replaces the presenter's courses, which are then shown and
 * saved through BundleDbHelper. A missing body or item list shows a parse-failure toast and leaves
 * the held courses untouched. Code errors go only to the base class.
 */
package cn.teltaren.qfd.course.lib.presenter;

import android.content.Context;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.Course1V1ListResp;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.qfd.course.lib.R;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class CourseListCallback extends BaseCallBackContext<Course1V1ListResp, ResponseT<Course1V1ListResp>> {
        final CourseListPresenter presenter;

        CourseListCallback(CourseListPresenter presenter,
                           Context context,
                           BaseContextInterface loadViewFace,
                           Object o) {
            super(context, loadViewFace, o);
            this.presenter = presenter;
        }

        @Override
        public void onSucceed(ResponseT<Course1V1ListResp> result, Retrofit retrofit) {
            super.onSucceed(result, retrofit);
            final Course1V1ListResp data = result.getBizData();
            if (data != null && data.getItems() != null) {
                // The held list is replaced rather than appended, so after each success it holds
                // exactly the returned courses, and the whole list is what gets saved.
                presenter.courses.clear();
                presenter.courses.addAll(data.getItems());
                presenter.view.showStayCourses(presenter.courses);

                BundleDbHelper bdh = new BundleDbHelper();
                bdh.saveDbData(Course1V1Bean.class, presenter.courses);
            } else {
                Toast.makeText(presenter.activity, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCodeError(String code, String msg) {
            super.onCodeError(code, msg);
        }
    }
