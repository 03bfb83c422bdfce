/*
 * Completes HomePagePresenter's base-data load. On success it fills the grade list and reapplies
 * the current section to rebuild the subject tabs; on failure it shows the load-error view.
 */
package cn.teltaren.android.qtapplib.schedule;

import cn.teltaren.android.qtapplib.account.ResultListener;

class GradeLoadListener implements ResultListener {

    final HomePagePresenter presenter;

    GradeLoadListener(HomePagePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess() {
        // Must come before buildGradeList, which iterates sections.
        presenter.sections = presenter.subjectLoader.getMixSections();
        presenter.buildGradeList();

        //默认选中
        presenter.setSectionId(presenter.sectionId);
    }

    @Override
    public void onFail() {
        presenter.view.showLoadError(true);
    }
}
