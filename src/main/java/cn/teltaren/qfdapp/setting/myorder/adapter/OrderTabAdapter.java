/*
 * Supplies the tabs and pages of an order screen from a list of maps, each holding an Integer
 * under "TYPE" and a String under "NAME". Each tab view is a TextView showing NAME. For TYPE 2,
 * the characters from index 3 onward are coloured red. Pages come from the FragmentProvider passed
 * in. refreshSelectedTab repeats the same text styling for the tab at index 2 after setIndicator
 * has been called. getItemPosition returns POSITION_NONE, so every page is treated as changed when
 * the data set changes.
 */
package cn.teltaren.qfdapp.setting.myorder.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltaren.qfdapp.setting.R;

import com.shizhefei.view.indicator.j;

import java.util.List;
import java.util.Map;

public class OrderTabAdapter extends j.a_2 {
    private Activity activity;
    private List<Map<String,Object>> tabData;
    private FragmentProvider pageProvider;
    private j indicator;
    /**
     * Creates the fragment for a page index, so this adapter holds no page instances itself.
     */
    public interface FragmentProvider{
        Fragment getFragment(int position);
    }
    public OrderTabAdapter(Activity activite, List<Map<String,Object>> tabData, FragmentManager fragmentManager, FragmentProvider pageProvider) {
        super(fragmentManager);
        this.activity = activite;
        this.tabData=tabData;
        this.pageProvider=pageProvider;
    }

    public void setIndicator(j indicator) {

        this.indicator=indicator;
    }

    @Override
    public int getCount() {
        return tabData==null?0:tabData.size();
    }
    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        View tabV;
        if(convertView==null){
            tabV=activity.getLayoutInflater().inflate(R.layout.setting_phone_my_order_tab, container, false);
        }else{
            tabV=convertView;
        }

        Map<String,Object> item = tabData.get(position);
        if(item!=null){
            // The value is unboxed, so a map without a "TYPE" entry throws a NullPointerException
            // here.
            int type=(Integer) item.get("TYPE");
            String name=(String)item.get("NAME");
            TextView TabBt= (TextView) tabV;
            TabBt.setText(name);
            // Highlight the text after the third character
            if(type==2){
                SpannableStringBuilder spannableString = new SpannableStringBuilder(TabBt.getText().toString());
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.course_color_fa4848));
                // Indexes 3 up to the end are coloured. For example, a six-character name gets its
                // characters 3 to 5 in red. A name of three characters or fewer gets no span.
                int start=3;
                int multi=TabBt.getText().toString().length();
                if(multi>start){
                    spannableString.setSpan(colorSpan,start,multi,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                TabBt.setText(spannableString);
            }
        }
        return tabV;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        return pageProvider!=null?pageProvider.getFragment(position):null;

    }

    @Override
    public void ReportClick(int position) {

    }

    /**
     * Returns early when there are no tabs or setIndicator has not been called. Otherwise it
     * re-renders only the tab at the fixed index 2, so tabData needs at least three entries once
     * that view exists. The styling repeats getViewForTab and must be kept in step with it.
     */
    public void refreshSelectedTab() {
        if(tabData==null || tabData.size()==0){
            return;
        }else if(indicator==null) {
            return;
        }else{
            int selectIndex=2;
            View view=indicator.i().b(selectIndex);
            if(view!=null) {
                Map<String, Object> map = tabData.get(selectIndex);
                if(map!=null) {
                    String name = (String) map.get("NAME");
                    int type=(Integer) map.get("TYPE");
                    TextView mTvTabNameS = (TextView) view;
                    if (mTvTabNameS != null) {
                        mTvTabNameS.setText(name);
                        if(type==2){
                            SpannableStringBuilder spannableString = new SpannableStringBuilder(mTvTabNameS.getText().toString());
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.course_color_fa4848));
                            int start=3;
                            int multi=mTvTabNameS.getText().toString().length();
                            if(multi>start){
                                spannableString.setSpan(colorSpan,start,multi,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            mTvTabNameS.setText(spannableString);
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Marking every page as no longer present makes a data-set change rebuild the pages
        // instead of keeping the old fragments.
        return PagerAdapter.POSITION_NONE;
    }
}
