package cn.teltaren.qfdapp.login.fragment;

import cn.teltaren.android.qtapplib.account.AccountManager;
import cn.teltaren.android.qtapplib.http.api.response.baseData.SchoolResp;

/**
 * 学校列表加载回调
 */
class SchoolListCallback implements AccountManager.AccountListener {

    final AppLoginRegisterStepTwoChooseSchoolFragment fragment;
    final int page;

    SchoolListCallback(AppLoginRegisterStepTwoChooseSchoolFragment fragment, int page) {
        this.fragment = fragment;
        this.page = page;
    }

    @Override
    public void onSuccess(Object response) {

        // Page 1 replaces the list. Any other page appends to the items already loaded.
        if (1 == page) {
            fragment.schools.clear();
        }

        SchoolResp schoolResp = (SchoolResp) response;

        // schoolResp.isLast is stored in fragment.offset exactly as received.
        fragment.offset = schoolResp.isLast;
        fragment.schools.addAll(schoolResp.items);

        fragment.adapter.notifyDataSetChanged();
    }

    /**
     * Failure leaves the list and the adapter unchanged, reopens scroll paging and steps the page
     * back, so the next scroll requests the failed page again.
     */
    @Override
    public void onFail(Object message) {
        fragment.offset = 0;
        fragment.pageNo = page - 1;
    }
}
