/*
 * Applies one page of school search results to the fragment; position is the page number the
 * request asked for. Page 1 replaces the list and scrolls to the top, later pages append; a
 * non-empty list shows the school tab, and an empty one shows a not-found message with the keyword
 * marked.
 */
package cn.teltaren.qfdapp.login.fragment;

import android.text.Spannable;
import android.text.SpannableString;

import cn.teltaren.android.qtapplib.account.AccountManager;
import cn.teltaren.android.qtapplib.http.api.response.baseData.SchoolResp;
import cn.teltaren.android.qtapplib.utils.ClickSpan;

/**
 * 学校搜索结果处理，列表展示
 */
class SchoolSearchCallback implements AccountManager.AccountListener {

    /**
     * 外部类对象
     */
    final AppLoginRegisterStepTwoChooseSchoolOrProvinceFragment fragment;

    /**
     * 请求的页码
     */
    final int position;

    SchoolSearchCallback(AppLoginRegisterStepTwoChooseSchoolOrProvinceFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onSuccess(Object data) {
        SchoolResp schoolResp = (SchoolResp) data;
        // isLast becomes the scroll gate: SearchScrollListener loads another page only while
        // offset is 0.
        fragment.offset = schoolResp.isLast;
        if (1 == position) {
            fragment.schools.clear();
            fragment.schoolListView.setSelection(0);
            fragment.showTab(fragment.tabOne);
        }
        fragment.schools.addAll(schoolResp.items);
        // The size counts earlier pages too, so the not-found branch is reached only when no
        // school has been found at all.
        if (fragment.schools.size() > 0) {
            fragment.showTab(fragment.tabTwo);
            fragment.switchToSchool();
        } else {
            String searchStr = fragment.searchEdit.getText().toString().trim();
            String message = "未找到“" + searchStr + "”相关学校，请尝试输入其他关键词搜索或简单定位学校所在地区";
            SpannableString spannableString = new SpannableString(message);
            // The message has 4 characters before the keyword, so for the keyword "abc" the span
            // covers indices 4 up to 7.
            spannableString.setSpan(new ClickSpan(null), 4, 4 + searchStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            fragment.resultTextThree.setText(spannableString);
            fragment.showTab(fragment.tabThree);
            fragment.performSearch();
        }
    }

    @Override
    public void onFail(Object data) {
        // Reopen scroll paging and step the page back, so the next scroll requests the failed
        // page again.
        fragment.offset = 0;
        fragment.pageNo = position - 1;
    }
}
