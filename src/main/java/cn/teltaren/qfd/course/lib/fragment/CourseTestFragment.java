/*
 * Fragment that shows one line of text: the view is inflated once in onCreate, and on each resume
 * the text is replaced by the object supplied through BaseFragment.getObject when that object is
 * not null.
 */
package cn.teltaren.qfd.course.lib.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.qfd.course.lib.R;

public class CourseTestFragment extends BaseFragment {
    private View contentView;
    private TextView contentText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent and attachToRoot false, so the view carries no layout params;
        // onCreateView returns this same instance.
        contentView = getLayoutInflater(savedInstanceState).inflate(R.layout.my_course_test_fragment_layout, null, false);
        contentText = (TextView) contentView.findViewById(R.id.fragment_content);
        contentText.setOnClickListener(new CourseTestClickListener(this));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When getObject returns null, the text set by an earlier resume or by the layout stays
        // unchanged.
        String content = (String)getObject();
        if (content != null) {
            contentText.setText(content);
        }
    }

}
