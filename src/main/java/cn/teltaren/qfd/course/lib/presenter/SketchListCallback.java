/*
 * Handles each page of the sketch list request. The base class sees each success first, and the
 * refresh indicator ends before the body is checked. A page with a non-null item list is merged
 * into the presenter's sketches according to loadMode. After merging, noMoreData, the course
 * counts, the split-pane selection, the shown list and the saved copy are all updated. A missing
 * body or item list shows a parse-failure toast and leaves the held sketches unchanged.
 */
package cn.teltaren.qfd.course.lib.presenter;

import android.content.Context;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.bean.course1v1.Sketch1V1Bean;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.Sketch1V1ListResp;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.qfd.course.lib.R;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.List;

import retrofit.Retrofit;

class SketchListCallback extends BaseCallBackContext<Sketch1V1ListResp, ResponseT<Sketch1V1ListResp>> {
        final CourseListPresenter presenter;

        SketchListCallback(CourseListPresenter presenter,
                           Context context,
                           BaseContextInterface loadViewFace,
                           Object o) {
            super(context, loadViewFace, o);
            this.presenter = presenter;
        }

        @Override
        public void onSucceed(ResponseT<Sketch1V1ListResp> result, Retrofit retrofit) {
            super.onSucceed(result, retrofit);
            // The refresh ends on every success and every code error, before the body is checked.
            presenter.view.refreshComplete();
            final Sketch1V1ListResp data = result.getBizData();

            if (data != null && data.getItems() != null) {
                // Only an initial load clears the list; a refresh appends the next page after the
                // ones already held.
                if (presenter.loadMode == CourseListPresenter.MODE_INITIAL) {
                    presenter.sketches.clear();
                }
                List<Sketch1V1Bean> sketch1V1BeanList = data.getItems();

                // The threshold equals the requested page size. A page of 20 keeps paging open,
                // while a page of 13 sets noMoreData, so onRefreshRequested stops requesting.
                presenter.noMoreData = sketch1V1BeanList.size() < 20;
                presenter.sketches.addAll(sketch1V1BeanList);

                // The loop runs over every held sketch, not just the new page; sketches with
                // status 3 or 4 take their past course count as their course count.
                for (final Sketch1V1Bean sk:presenter.sketches) {
                    if (sk.getStatus() == 4 || sk.getStatus() == 3) {
                        sk.setCourseCount(sk.getPastCourseCount());
                    }
                }

                // Keeps the split-pane selection across reloads: each sketch whose id matches the
                // selected one is marked selected and its detail is shown again.
                Sketch1V1Bean sel = presenter.splitController.getSelectedItem();
                if (sel != null) {
                    for (final Sketch1V1Bean bean: presenter.sketches) {
                        if (bean.getSketchId() != null && bean.getSketchId().equals(sel.getSketchId())) {
                            bean.setIsSelected(true);
                            presenter.showSketchDetail(bean);
                        }
                    }
                }
                presenter.view.showSketchList(presenter.sketches, presenter.noMoreData);

                // The whole accumulated list is saved, not just the latest page.
                BundleDbHelper bdh = new BundleDbHelper();
                bdh.saveDbData(Sketch1V1Bean.class, presenter.sketches);
            } else {
                Toast.makeText(presenter.activity, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCodeError(String code, String msg) {
            super.onCodeError(code, msg);
            presenter.view.refreshComplete();
        }
    }
